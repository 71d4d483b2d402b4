package elsaren.global.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The strip that holds the banner ad views, stacked vertically.
 */
public class LineArea extends LinearLayout
{
	public LineArea(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
