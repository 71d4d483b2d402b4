package elsaren.global.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Switch;

/**
 * Switch that changes only by a click (a tap on it or its row), not by dragging the thumb,
 * so its click listener sees every change.
 */
public class ClickSwitch extends Switch
{
	public ClickSwitch(Context context)
	{
		super(context);
	}

	public ClickSwitch(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// A drag ends as a plain click on release.
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE)
			return true;
		return super.onTouchEvent(ev);
	}
}
