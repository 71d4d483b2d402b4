package elsaren.copyhistory;

import db.AddRestoreEntry;
import db.HistoryDatabase;
import app.dialog.MultiCallback;
import elsaren.copyhistory.keep.TreeData;

public final class EntryListHolder extends HostWrapper {
	public final HistoryController controller;

	public EntryListHolder(final HistoryController controller) {
		super(controller);
		this.controller = controller;
	}

	@Override
	public final void onItemSelected(AddRestoreEntry item) {
		if (null != item) {
			final HistoryDatabase db = controller.app.getDatabase();
			final MultiCallback callback = this.cursorCallback;
			final TreeData order = this.treeData;
			synchronized (db) {
				final StringBuilder builder = new StringBuilder("SELECT * FROM cp where pid = ? and grp = ? ORDER BY ");
				HistoryDatabase.appendOrder(builder, order);
				db.query(callback, builder, 0L, 0);
			}
		}
	}

}
