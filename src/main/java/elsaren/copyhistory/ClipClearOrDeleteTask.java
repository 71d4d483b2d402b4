/*
 * Does one of two follow-up jobs for a DeleteAction, chosen by type. Type 0 leaves edit mode,
 * refreshes the host controller's views, sends sync code 9 and drops the saved clip text. Any
 * other type deletes the cp rows with pid 0 and grp 0 inside one database transaction.
 */
package elsaren.copyhistory;

import app.copyhistory.db.HistoryDatabase;
import app.common.Task;

public final class ClipClearOrDeleteTask implements Task
{
	public final int type;
	public final DeleteAction owner;

	public ClipClearOrDeleteTask(final DeleteAction owner, int type) {
		this.type = type;
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		switch (type) {
		case 0: {
			final DeleteAction owner = this.owner;
			final HistoryController dst = owner.host;
			dst.clearEditMode();
			dst.refreshAll();
			HistoryController.sendSync(owner.app, 9);
			owner.pendingText = null;
		} break;
		default: {
			final HistoryDatabase db = owner.app.getHistoryDatabase();
			// The lock on the shared database object keeps other code that synchronizes on it out
			// of the transaction; endTransactionSafe sits in finally so the transaction is closed
			// even if the delete throws.
			synchronized (db)
			{
				try
				{
					db.beginTransaction();
					db.execUpdate("delete from cp where pid = ? and grp = ? ", 0L, 0);
					db.setTransactionSuccessful();
				}
				finally
				{
					db.endTransactionSafe();
				}
			}
		} break;
		}
	}
}
