/*
 * Callback that receives a chosen history item together with its index.
 */
package callbacks;

import app.copyhistory.db.HistoryItem;

public interface ItemCallback{
	public void apply(HistoryItem item, int index);
}
