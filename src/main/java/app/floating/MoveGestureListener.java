/*
 * Passes GestureDetector long presses to DragTouchListener. When a view is being tracked and
 * canLongPress accepts it, longPressed is set, which stops further drag moves and suppresses the
 * tap on release.
 */
package app.floating;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class MoveGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final DragTouchListener owner;

    public MoveGestureListener(DragTouchListener owner) { this.owner = owner; }

    @Override
    public final void onLongPress(MotionEvent event) {
        DragTouchListener owner = this.owner;
        View dragView = owner.dragView;
        if (dragView != null && owner.canLongPress(dragView)) {
            owner.longPressed = true;
        }
    }
}
