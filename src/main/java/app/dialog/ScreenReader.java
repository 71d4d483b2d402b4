/*
 * Reads text in one of two modes picked by the constructor. Mode 0 waits, fills
 * PageOptions.selected with history item texts until the SaveStateCheck reports true, and on stop
 * reattaches the adapter and refreshes the page. Mode 1 resets a Bundle and shows the service
 * panel on resume, walks the active window's accessibility tree on start, and on stop hides the
 * panel and opens ScreenTextActivity with the collected texts and bounds. Without a resume between
 * mode 1 readings, old entries and the count carry over.
 */
package app.dialog;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import app.base.Utils;
import app.copyhistory.db.HistoryItem;
import app.copyhistory.service.ServiceHelper;

import java.util.ArrayList;

import elsaren.copyhistory.App;
import elsaren.copyhistory.screen.ScreenTextActivity;
import elsaren.copyhistory.service.CopyService;

public final class ScreenReader extends ServiceHelper {
    public final int mode;
    public final ComponentCallbacks2 context;
    public final Object data;
    /** Number of texts collected in the current reading. */
    public int nodeIndex;

    public ScreenReader(final PageOptions po, final SaveStateCheck task) {
        this.mode = 0;
        this.context = po;
        this.data = task;
    }

    public ScreenReader(final CopyService s) {
        this.mode = 1;
        this.context = s;
        this.data = new Bundle();
    }

    @Override
    public final void start() {
        switch (this.mode) {
            case 0:
                final PageOptions po = (PageOptions) this.context;
                final ArrayList<String> texts = po.selected;

                // 読み込み前に少し待つ
                {
                    try {
                        Thread.sleep(1000);
                    } catch (final Exception e) {
                    }
                }

                texts.clear();
                po.items = po.activity.mainTab.imageCache.loadHistory(null, true);
                // po.items keeps the full list even when the check stops the copy early, so
                // selected may hold fewer texts.
                for (HistoryItem item : po.items) {
                    if (((SaveStateCheck) this.data).check()) break;
                    texts.add(item.text);
                }
                break;
            default:
                try {
                    final CopyService s = (CopyService) this.context;
                    // Exceptions while walking the tree are logged and not rethrown.
                    collectText(s.getRootInActiveWindow());
                } catch (final Exception e) {
                    Utils.logError(e);
                }
        }
    }

    @Override
    public final void stop() {
        switch (this.mode) {
            case 0:
                final PageOptions po = (PageOptions) this.context;
                po.listView.setAdapter(po.adapter);
                po.adapter.notifyDataSetChanged();
                po.setFlag(1);
                po.updatePathView();
                break;
            default:
                final CopyService s = (CopyService) this.context;
                s.panel.hide();

                final Bundle b = (Bundle) data;
                // Key i holds the count; three texts give entries c0 to c2, with bounds under t,
                // b, l and r using the same suffix, and i = 3.
                b.putInt("i", nodeIndex);
                final App app = (App) s.app;
                final Intent intent = new Intent(app, ScreenTextActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("b", b);
                app.startActivitySafe(intent);
        }
    }

    @Override
    public void resume() {
        switch (this.mode) {
            case 1:
                final CopyService s = (CopyService) this.context;
                nodeIndex = 0;
                final Bundle b = (Bundle) data;
                b.clear();
                s.panel.show();
        }
    }

    public void collectText(final AccessibilityNodeInfo node) {
        final Bundle d = (Bundle) this.data;
        final CopyService s = (CopyService) this.context;
        // ノードが生きているか確認
        if (node == null || !node.refresh()) return;

        final Rect bounds = s.bounds;
        // Scrollable containers add no text of their own, but their children are still visited
        // below. A node counts only if its parent-relative size is at least 4 by 4 pixels, its
        // screen bounds overlap the display, and its text is neither empty nor a lone line break.
        if (!node.isScrollable()) {
            node.getBoundsInParent(bounds);
            if (4 <= bounds.width() && 4 <= bounds.height()) {
                node.getBoundsInScreen(bounds);
                if (bounds.intersects(0, 0, s.screenMetrics.widthPixels, s.screenMetrics.heightPixels)) {
                    final CharSequence txt = node.getText();
                    if (!TextUtils.isEmpty(txt) && !TextUtils.equals("\n", txt) && !TextUtils.equals("\r\n", txt)) {
                        node.getBoundsInScreen(s.bounds);
                        final String i = String.valueOf(nodeIndex);
                        d.putString("c" + i, txt.toString());
                        d.putInt("t" + i, s.bounds.top);
                        d.putInt("b" + i, s.bounds.bottom);
                        d.putInt("l" + i, s.bounds.left);
                        d.putInt("r" + i, s.bounds.right);
                        ++nodeIndex;
                    }
                }
            }
        }

        // Depth-first pre-order recursion, so indexes follow tree order; a null or stale child
        // returns at once through the refresh check.
        for (int i = 0, c = node.getChildCount(); i < c; ++i) {
            collectText(node.getChild(i));
        }
    }
}
