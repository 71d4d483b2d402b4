/*
 * Drives drag-and-drop in the history list through ItemTouchHelper. Drags start only through
 * startDrag and swipes are off. onMove reorders rows in memory and shifts the idx column of
 * siblings in one transaction. chooseDropTarget marks a rich-group row under the dragged row's
 * centre as a folder drop target (draggedHolder). That blocks further reordering, and on release
 * onSelectedChanged hands the target to moveHelper. getMoveThreshold records the held holder and
 * its position. The last two overrides suppress animation and edge scrolling while a tree-helper
 * tab or folder target is active.
 */
package app.history.list;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.base.Utils;
import app.copyhistory.db.HistoryDatabase;
import app.copyhistory.db.HistoryItem;
import elsaren.copyhistory.EntryListHolder;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.MoveAction;

public final class DragCallback extends ItemTouchHelper.SimpleCallback {
    public final BaseHistoryList adapter;

    public DragCallback(BaseHistoryList adapter) {
        // All four drag directions are allowed, and the swipe flags are 0.
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        this.adapter = adapter;
    }

    /**
     * SimpleCallback#onSwiped is not supported.
     */
    @Override
    public final boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * use touchHelper.startDrag()
     */
    @Override
    public final boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // no call
    }

    @Override
    public final boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder svh, @NonNull RecyclerView.ViewHolder dvh) {
        BaseHistoryList a = this.adapter;
        // No reordering happens once a folder drop target is chosen or while select mode is on.
        if (null != a.draggedHolder || a.selectMode)
            return false;

        // dragMode bit 2 allows reordering. Bit 1, checked in ItemGestureListener, allows starting
        // a drag.
        if (0 == (a.dragMode & 2))
            return false;

        if (null == a.treeData)
            return false;

        int srcPos = svh.getAbsoluteAdapterPosition();
        int dstPos = dvh.getAbsoluteAdapterPosition();

        // move is the change applied to the stored idx. It is the position difference, with the
        // sign reversed when treeData.o1 equals 8.
        int move;
        if (a.treeData.o1 == 8)
            move = srcPos - dstPos;
        else
            move = dstPos - srcPos;

        // The in-memory list and the adapter are updated even when move is 0. Only the database
        // work is skipped.
        HistoryItem src = a.items.remove(srcPos);
        a.items.add(dstPos, src);
        a.adapter.notifyItemMoved(srcPos, dstPos);

        HistoryDatabase db = a.app.getHistoryDatabase();
        long id = src.id;
        long parentId = src.parentId;
        // Holding the db monitor keeps other code that locks it from interleaving with the two
        // updates, and the transaction commits them together or not at all.
        synchronized (db) {
            if (move != 0) {
                try {
                    db.beginTransaction();
                    int idx = db.countQuery("select idx from cp where id = ?", id);
                    // siblings between the old and new index shift one step the other way
                    int step = move < 0 ? 1 : -1;
                    // Example: idx 5 and move +2 give newIdx 7 and step -1, so siblings at 6 and 7
                    // become 5 and 6, and the row itself goes to 7. The range includes the old
                    // idx, but the id <> ? clause excludes the row itself.
                    int newIdx = idx + move;
                    int min = Math.min(idx, newIdx);
                    int max = Math.max(idx, newIdx);
                    db.execUpdate("update cp set idx = idx + ? where id <> ? and pid = ? and idx between ? and ? ", step, id,
                            parentId, min, max);
                    db.execUpdate("update cp set idx = idx + ? where id = ? ", move, id);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransactionSafe();
                }
            }
        }
        // After the write, HistoryController.send is called with code 10 and the parent id, and
        // true is returned so the drag carries on from the new spot.
        HistoryController.sendSyncWithArg(a.app, 10, src.parentId);
        return true;
    }

    @Override
    public final void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        BaseHistoryList a = adapter;
        HistoryController hist = a.host;
        super.onSelectedChanged(viewHolder, actionState);
        switch (actionState) {
            // When a drag begins, the holder references are cleared and alphas are restored.
            case ItemTouchHelper.ACTION_STATE_DRAG: {
                a.selectedHolder = null;
                a.swipingHolder = null;
                BaseHistoryList.resetHolderAlpha(a);
                break;
            }
            // Both tree helpers commit their selection; separate ifs make sure neither call is
            // skipped.
            case ItemTouchHelper.ACTION_STATE_IDLE: {
                boolean changed = false;
                if (hist.leftTreeHelper.commitSelection())
                    changed = true;
                if (hist.rightTreeHelper.commitSelection())
                    changed = true;
                if (changed && a.selectedHolder != null)
                    BaseHistoryList.resetHolderAlpha(a);

                // If a folder target was highlighted, it becomes swipingHolder. The id and text of
                // the item at its position are then given to moveHelper, which starts unless that
                // item is pass-locked.
                if (null != a.draggedHolder) {
                    a.swipingHolder = a.draggedHolder;
                    BaseHistoryList.resetHolderAlpha(a);
                    if (null != a.swipingHolder && null != a.selectedHolder) {
                        HistoryItem src = Utils.getItemAt(a.items, a.swipingHolder.getAbsoluteAdapterPosition());
                        if (null != src && !a.app.isLockedHis(src)) {
                            MoveAction moveAction = hist.moveHelper;
                            moveAction.targetId = src.id;
                            moveAction.targetName = src.text;
                            moveAction.show();
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder chooseDropTarget(@NonNull RecyclerView.ViewHolder selected, @NonNull List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
        // curY is the dragged view's top, so this is its vertical centre. Example: curY 300 and
        // height 80 give 340, which matches a target spanning 320 to 400.
        int bottomY = curY + selected.itemView.getHeight() / 2;
        for (RecyclerView.ViewHolder target : dropTargets) {
            if (target.itemView.getTop() > bottomY || bottomY > target.itemView.getBottom())
                continue;
            BaseHistoryList a = this.adapter;
            HistoryItem item = a.items.get(target.getAbsoluteAdapterPosition());
            // Only an unlocked rich-group row becomes a folder target. It is dimmed to half alpha
            // and recorded, and the normal target chosen by the superclass is still returned.
            if (item.isFolder() && !a.app.isLockedHis(item)) {
                target.itemView.setAlpha(0.5f);
                a.draggedHolder = target;
                break;
            }
        }
        return super.chooseDropTarget(selected, dropTargets, curX, curY);
    }

    @Override
    public final float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
        // The holder being moved is recorded as selectedHolder, and its position as dropPosition,
        // or -1 when the holder is null.
        BaseHistoryList a = this.adapter;
        BaseHistoryList.resetHolderAlpha(a);
        a.selectedHolder = viewHolder;
        a.dropPosition = null == viewHolder ? -1 : viewHolder.getAbsoluteAdapterPosition();
        return super.getMoveThreshold(viewHolder);
    }

    @Override
    public final long getAnimationDuration(@NonNull RecyclerView rv, int animationType, float animateDx, float animateDy) {
        // The drag settle animation is skipped while a tree-helper tab is pressed or a folder
        // target is chosen, so the row does not animate back.
        if (ItemTouchHelper.ANIMATION_TYPE_DRAG == animationType) {
            BaseHistoryList a = this.adapter;
            HistoryController hist = a.host;

            if (hist.rightTreeHelper.active && null != hist.rightTreeHelper.tab)
                return 0;

            if (hist.leftTreeHelper.active && null != hist.leftTreeHelper.tab)
                return 0;

            if (null != a.draggedHolder)
                return 0;
        }
        return super.getAnimationDuration(rv, animationType, animateDx, animateDy);
    }

    @Override
    public final int interpolateOutOfBoundsScroll(@NonNull RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds, int totalSize, long msSinceStartScroll) {
        BaseHistoryList a = this.adapter;
        HistoryController hist = a.host;
        // Auto-scroll at the list edges is turned off while a tree-helper tab is pressed, and
        // always for EntryListHolder lists.
        if (hist.rightTreeHelper.active && null != hist.rightTreeHelper.tab)
            return 0;
        else if (hist.leftTreeHelper.active && null != hist.leftTreeHelper.tab)
            return 0;
        else if (a instanceof EntryListHolder)
            return 0;

        return super.interpolateOutOfBoundsScroll(recyclerView, viewSize, viewSizeOutOfBounds, totalSize, msSinceStartScroll);
    }
}
