/*
 * Runs one of three deferred actions chosen by kind, casting comp and payload to the types that
 * action needs. Kind 0 marks the search panel for refresh and runs a DeleteTask. Kind 1 deletes
 * everything below a folder in one database transaction. Any other kind opens the first favorite
 * folder, or creates one when the list is empty.
 */
package elsaren.copyhistory;

import android.database.sqlite.SQLiteStatement;

import app.base.Utils;
import app.copyhistory.db.HistoryDatabase;
import app.copyhistory.db.HistoryItem;
import app.info2.FavPage;
import app.common.Task;

import java.util.ArrayList;

public final class DeferredTask implements Task
{
	public DeferredTask(final Object c, final Object p, final int k)
	{
		kind = k;
		comp = c;
		payload = p;
	}
	
	public final int kind;
	public final Object comp;
	public final Object payload;
	
	@Override
	public void run()
	{
		switch (kind)
		{
			case 0:
				final HistoryController host = (HistoryController)comp;
				host.searchPanel.refreshPending = true;
				Utils.runQuietly((DeleteTask)payload);
				break;
			case 1:
				final DeleteAction action = (DeleteAction)comp;
				final HistoryItem item = (HistoryItem)payload;
				final HistoryDatabase db = action.app.getHistoryDatabase();
				// Synchronizing on the database and using one transaction keeps the subtree delete
				// and the flag update together; the finally block ends the transaction even if a
				// step throws.
				synchronized (db)
				{
					try
					{
						db.beginTransaction();
						if (item.isFolder())
						{
							// deletes everything below the folder, the folder itself stays
							final SQLiteStatement statement = db.db.compileStatement("with r as (select id, pid from cp where id = ? union all select b.id, b.pid from cp b, r where b.pid = r.id) delete from cp where id in (SELECT id FROM r) and id <> ? ");
							try
							{
								// The same id is bound twice: as the recursion's starting row and
								// as the row kept out of the delete.
								statement.bindLong(1, item.id);
								statement.bindLong(2, item.id);
								statement.executeUpdateDelete();
							}
							finally
							{
								statement.close();
							}
							db.updateDuplicateFlags(null);
						}
						db.setTransactionSuccessful();
					}
					finally
					{
						db.endTransactionSafe();
					}
				}
				break;
			default:
				final FavPage fav = (FavPage)comp;
				final ArrayList<HistoryItem> r = (ArrayList<HistoryItem>)payload;
				if (r.size() >= 1) fav.history.openFolder(r.get(0).id, fav);
				else
				{
					final long fr = fav.history.createFavorite();
					fav.history.openFolder(fr, fav);
				}
				break;
		}
	}
	
}
