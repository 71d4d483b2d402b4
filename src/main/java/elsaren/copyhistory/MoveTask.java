/*
 * Applies one item operation per callback, chosen by kind, to a history item against the target
 * id. Kind 0 copies the item into folder id, and kinds 1, 3 and 5 move it there through moveTo.
 * Kind 2 brings a text item to pid 0 at index 0, and kind 4 appends it to the end of folder id.
 * Other kinds only flag the parent's pages for refresh.
 */
package elsaren.copyhistory;

import callbacks.ItemCallback;
import app.copyhistory.db.HistoryDatabase;
import app.copyhistory.db.HistoryItem;
import app.screen.PageAdapter;
import app.screen.PageIterator;

public final class MoveTask implements ItemCallback
{
	public MoveTask(final int k, final long i, final HistoryController h)
	{
		kind = k;
		host = h;
		id = i;
	}
	
	public final int kind;
	public final HistoryController host;
	public final long id;
	
	@Override
	public void apply(final HistoryItem h, final int i)
	{
		switch (kind)
		{
			case 0:
			{
				// copies the item into the folder unless an equal text is already there
				final HistoryDatabase db = host.app.getHistoryDatabase();
				synchronized (db)
				{
					try
					{
						db.beginTransaction();
						// When duplicates are not allowed, bit 1 is set on the source row's flg
						// before copying.
						if (!db.isDuplicateAllowed(h)) db.execUpdate("update cp set flg = flg | ? where id = ?", 1, h.id);
						// Copies only when folder id has no grp 0 row with the same text, so
						// repeating the copy adds nothing.
						if (db.countQuery("select count(*) from cp where pid = ? and txt = ? and grp = ? ", Long.valueOf(id), h.text, Integer.valueOf(0)) == 0)
						{
							final Object[] args = {id, id, h.id};
							// The copy keeps the source row's stored columns but gets pid id and
							// an idx one past the folder's largest, or 0 for an empty folder: with
							// idx 0 to 4 present, it gets 5.
							db.db.execSQL("insert into cp (pid,ins,upd,grp,cnc,flg,iro,img,cat,txt,lbl,idx) select ?,ins,upd,grp,cnc,flg,iro,img,cat,txt,lbl,coalesce((select max(idx) + 1 from cp where pid = ?),0) from cp where id = ? ", args);
							if (db.isDuplicateAllowed(h)) db.updateDuplicateFlags(h.text);
						}
						db.setTransactionSuccessful();
					}
					finally
					{
						db.endTransactionSafe();
					}
				}
				break;
			}
			case 1:
				if (HistoryController.canApply(h, id)) host.app.getHistoryDatabase().moveTo(h, id);
				break;
			case 2:
				moveToTop(h, i);
				break;
			case 3:
				if (HistoryController.canApply(h, id)) host.app.getHistoryDatabase().moveTo(h, id);
				break;
			case 4:
				moveToGroup(h, i);
				break;
			case 5:
				if (HistoryController.canApply(h, id)) host.app.getHistoryDatabase().moveTo(h, id);
				break;
			default:
				if (HistoryController.canApply(h, id))
				{
					final PageAdapter pager = host.historyPager;
					final Long parent = h.parentId;
					final PageIterator it = pager.pageIterator;
					it.reset(2, parent);
					while (it.hasNext()) it.current.refreshPending = true;
				}
				break;
		}
	}
	
	private void moveToTop(final HistoryItem h, final int i)
	{
		final HistoryController host = this.host;
		final long id = this.id;
		
		if (HistoryController.canApply(h, id) && h.isTextItem())
		{
			final HistoryDatabase db = host.app.getHistoryDatabase();
			synchronized (db)
			{
				try
				{
					db.beginTransaction();
					// Closes the gap in the old folder: with the item at idx 2 leaving, its
					// siblings at idx 3 and 4 become 2 and 3.
					db.execUpdate("update cp set idx = idx - 1 where id <> ? and pid = ? and idx > (select idx from cp where id = ?) ", h.id, h.parentId, h.id);
					// Without duplicates allowed, rows with the same text at pid 0 are deleted
					// first, so the moved item replaces them.
					if (!db.isDuplicateAllowed(h)) db.execUpdate("delete from cp where txt = ? and pid = ? ", h.text, 0L);
					db.execUpdate("update cp set pid = ?, upd = ?, idx = 0 where id = ? ", 0L, System.currentTimeMillis(), h.id);
					if (h.group == 0) db.updateDuplicateFlags(h.text);
					db.setTransactionSuccessful();
				}
				finally
				{
					db.endTransactionSafe();
				}
			}
		}
	}
	
	private void moveToGroup(final HistoryItem h, final int i)
	{
		final HistoryController host = this.host;
		final long id = this.id;
		
		if (HistoryController.canApply(h, id))
		{
			final HistoryDatabase db = host.app.getHistoryDatabase();
			synchronized (db)
			{
				try
				{
					db.beginTransaction();
					// Same-text rows of the same group already in the target folder are removed
					// first when duplicates are not allowed.
					if (!db.isDuplicateAllowed(h)) db.execUpdate("delete from cp where txt = ? and pid = ? and grp = ? ", h.text, id, h.group);
					// Appends at the end of folder id by the same max(idx)+1 rule, with 0 for an
					// empty folder.
					db.execUpdate("update cp set pid = ?, upd = ?, idx = coalesce((select max(idx) + 1 from cp where pid = ?),0) where id = ? ", id, System.currentTimeMillis(), id, h.id);
					db.setTransactionSuccessful();
				}
				finally
				{
					db.endTransactionSafe();
				}
			}
		}
	}
}
