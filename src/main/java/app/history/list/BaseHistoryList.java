/*
 * Owns one scrolling history list. It builds the RecyclerView with a vertical layout, a divider
 * and the adapter, and holds the items the adapter binds from, along with select, drag and swipe
 * state. commitPending saves the scroll, switches the anchor, refreshes the host UI and runs the
 * DataLoader. restoreScroll then returns to a requested item id or to the position saved for the
 * anchor. Items taken out of the list go back to the app's item pool.
 */
package app.history.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.renderscript.Int2;
import android.view.View;

import androidx.collection.LongSparseArray;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.copyhistory.db.HistoryItem;
import app.common.Poolable;
import app.accessibility.WorkRunner;
import elsaren.copyhistory.App;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.GroupListPanel;
import elsaren.copyhistory.R;
import elsaren.copyhistory.keep.TreeData;

public abstract class BaseHistoryList implements Poolable {
    public final HistoryController host;
    public final App app;
    public final View root;
    public final RecyclerView recycler;
    public final LinearLayoutManager layoutManager;
    public final HistoryAdapter adapter = new HistoryAdapter(this);
    public final ArrayList<HistoryItem> items = new ArrayList<>();
    /**
     * The adapter compares this with 1: the star can show only at 1 (or during a text search), so
     * the default 2 hides it.
     */
    public int viewType = 2;
    /**
     * 表示位置を保存保持する。リスト開始時はこれに登録された位置からスクロールする。
     */
    public final LongSparseArray<Int2> scrollStates = new LongSparseArray<>(2);
    /**
     * 複数選択中のときtrue。
     */
    public boolean selectMode;
    public int dragMode;

    public DragTouchHelper touchHelper;
    public int dropPosition = -1;
    public int iconSize;

    /**
     * リフレッシュが必要かどうかのフラグ。true ならリストを再読み込みする必要がある。
     */
    public boolean refreshPending;
    /**
     * リフレッシュ後にスクロール位置を復元するためのアイテム。
     */
    public HistoryItem anchorItem;
    /**
     * スクロールさせるアイテムID
     */
    public Long scrollTargetId;
    /**
     * 次回リフレッシュ用に取っておくItem
     */
    public HistoryItem pendingItem;
    public final DataLoader refresher = new DataLoader(this);

    public RecyclerView.ViewHolder draggedHolder;
    public RecyclerView.ViewHolder swipingHolder;
    public RecyclerView.ViewHolder selectedHolder;
    public TreeData treeData;

    public final ItemIterator selectSwipe = new ItemIterator(this, 0);
    public final ItemIterator normalSwipe = new ItemIterator(this, 1);

    @Override
    public final void reset() {
        // Saved scroll positions are dropped, the items are handed back to the app's pool and
        // select mode is turned off.
        scrollStates.clear();
        app.itemPool.recycleAll(items);
        dropPosition = -1;
        selectMode = false;
    }

    public final ItemIterator pickSwipe(){
        // The iterator for the current mode is reset and returned; the same instance comes back on
        // later calls, so a caller must finish with it first.
        if(selectMode) {
            selectSwipe.reset();
            return selectSwipe;
        }else{
            normalSwipe.reset();
            return normalSwipe;
        }
    }

    public View createRootView() {
        return host.inflateView(R.layout.list);
    }

    public abstract void onItemSelected(HistoryItem item);

    public void onRootCreated(View root) {}
    public void onItemDecorated(HistoryItem item, View v) {}
    public void onItemChanged(HistoryItem item) {}

    public boolean allowsDrag() {
        return !(this instanceof GroupListPanel);
    }

    /**
     * 文字サイズに合わせてアイコンサイズを計算し直す。
     */
    public void updateIconSize() {
        // For example, txtSize 17 with scaledDensity 2 gives 17 × 2 × 3.5294 = 119.9996, truncated
        // to 119; the full rebind lets every row pick up the new size.
        iconSize = (int) (app.config.txtSize * app.getResources().getDisplayMetrics().scaledDensity * 3.5294f);
        adapter.notifyDataSetChanged();
    }

    public final void requestRefresh() {
        refreshPending = true;
        commitPending();
    }

    /**
     * refreshPending がオンの場合、リストの更新を行う。
     */
    public final void commitPending() {
        // The flag is cleared before any work, so a call made while this runs does nothing more.
        if(refreshPending) {
            refreshPending = false;
            // Scroll is saved before anchorItem is replaced, so it is stored under the old
            // anchor's id; restoreScroll then reads the entry for the new anchor.
            saveScroll();
            anchorItem = pendingItem;
            ++host.tabIndex;
            host.refreshUi();
            new WorkRunner(refresher).runAsync();
        }
    }

    public final void refreshWithItem(HistoryItem item) {
        pendingItem = item;
        refreshPending = true;
        commitPending();
    }

    /**
     * createRootView and onRootCreated are called from here, so subclass overrides run before the
     * subclass's own field initializers.
     */
    public BaseHistoryList(HistoryController copyApp2) {
        host = copyApp2;
        app = copyApp2.app;
        Context context = copyApp2.context;
        root = createRootView();
        RecyclerView rv = root.findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        rv.setMotionEventSplittingEnabled(false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        {
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.divider, context.getTheme());
            if (drawable != null)
                dividerItemDecoration.setDrawable(drawable);
        }
        rv.addItemDecoration(dividerItemDecoration);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        recycler = rv;
        recycler.setOnTouchListener(new TouchListener(this, 0));
        rv.setItemAnimator(new NoRemoveAnimator());

        onRootCreated(root);
    }

    public final void setDragMode(int mode) {
        // Only a real change acts; the helper is created once and reused, attached for any nonzero
        // mode and detached by attaching it to null for mode 0.
        if(dragMode != mode) {
            dragMode = mode;
            if(mode != 0) {
                if (touchHelper == null) touchHelper = new DragTouchHelper(new DragCallback(this));
                touchHelper.attachToRecyclerView(recycler);
            }else if(touchHelper != null){
                touchHelper.attachToRecyclerView(null);
            }
        }
    }

    public final void removeItem(int pos) {
        // Out-of-range positions are ignored; the removed item goes back to the pool and the
        // adapter is told about the same index.
        if(0 <= pos && pos < items.size()) {
            HistoryItem item = items.remove(pos);
            app.itemPool.recycle(item);
            adapter.notifyItemRemoved(pos);
        }
    }

    public void restoreScroll() {
        // A requested id wins over the anchor; it is cleared whether or not a row matched, and
        // with no match the view does not move.
        if(scrollTargetId != null) {
            for(int i=items.size()-1;0<=i;--i) {
                HistoryItem item = items.get(i);
                if(item.id == scrollTargetId) {
                    recycler.scrollToPosition(i);
                    break;
                }
            }
            scrollTargetId = null;
        } else if(anchorItem != null) {
            Int2 i2 = scrollStates.get(anchorItem.id);
            if(i2 != null)
                layoutManager.scrollToPositionWithOffset(i2.x, i2.y);
            else
                layoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    public void saveScroll() {
        if(anchorItem != null) {
            long key = anchorItem.id;
            Int2 i2 = scrollStates.get(key);
            if(i2 == null) scrollStates.put(anchorItem.id, i2 = new Int2());
            // Stores the first visible position and the top child's offset inside the padding;
            // item 5 scrolled up 30 px with no padding gives (5, -30), which
            // scrollToPositionWithOffset replays.
            i2.x = layoutManager.findFirstVisibleItemPosition();
            View v = recycler.getChildAt(0);
            i2.y = v == null ? 0 : (v.getTop() - recycler.getPaddingTop());
        }
    }

    public final void setSelectMode(boolean mode1) {
        if(selectMode != mode1) {
            selectMode = mode1;
            // Leaving select mode unchecks every item; in both directions the full rebind shows or
            // hides the checkboxes.
            if(!mode1) {
                for(int i=0;i<items.size();++i) setItemChecked(items.get(i), false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public final void setItemChecked(HistoryItem item1, boolean check) {
        // Locked items never become selected, even when check is true.
        item1.selected = check && !app.isLockedHis(item1);
    }

    public final int countChecked() {
        int i=0;
        for(int j=0;j<items.size();++j)
            if(items.get(j).selected) ++i;
        return i;
    }

    public static void resetHolderAlpha(BaseHistoryList p) {
        if(p.draggedHolder != null) {
            p.draggedHolder.itemView.setAlpha(1.0f);
            p.draggedHolder = null;
        }
    }
}
