/*
 * Removes the item at position i from the target list when HistoryController.canApply accepts it
 * for id; kind 1 also requires a text item, and every other kind removes on canApply alone.
 */
package elsaren.copyhistory;

import callbacks.ItemCallback;
import app.copyhistory.db.HistoryItem;
import app.history.list.BaseHistoryList;

public final class SelectionCallback implements ItemCallback
{
	public SelectionCallback(final HistoryController host, final long id, final BaseHistoryList target, final int kind) {
		this.kind = kind;
		this.host = host;
		this.id = id;
		this.target = target;
	}
	
	public final int kind;
	public final HistoryController host;
	public final long id;
	public final BaseHistoryList target;
	
	@Override
	public void apply(final HistoryItem h, final int i)
	{
		switch (kind)
		{
			case 0:
				if (HistoryController.canApply(h, id)) target.removeItem(i);
				break;
			case 1:
				if (HistoryController.canApply(h, id) && h.isTextItem()) target.removeItem(i);
				break;
			case 2:
				if (HistoryController.canApply(h, id)) target.removeItem(i);
				break;
			default:
				if (HistoryController.canApply(h, id)) target.removeItem(i);
				break;
		}
	}
	
}
