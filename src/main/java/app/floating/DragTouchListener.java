/*
 * Base touch listener that turns touch events on an overlay's views into drag, tap and long-press
 * hooks for subclasses. Only one view is tracked at a time: the first ACTION_DOWN claims dragView,
 * and other views are ignored until ACTION_UP or ACTION_CANCEL on that view clears it. Moves are
 * summed from raw screen coordinates and passed on only after they pass a distance threshold.
 * Every event is also fed to a GestureDetector, whose MoveGestureListener sets longPressed.
 */
package app.floating;

import android.os.Build;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import elsaren.copyhistory.R;
import elsaren.copyhistory.service.CopyService;

import overlay.OverlayState;
import overlay.MoverOverlay;

public abstract class DragTouchListener implements View.OnTouchListener {
    public final FloatingOverlay host;
    public View dragView;
    public float dragX;
    public float dragY;
    public boolean moved;
    public final GestureDetector gestureDetector;
    public float lastRawX;
    public float lastRawY;
    /**
     * Pixel size of the move_start_vector dimension, multiplied by thresholdScale (1 here) before
     * the comparison.
     */
    public final int moveThreshold;
    public boolean longPressed;
    public int thresholdScale;

    public DragTouchListener(FloatingOverlay host) {
        this.host = host;
        this.moveThreshold = ((CopyService) host.service).getResources().getDimensionPixelSize(R.dimen.move_start_vector);
        this.thresholdScale = 1;
        this.moved = false;
        this.longPressed = false;
        this.gestureDetector = new GestureDetector(host.service, new MoveGestureListener(this));
    }

    public boolean isMoveEnabled() { return true; }

    public void onDragStart() { }

    public void onDrag(float dx, float dy) { }

    public void onMoved(float dx, float dy) { }

    public void onTouchDown(View view) { }

    public void onTapFinished() { }

    public void onTouchReset() { }

    public boolean canLongPress(View view) { return false; }

    public abstract void onDragFinished();

    public void onTap(View view) { }

    public void onTouchUp(MotionEvent event) { }

    /**
     * Uses settings.metrics in insets mode on API 26 and later, and screenMetrics otherwise.
     * Without a state it returns a new DisplayMetrics whose sizes are zero.
     */
    public final DisplayMetrics getDisplayMetrics() {
        OverlayState state = this.host.state;
        if (state == null)
            return new DisplayMetrics();
        MoverOverlay settings = state.settings;
        if ((this.host.insetsMode) && (Build.VERSION.SDK_INT >= 26))
            return settings.metrics;
        return settings.screenMetrics;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // While the show or hide animator runs, the touch is dropped and tracking is reset, and
        // returning false leaves the event unconsumed.
        if ((this.host.showAnimator.isRunning()) || (this.host.hideAnimator.isRunning())) {
            this.dragView = null;
            onTouchReset();
            return false;
        }
        switch (event.getAction()) {
            // ACTION_CANCEL and ACTION_UP both end the touch. onTouchUp runs before
            // onDragFinished, and the tap hooks run only for a touch that neither crossed the
            // threshold nor long-pressed.
            case 3:
            case 1:
                if (view == this.dragView) {
                    onTouchUp(event);
                    onDragFinished();
                    if ((!this.moved) && (!this.longPressed)) {
                        onTap(view);
                        onTapFinished();
                    }
                    this.dragView = null;
                    onTouchReset();
                }
                break;
            case 2:
                if ((view == this.dragView) && (!this.longPressed)) {
                    // Raw coordinates are screen-based, so moving the window under the finger does
                    // not change these deltas.
                    this.dragX += event.getRawX() - this.lastRawX;
                    this.dragY += event.getRawY() - this.lastRawY;
                    // For example, with a threshold of 10 px and scale 1, an accumulated (6, 8)
                    // has length 10 and marks the touch as moved. The accumulated distance is then
                    // dropped, so the overlay does not jump by the threshold.
                    if ((!this.moved) && (Math.sqrt(this.dragY * this.dragY + this.dragX * this.dragX) >= this.moveThreshold * this.thresholdScale)) {
                        this.moved = true;
                        this.dragX = 0.0F;
                        this.dragY = 0.0F;
                    }
                    // Deltas are passed on only while moving is enabled and the host view is
                    // visible; otherwise they keep adding up in dragX and dragY.
                    if ((this.moved) && (isMoveEnabled()) && (this.host.view.getVisibility() == 0)) {
                        onDrag(this.dragX, this.dragY);
                        onMoved(this.dragX, this.dragY);
                        this.dragX = 0.0F;
                        this.dragY = 0.0F;
                    }
                    this.lastRawX = event.getRawX();
                    this.lastRawY = event.getRawY();
                    return this.gestureDetector.onTouchEvent(event);
                }
                break;
            case 0:
                if (this.dragView == null) {
                    this.dragView = view;
                    CopyService copyService = (CopyService) this.host.service;
                    // Refreshes the service's screen metrics from the current resources at the
                    // start of each touch, before any edge checks use them.
                    copyService.screenMetrics.setTo(copyService.getResources().getDisplayMetrics());
                    OverlayState state = this.host.state;
                    if (state != null) {
                        state.lastX = this.host.layoutParams.x;
                        state.lastY = this.host.layoutParams.y;
                    }
                    this.lastRawX = event.getRawX();
                    this.lastRawY = event.getRawY();
                    this.moved = false;
                    this.longPressed = false;
                    this.dragX = 0.0F;
                    this.dragY = 0.0F;
                    // onDragStart runs before onTouchDown, with per-touch flags and accumulators
                    // already reset.
                    onDragStart();
                    onTouchDown(view);
                }
                break;
            default:
                return this.gestureDetector.onTouchEvent(event);
        }
        return this.gestureDetector.onTouchEvent(event);
    }

}
