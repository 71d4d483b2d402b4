/*
 * Updates the history database for an item under a lock and a transaction: it looks up an id by
 * the item's text, then recomputes the duplicate flag for that row. target must be an
 * UnfavoriteAction, whose app supplies the database.
 */
package app.callback;

import app.copyhistory.db.HistoryDatabase;
import app.copyhistory.db.HistoryItem;
import app.core.AdCoordinator;
import callbacks.ItemCallback;
import elsaren.copyhistory.UnfavoriteAction;

/**
 * kind の値で呼び出し先を切り替える callback
 */
public final class TaggedCallback implements ItemCallback {
    public final Object target;
    public final int kind;

    public TaggedCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @SuppressWarnings("SynchronizationOnLocalVariableOrMethodParameter")
    @Override
    public void apply(HistoryItem item, int classification) {
        final HistoryDatabase db = ((UnfavoriteAction) target).app.getHistoryDatabase();
        // Locking the database object keeps the lookup and the flag update from interleaving with
        // other code that locks the same instance.
        synchronized (db) {
            try {
                db.beginTransaction();
                // to_id is shared with the AdCoordinator passed to the scan; if it still holds -99
                // afterwards, no row is updated.
                final long[] to_id = {-99};
                db.forEachIdPid(new AdCoordinator(db, to_id), 0, item.text);
                if (to_id[0] != -99) {
                    if (db.app.config.duplicate) {
                        db.updateDuplicateFlags(item.text);
                    } else {
                        // For the found id, sets bit 1 of flg when another row in grp 0 has the
                        // same text but a different pid, and clears it otherwise.
                        db.execUpdate("update cp set flg = case when exists" +
                                        " (select * from cp b where b.grp = ? and b.txt = cp.txt and b.pid <> cp.pid) then flg | ?" +
                                        " else flg & ? end where id = ? ",
                                0,
                                1,
                                ~1,
                                to_id[0]);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                // Running this in finally ends the transaction even when a step throws, before
                // setTransactionSuccessful is reached.
                db.endTransactionSafe();
            }
        }
    }
}
