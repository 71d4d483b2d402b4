/*
 * Per-item step passed to DeleteAction.show, with the step chosen by type. Type 0 always deletes
 * the row by id. Type 4 deletes root rows by id and calls removeRecord for the others, and type 2
 * always calls removeRecord. Types 0 and 4 also check each id-deleted row against
 * owner.pendingText: on a match they clear that text and post a HostTask of type 1 to the main
 * handler. Types 1 and 3 remove the row at idx from the owner's list, and any higher type removes
 * a non-root row from the pager pages for its parent.
 */
package elsaren.copyhistory;

import android.text.TextUtils;

import app.bridge.CleanupRunnable;
import app.copyhistory.db.HistoryItem;
import callbacks.ItemCallback;
import app.history.list.BaseHistoryList;
import app.screen.PageAdapter;
import app.screen.PageIterator;
import java.util.ArrayList;

public final class ItemDeleteCallback implements ItemCallback
{
	public final int type;
	public final DeleteAction owner;

	public ItemDeleteCallback(DeleteAction owner, int type)
	{
		this.type = type;
		this.owner = owner;
	}

	@Override
	public final void apply(final HistoryItem item, int idx)
	{
		switch (type) {
		case 0:
		{
			final CharSequence t = owner.pendingText;
			// TextUtils.equals accepts nulls; pendingText is nulled on the first match, so a later
			// row with the same text does not post again.
			if (t != null && TextUtils.equals(item.text, t)) {
				owner.pendingText = null;
				
				final HistoryController dst = owner.host;
				final HostTask task = new HostTask(dst, 1);
				owner.app.mainHandler.post(new CleanupRunnable(task, 18));
			}
			owner.app.getHistoryDatabase().deleteById(item.id);
		} break;
		case 1:
			((BaseHistoryList) owner.content).removeItem(idx);
			break;
		case 2:
			owner.app.getHistoryDatabase().removeRecord(item);
			break;
		case 3:
			((BaseHistoryList) owner.content).removeItem(idx);
			break;
		case 4: {
			if (item.isRoot()) {
				final CharSequence t = owner.pendingText;
				if (t != null && TextUtils.equals(item.text, t)) {
					owner.pendingText = null;

					final HistoryController dst = owner.host;
					final HostTask task = new HostTask(dst, 1);
					owner.app.mainHandler.post(new CleanupRunnable(task, 18));
				}
				owner.app.getHistoryDatabase().deleteById(item.id);
			} else
				owner.app.getHistoryDatabase().removeRecord(item);
		} break;
		default: {
			if (!item.isRoot()) {
				final PageAdapter fa = owner.host.historyPager;
				final Long parentId = item.parentId;
				final PageIterator page = fa.pageIterator;
				// Walks the pager pages selected for the item's parent id, each exposed as
				// page.current.
				page.reset(2, parentId);
				while (page.hasNext()) {
					final BaseHistoryList list = page.current;
					final long id = item.id;
					final ArrayList items = list.items;
					// remove the first matching row found from the end of the page
					for (int pos = items.size() - 1; pos >= 0; pos--) {
						final HistoryItem found = (HistoryItem) items.get(pos);
						if (found.id == id) {
							items.remove(pos);
							list.app.itemPool.recycle(found);
							list.adapter.notifyItemRemoved(pos);
							// Returns on the first match, so a call removes at most one row from
							// one page, and pages after it are not visited.
							return;
						}
					}
				}
			}
		} break;
		}
	}
}
