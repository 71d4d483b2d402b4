/*
 * One touch listener with three modes chosen by kind. Kind 0 takes a BaseHistoryList and, during
 * drags, feeds raw screen touch coordinates to the active left (mode 2) or right (mode 3) tree
 * helper so it can update its hover. Kind 1 forwards every event to a GestureDetector and returns
 * its result. Any other kind marks a FloatWindowView focusable on touch down.
 */
package app.history.list;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.floating.FloatWindowView;
import app.model.AttrUtils;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.ScrollHighlighter;

public final class TouchListener implements View.OnTouchListener {
    public final Object target;
    public final int kind;

    public TouchListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        BaseHistoryList h;
        switch (this.kind) {
            case 0:
                // Only ACTION_MOVE ever acts below, and only on the helper matching the host's
                // current mode. Raw coordinates are used because they are screen-based, whichever
                // view received the event.
                if (e.getAction() != MotionEvent.ACTION_DOWN) {
                    h = (BaseHistoryList) this.target;
                    HistoryController host = h.host;
                    if (AttrUtils.intEquals(2, host.mode)) {
                        ScrollHighlighter left = host.leftTreeHelper;
                        if (e.getAction() == MotionEvent.ACTION_MOVE && left.active) {
                            left.ix = (int) e.getRawX();
                            left.iy = (int) e.getRawY();
                            left.updateHighlight();
                        }
                    }
                    if (AttrUtils.intEquals(3, host.mode)) {
                        ScrollHighlighter right = host.rightTreeHelper;
                        if (e.getAction() == MotionEvent.ACTION_MOVE && right.active) {
                            right.ix = (int) e.getRawX();
                            right.iy = (int) e.getRawY();
                            right.updateHighlight();
                        }
                    }
                }
                break;
            case 1:
                return ((GestureDetector) this.target).onTouchEvent(e);
            default:
                if (e.getAction() == MotionEvent.ACTION_DOWN)
                    ((FloatWindowView) this.target).setFocusable2(true);
                break;
        }

        // Returning false lets the event continue to the view's normal handling.
        return false;
    }
}
