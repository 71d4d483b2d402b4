/*
 * Click handler for a list row. It flushes a pending sync and focuses search on the host, then
 * looks up the item at the holder's current position. In select mode it toggles the checked state.
 * Otherwise it records the position as dropPosition and passes the item and the clicked view to
 * onItemDecorated.
 */
package app.history.list;

import android.view.View;

import app.base.Utils;
import app.copyhistory.db.HistoryItem;

public final class ItemClickListener implements View.OnClickListener {
    public final HistoryViewHolder viewHolder;
    public final HistoryAdapter holder;

    public ItemClickListener(HistoryAdapter holder, HistoryViewHolder viewHolder) {
        this.holder = holder;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(final View view) {
        BaseHistoryList a = holder.p;
        a.host.sendSyncIfPending();
        a.host.focusSearch();

        int pos = viewHolder.getAbsoluteAdapterPosition();
        HistoryItem item = Utils.getItemAt(a.items, pos);
        // A stale position with no item ends the click without doing anything.
        if (null == item)
            return;

        if (a.selectMode) {
            a.setItemChecked(item, !item.selected);
            viewHolder.check.setChecked(item.selected);
            // 背景色
            viewHolder.itemView.setSelected(item.selected);
        } else {
            // dropPosition is what ItemIterator's non-zero mode later reads.
            a.dropPosition = viewHolder.getAbsoluteAdapterPosition();
            a.onItemDecorated(item, view);
        }
    }

}
