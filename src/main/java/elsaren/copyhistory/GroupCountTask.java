/*
 * Counts contacts and contact groups in start, then reports them in stop. stop shows a toast with
 * both counts, switches the tab mode, refreshes all pages and asks the page for id -5 to refresh.
 * stop reads the counts that start stored in the fields.
 */
package elsaren.copyhistory;

import android.database.Cursor;
import android.provider.ContactsContract;

import app.screen.PageAdapter;
import app.copyhistory.service.ServiceHelper;

public final class GroupCountTask extends ServiceHelper {
	public int beforeCount, groupCount;
	public final HistoryController controller;

	public GroupCountTask(HistoryController controller) {
		this.controller = controller;
	}

	@Override
	public final void start() {
		beforeCount = controller.app.contacts.getContactCount();
		final ContactsProvider contacts = controller.app.contacts;
		int count = 0;
		synchronized (contacts) {
			// Without contacts permission no query runs and the group count stays 0.
			if (!contacts.lacksPermission()) {
				Cursor cursor = null;
				try {
					cursor = contacts.queryContacts(ContactsContract.Groups.CONTENT_SUMMARY_URI, null,
							"deleted = 0 AND summ_count > 0 ", null, null);
					if (null != cursor) {
						count = cursor.getCount();
					}
				} finally {
					ContactsProvider.closeCursor(cursor);
				}
			}
		}
		groupCount = count;
	}

	@Override
	public final void stop() {
		final HistoryController ctl = controller;
		final App app = ctl.app;
		final StringBuilder sb = new StringBuilder();
		sb.append(app.getString(R.string.refreshed)).append(CopyHistoryBase.lineSeparator);
		sb.append(app.getString(R.string.total)).append('(').append(beforeCount).append(") ");
		sb.append(app.getString(R.string.group)).append('(').append(groupCount).append(')');

		app.showToast(sb.toString(), 0);
		ctl.setTabMode(2);
		ctl.historyPager.refreshAll();
		final PageAdapter pager = ctl.historyPager;
		// indexOfPage returns -1 when no page for id -5 exists, and then no refresh is requested.
		final int index = pager.indexOfPage(-5L);
		if (index != -1) {
			pager.getPage(index).page.requestRefresh();
		}
	}
}
