/*
 * Item click handler for free lists: when a non-null item changes, it sets drag mode 3 if the tree
 * data is present and free, otherwise drag mode 1.
 */
package elsaren.copyhistory;

import app.copyhistory.db.HistoryItem;

public final class FreeItemClickHandler extends ItemClickHandler {
    @Override public final void onItemChanged(final HistoryItem item) {
        if (item != null) {
            setDragMode(treeData != null && treeData.isFree() ? 3 : 1);
        }
    }

    public FreeItemClickHandler(HistoryController host) {
        super(host);
    }

}
