/*
 * Clears the list held by a DeleteAction, then runs the paired ClipClearOrDeleteTask. The list's
 * rows go back to the shared item pool, and the adapter is told of a single range removal that
 * covers every former position. The follow-up task is then run through Utils.runQuietly. The type
 * value only picks a switch branch, and both branches carry out these same steps.
 */
package elsaren.copyhistory;

import app.base.Utils;
import app.copyhistory.db.HistoryItem;
import app.common.Task;
import app.history.list.BaseHistoryList;
import java.util.ArrayList;

public final class ClearListTask implements Task {
	public final int type;
	public final DeleteAction owner;

	public final ClipClearOrDeleteTask deleteTask;

	public ClearListTask(final DeleteAction owner, final ClipClearOrDeleteTask deleteTask, int type) {
		this.type = type;
		this.owner = owner;
		this.deleteTask = deleteTask;
	}

	@Override
	public final void run() {
		switch (type) {
		case 0: {
			final BaseHistoryList content = (BaseHistoryList) owner.content;
			final ArrayList<HistoryItem> st = content.items;
			final int s = st.size();
			// On an empty list the pool and adapter calls are skipped, so no zero-length removal
			// is reported, but deleteTask still runs.
			if( 0 < s )
			{
				content.app.itemPool.recycleAll(st);
				// The count s was read before recycleAll, so the range matches the rows the
				// adapter last showed; with 5 rows it reports positions 0 through 4.
				content.adapter.notifyItemRangeRemoved( 0, s);
			}
			Utils.runQuietly(deleteTask);
		} break;
		default: {
			final BaseHistoryList content = (BaseHistoryList) owner.content;
			final ArrayList<HistoryItem> st = content.items;
			final int s = st.size();
			if( 0 < s )
			{
				content.app.itemPool.recycleAll(st);
				content.adapter.notifyItemRangeRemoved( 0, s);
			}
			Utils.runQuietly(deleteTask);
		} break;
		}
	}
}
