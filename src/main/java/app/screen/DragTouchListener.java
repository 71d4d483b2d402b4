/*
 * Starts a drag of a notification-bar row as soon as its handle is touched, through the activity's
 * touch helper.
 */
package app.screen;

import android.view.MotionEvent;
import android.view.View;

public final class DragTouchListener implements View.OnTouchListener {
    public final NofBarAdapter adapter;
    public final NofBarViewHolder holder;

    public DragTouchListener( NofBarAdapter adapter, NofBarViewHolder holder )
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onTouch( View view, MotionEvent event )
    {
        if( event.getActionMasked()==MotionEvent.ACTION_DOWN )
            adapter.activity.touchHelper.startDrag( holder );
        // Returns false so the touch is not consumed and the view still gets its normal handling.
        return false;
    }
}
