package elsaren.global.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The 1x1 view of the focus-probe overlay (settings.SettingOverlay): when its window gains the
 * input focus it posts its listener.
 */
public class Focus1View extends View
{
	public Runnable listener;

	public Focus1View(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		super.onWindowFocusChanged(hasWindowFocus);
		if(hasWindowFocus && listener != null) post(listener);
	}
}
