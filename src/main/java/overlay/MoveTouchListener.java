/*
 * Consumes only ACTION_MOVE events; down, up and other actions return false, so they still reach
 * the view's other handlers.
 */
package overlay;

import android.view.MotionEvent;
import android.view.View;

/**
 * 移動イベントを消費するタッチリスナ.
 */
public final class MoveTouchListener implements View.OnTouchListener{
	@Override
	public final boolean onTouch(View view, MotionEvent event){
		return event.getActionMasked() == MotionEvent.ACTION_MOVE;
	}
}
