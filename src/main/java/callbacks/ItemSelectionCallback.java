/*
 * Callback that receives a chosen history item together with its index.
 */
package callbacks;

import app.copyhistory.db.HistoryItem;

public interface ItemSelectionCallback{
	public void onItemSelected(HistoryItem item, int index);
}
