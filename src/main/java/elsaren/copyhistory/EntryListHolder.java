/*
 * On item selection, reloads records into the handler's cursor callback, ordered by its tree data.
 * The query holds the database lock.
 */
package elsaren.copyhistory;

import app.copyhistory.db.HistoryItem;
import app.copyhistory.db.HistoryDatabase;
import app.dialog.MultiCallback;
import elsaren.copyhistory.keep.TreeData;

public final class EntryListHolder extends ItemClickHandler {
	public final HistoryController controller;

	public EntryListHolder(final HistoryController controller) {
		super(controller);
		this.controller = controller;
	}

	@Override
	public final void onItemSelected(HistoryItem item) {
		// The item only gates the query; the bind values are always pid 0 and grp 0, not fields of
		// the item.
		if (null != item) {
			final HistoryDatabase db = controller.app.getHistoryDatabase();
			final MultiCallback callback = this.cursorCallback;
			final TreeData order = this.treeData;
			synchronized (db) {
				final StringBuilder builder = new StringBuilder("SELECT * FROM cp where pid = ? and grp = ? ORDER BY ");
				HistoryDatabase.appendOrderBy(builder, order);
				db.queryRecords(callback, builder, 0L, 0);
			}
		}
	}

}
