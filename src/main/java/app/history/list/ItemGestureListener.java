/*
 * Decides when a row drag begins. onDown resets dragStarted for each gesture and starts a drag at
 * once in select mode or when opIconL is 0. With opIconL set to 1, the drag starts on long press
 * and is confirmed by a vibration. startDragIfAllowed checks the drag flags, host state and lock
 * before calling startDrag. It then builds the tree helper for mode 2 (left) or 3 (right).
 */
package app.history.list;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import app.base.Utils;
import app.copyhistory.db.HistoryItem;
import app.model.AttrUtils;
import elsaren.copyhistory.HistoryController;

public final class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final HistoryViewHolder viewHolder;
    public final HistoryAdapter owner;
    public boolean dragStarted;

    public ItemGestureListener(HistoryAdapter owner, HistoryViewHolder viewHolder) {
        this.owner = owner;
        this.viewHolder = viewHolder;
    }

    public final boolean startDragIfAllowed() {
        BaseHistoryList a = this.owner.p;
        // dragStarted limits each gesture to one attempt.
        if (dragStarted || a.touchHelper == null)
            return false;
        if (0 == (a.dragMode & 1))
            return false;
        if (a.host.isReplaceOrProcess())
            return false;

        a.host.sendSyncIfPending();

        RecyclerView.ViewHolder holder = this.viewHolder;
        int pos = holder.getAbsoluteAdapterPosition();
        HistoryItem item = Utils.getItemAt(a.items, pos);

        if (null == item || a.app.isLockedHis(item))
            return false;

        // In select mode an unselected row does not drag, but it is marked handled and returns
        // true, which consumes the touch.
        if (a.selectMode && !item.selected) {
            dragStarted = true;
            return true;
        }

        a.touchHelper.startDrag(holder);

        HistoryController hist = a.host;
        if (AttrUtils.intEquals(2, hist.mode))
            hist.leftTreeHelper.createIfNeed();

        if (AttrUtils.intEquals(3, hist.mode))
            hist.rightTreeHelper.createIfNeed();

        dragStarted = true;
        return true;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        BaseHistoryList a = this.owner.p;
        a.host.sendSyncIfPending();
        dragStarted = false;

        if (a.selectMode)
            return startDragIfAllowed();

        if (0 == a.app.config.opIconL)
            return startDragIfAllowed();

        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        BaseHistoryList a = this.owner.p;
        if (a.selectMode)
            return;

        if (1 == a.app.config.opIconL && startDragIfAllowed())
            a.app.vibrate();
    }
}
