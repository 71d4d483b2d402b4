/*
 * Tracks a pointer at screen coordinates ix, iy over a horizontal tab strip, presses the tab under
 * it, and auto-scrolls when the pointer is within one strip height of either edge. createIfNeed
 * starts a session by caching each tab view and the strip's screen rectangle, and onScrollChanged
 * refreshes tab spans while the session is active. commitSelection ends the session; if the tab
 * under the pointer is a valid move target, it fills the controller's move helper and shows it. In
 * mode 0, targets come from history pages; in any other mode they come from the cached store.
 */
package elsaren.copyhistory;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

import app.base.Utils;
import app.copyhistory.db.HistoryItem;
import app.history.list.BaseHistoryList;
import app.history.list.ScrollTask;
import app.history.list.TabBounds;
import app.screen.PageHolder;

public final class ScrollHighlighter implements ViewTreeObserver.OnScrollChangedListener {
    public final HorizontalScrollView hv;
    /**
     * The strip's screen rectangle, set empty while the strip is hidden so that no point falls
     * inside.
     */
    public final Rect bounds;
    /**
     * TabBounds are reused per child, and the list grows but never shrinks; childCount says how
     * many entries are live.
     */
    public final ArrayList<TabBounds> holder;
    public final ScrollTask scrollTask;
    public final int mode;
    public int childCount;
    public boolean active;
    public final int[] point;
    /**
     * Pointer position in screen coordinates, tested by updateHighlight against bounds and the tab
     * spans.
     */
    public int ix, iy;
    public int direction; // 自動スクロールの向き
    public TabBounds tab;
    public final HistoryController owner;

    public ScrollHighlighter(HistoryController main, HorizontalScrollView hv, int mode) {
        this.mode = mode;
        owner = main;
        point = new int[2];
        bounds = new Rect();
        holder = new ArrayList<>(8);
        // scrollTask is the one instance posted and removed for auto-scroll, and a separate
        // ScrollTask is posted once at construction.
        scrollTask = new ScrollTask(this, 1);
        (this.hv = hv).post(new ScrollTask(this, 0));
    }

    public final void createIfNeed() {
        active = true;

        // The tabs are the children of the strip's single child. If that child is missing, the
        // previous entries and childCount stay as they were.
        ViewGroup hb = (ViewGroup) hv.getChildAt(0);
        if (hb != null) {
            childCount = hb.getChildCount();
            holder.ensureCapacity(childCount);
            while (holder.size() < childCount)
                holder.add(new TabBounds());

            for (int i = 0; i < childCount; i++)
                holder.get(i).view = hb.getChildAt(i);
        }
        if (hv.getVisibility() == View.VISIBLE) {
            hv.getLocationOnScreen(point);

            bounds.left = point[0];
            bounds.top = point[1];
            bounds.right = bounds.left + hv.getWidth();
            bounds.bottom = bounds.top + hv.getHeight();
        } else
            bounds.set(0, 0, 0, 0);
        calc();
    }

    public final void calc() {
        for (int i = 0; i < childCount; i++) {
            TabBounds t = holder.get(i);
            t.view.getLocationOnScreen(t.location);
            // location is reused: index 0 keeps the screen left and index 1 is overwritten with
            // the right edge. A tab at x 120 with width 80 spans 120 up to, but not including,
            // 200.
            t.location[1] = t.location[0] + t.view.getWidth();
        }
    }

    public final void updateHighlight() {
        if (bounds.contains(ix, iy)) {
            // The edge zones are as wide as the strip is tall: for a strip from x 0 to 1000 with
            // height 48, x up to 48 scrolls left and x from 952 scrolls right. The task is posted
            // only when direction leaves 0, so it is never queued twice.
            if (ix - bounds.left <= bounds.height()) {
                if (direction == 0) {
                    direction = -1;
                    hv.post(scrollTask);
                }
            } else if (bounds.right - ix <= bounds.height()) {
                if (direction == 0) {
                    direction = 1;
                    hv.post(scrollTask);
                }
            } else {
                direction = 0;
                hv.removeCallbacks(scrollTask);
            }
            // Takes the first tab whose span contains ix, or null when none does, which clears the
            // highlight.
            TabBounds tab = null;
            for (int i = 0; i < childCount; i++)
            {
                TabBounds t = holder.get(i);
                if (t.location[0] <= ix && ix < t.location[1]) {
                    tab = t;
                    break;
                }
            }
            setHighlighted(tab);
        } else {
            direction = 0;
            hv.removeCallbacks(scrollTask);
            setHighlighted(null);
        }
    }

    public final void setHighlighted(TabBounds targetTab) {
        TabBounds oldTab = this.tab;

        // The old tab is released only when the target changes, but the target is pressed again on
        // every call.
        if (oldTab != targetTab) {
            if (oldTab != null && oldTab.view != null) {
                oldTab.view.setPressed(false);
            }
            this.tab = targetTab;
        }
        if (targetTab != null && targetTab.view != null)
            targetTab.view.setPressed(true);
    }

    @Override
    public final void onScrollChanged() {
        if (!active) return;
        calc();
        updateHighlight();
    }

    /**
     * 入力確定
     * @return true=アイテム移動発動
     */
    public final boolean commitSelection() {
        // Returns false at once outside a session. Otherwise it stops auto-scroll, and on every
        // path the highlight is cleared and the session ends.
        if (!active) return false;
        direction = 0;
        hv.removeCallbacks(scrollTask);

        boolean e;
        if (tab != null) {
            // The tab's position in holder equals its child index in the strip.
            int index = holder.indexOf(tab);
            switch (mode) {
                case 0: {
                    HistoryController main = this.owner;
                    MoveAction helper = main.moveHelper;
                    App app = main.app;
                    PageHolder targetPage = main.historyPager.getPage(index);
                    BaseHistoryList current = main.currentPage();
                    HistoryItem selected = current == null ? null
                            : Utils.getItemAt(current.items, current.dropPosition);
                    // The filter page and the top page are never targets. The item at the drop
                    // position must not already belong to the target, and neither the item nor the
                    // target may be locked.
                    if (targetPage != null && targetPage != main.filter && targetPage != main.topPage) {
                        HistoryItem target = targetPage.pageInfo;
                        if (target != null && selected != null && selected.parentId != target.id
                                && !app.isLockedHis(selected) && !app.isLockedHis(targetPage.pageInfo)) {
                            helper.targetId = target.id;
                            helper.targetName = target.getDisplayName();
                            helper.show();
                            e = true;
                            break;
                        }
                    }
                    e = false;
                    break;
                }
                default: {
                    HistoryController main = this.owner;
                    MoveAction helper = main.moveHelper;
                    App app = main.app;
                    // In other modes the tab index is used directly as an index into the cached
                    // store.
                    HistoryItem target = (HistoryItem) Utils.getItemAt((ArrayList) main.cacheManager.store, index);
                    BaseHistoryList current = main.currentPage();
                    HistoryItem selected = current == null ? null
                            : Utils.getItemAt(current.items, current.dropPosition);
                    if (selected != null && target != null && selected.parentId != target.id
                            && !app.isLockedHis(target) && !app.isLockedHis(selected)) {
                        helper.targetId = target.id;
                        helper.targetName = target.getDisplayName();
                        helper.show();
                        e = true;
                        break;
                    }
                    e = false;
                    break;
                }
            }
        } else
            e = false;
        setHighlighted(null);
        active = false;
        return e;
    }
}
