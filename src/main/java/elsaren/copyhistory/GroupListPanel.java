/*
 * Shows a contacts page whose header lists contact groups. reloadGroups rebuilds the adapter and
 * the parallel groupIds list from the contacts provider, then updateHeader shows the entry at the
 * saved contact index. Selecting an item loads the contacts of the group at that same index, so
 * groupIds and the adapter must stay in step.
 */
package elsaren.copyhistory;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import app.base.Utils;
import app.copyhistory.db.HistoryItem;
import app.handlers.ClickHandler;
import app.handlers.DialogClickListener;
import app.history.list.BaseHistoryList;

import java.util.ArrayList;

public final class GroupListPanel extends ItemClickHandler
{
	public GroupListPanel(final HistoryController host) {
		super(host);
		host4 = host;
	}
	
	public final HistoryController host4;
	
	/**
	 * Group ids aligned by position with groupAdapter entries; position 0 holds null for the
	 * all-contacts entry.
	 */
	public final ArrayList groupIds = new ArrayList();
	public TextView headerView;
	public ColoredArrayAdapter groupAdapter;
	
	@Override
	public final View createRootView()
	{
		final HistoryController host4 = ((BaseHistoryList) this).host; // called from the base constructor, before this.host4 is set
		final View v = host4.inflateView(R.layout.list_phone);
		
		headerView = (TextView)v.findViewById(R.id.tv_pon_group);
		
		groupAdapter = new ColoredArrayAdapter(host4.app, host4.context, android.R.layout.simple_list_item_1);
		
		v.findViewById(R.id.refresh).setOnClickListener(new DialogClickListener(this, 10));
		
		v.findViewById(R.id.pon_group).setOnClickListener(new ClickHandler(this));
		
		return v;
	}
	
	@Override
	public final void updateIconSize()
	{
		super.updateIconSize();
		// The text size is held to at least 1.
		headerView.setTextSize(Math.max(host4.app.config.txtSize, 1));
	}
	
	/**
	 * Stores nothing, so restoreScroll always returns to the first row.
	 */
	@Override
	public final void saveScroll()
	{
		
	}
	
	@Override
	public final void restoreScroll()
	{
		layoutManager.scrollToPositionWithOffset(0, 0);
	}
	
	@Override
	public final void onItemSelected(final HistoryItem h)
	{
		final HistoryController host = host4;
		final int index = host.createPageHelper().contactIndex();
		// Looks up the group at the saved index; index 0 yields null, which stands for the
		// all-contacts entry.
		final Long groupId = (Long)Utils.getItemAt(groupIds, index);
		
		host.app.contacts.loadContacts(groupId, this, null);
	}
	
	public final void reloadGroups()
	{
		final ContactsProvider contacts = host4.app.contacts;
		final ColoredArrayAdapter adapter = groupAdapter;
		final ArrayList ids = groupIds;
		// Synchronizing on contacts keeps other holders of that lock from interleaving with the
		// clear and refill.
		synchronized (contacts)
		{
			adapter.clear();
			ids.clear();
			// Without permission both lists stay empty, so updateHeader leaves the header text
			// unchanged.
			if (contacts.lacksPermission())
			{
				adapter.notifyDataSetChanged();
			}
			else
			{
				// the first entry stands for all contacts and has no group id
				final String all = ((App)contacts.app).getString(R.string.all);
				final int total = contacts.getContactCount();
				adapter.add(all + "(" + total + ")");
				Cursor cursor = null;
				ids.add(null);
				try
				{
					final String[] columns = {"_id", "title", "summ_count"};
					// Only groups that are not deleted and have at least one member are listed;
					// each row adds its id and a title(count) label at the same position.
					cursor = contacts.queryContacts(ContactsContract.Groups.CONTENT_SUMMARY_URI, columns, "deleted = 0 AND summ_count > 0 ", null, null);
					if (cursor != null)
					{
						while (cursor.moveToNext())
						{
							ids.add(Long.valueOf(cursor.getLong(0)));
							final String title = cursor.getString(1);
							final long count = cursor.getLong(2);
							adapter.add(title + "(" + count + ")");
						}
					}
				}
				finally
				{
					// Closes the cursor even when the query throws; it is passed null when no
					// cursor was returned.
					ContactsProvider.closeCursor(cursor);
				}
				adapter.notifyDataSetChanged();
			}
		}
		updateHeader();
	}
	
	public final void updateHeader()
	{
		final HistoryController host = host4;
		if (groupAdapter.getCount() > 0)
		{
			final int index = host.createPageHelper().contactIndex();
			// An out-of-range index, such as one saved before the group list shrank, falls back to
			// the first entry.
			final CharSequence value = index >= 0 && index < groupAdapter.getCount() ? (String)groupAdapter.getItem(index) : (String)groupAdapter.getItem(0);
			headerView.setText(value);
		}
		headerView.setTextSize(Math.max(host.app.config.txtSize, 1));
	}
}
