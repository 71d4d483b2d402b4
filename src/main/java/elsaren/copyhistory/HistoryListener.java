/*
 * Receives history items one at a time and turns each into a pager page. Special ids pick fixed
 * page holders, and the favorite root goes to the bottom page. Any other item takes a holder from
 * undoHelper with drag mode reset.
 */
package elsaren.copyhistory;

import app.copyhistory.db.HistoryItem;
import app.copyhistory.db.ListSink;
import app.history.list.BaseHistoryList;
import app.history.list.Marker;
import app.screen.PageAdapter;
import app.screen.PageHolder;

public final class HistoryListener implements Marker, ListSink
{
	public HistoryListener(final HistoryController host)
	{
		this.host = host;
	}
	
	public final HistoryController host;
	
	@Override
	public void deliver(final HistoryItem item)
	{
		final HistoryController host = this.host;
		PageHolder ph;
		if (item.id == -5L) {
			host.topPanel.reloadGroups();
			ph = host.topPage;
		} else if (item.isFavoriteRoot()) {
			ph = host.bottomPage;
		} else if (item.id == -4L) {
			ph = host.filter;
		} else {
			ph = (PageHolder)host.undoHelper.obtain();
			ph.page.setDragMode(0);
		}
		
		// Items left without a holder go back to the item pool instead of being added to the
		// pager.
		if (ph != null) {
			host.pageEntries.add(item);
			final BaseHistoryList cl = ph.page;
			if (cl != null) {
				cl.pendingItem = item;
				cl.refreshPending = true;
			}
			final PageAdapter pager = host.historyPager;
			ph.pageInfo = item;
			pager.pages.add(ph);
		} else {
			host.app.itemPool.recycle(item);
		}
	}
	
}
