/*
 * Starts dragging its row the moment a finger goes down on the view.
 */
package app.screen;

import android.view.MotionEvent;
import android.view.View;

public final class DragTouchListener2 implements View.OnTouchListener
{
	public final CustomButtonAdapter owner;
	public final ButtonViewHolder holder;

	public DragTouchListener2(CustomButtonAdapter a, ButtonViewHolder vh)
	{
		super();
		owner = a;
		holder = vh;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		if(motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN)
			owner.activity.touchHelper.startDrag(holder);
		// Returns false, so the touch is not consumed here.
		return false;
	}
}
