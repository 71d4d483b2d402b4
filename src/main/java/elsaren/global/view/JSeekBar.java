package elsaren.global.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar whose value is offset by minValue: the bar's progress runs from 0 to max, the value
 * from minValue to minValue + max. step is the amount one arrow-key press moves the bar.
 */
public class JSeekBar extends SeekBar
{
	public int minValue;
	public int step = 1;

	public JSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public final int getValue()
	{
		return getProgress() + minValue;
	}

	public final void setValue(int value)
	{
		setKeyProgressIncrement(Math.max(step, 1));
		setProgress(value - minValue);
	}
}
