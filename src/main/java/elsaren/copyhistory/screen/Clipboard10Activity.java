/*
 * Short-lived activity that reads the clipboard once it gains window focus. When the text is
 * nonempty and differs from the service's lastText, it posts a StartupTask to the detector's
 * worker. It then closes itself either way.
 */
package elsaren.copyhistory.screen;

import android.text.TextUtils;

import app.accessibility.CopyDetector;
import app.copyhistory.service.StartupTask;

import elsaren.copyhistory.App;
import elsaren.copyhistory.service.CopyService;
import elsaren.global.screen.JActivity;

public class Clipboard10Activity extends JActivity
{
	@Override
	public final void onWindowFocusChanged(final boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// The read waits for focus because Android 10 and later deny clipboard reads to apps that
		// do not have focus.
		if (hasFocus)
		{
			final App app = (App) getApplication();
			if (app != null)
			{
				CopyService service = app.copyService;

				if (service != null)
				{
					final CharSequence text = app.getClipText();
					if (service.settingsTask != null && !TextUtils.equals(text, service.lastText))
					{
						final CopyDetector detector = service.settingsTask;
						if (!TextUtils.isEmpty(text))
						{
							detector.service.postUi(new StartupTask(detector, text, 4));
						}
					}
				}
			}
			// finishAndRemoveTask is tried first, and any Throwable falls back to a plain finish.
			try {
				finishAndRemoveTask();
			} catch (Throwable e)
			{
				finish();
			}
		}
	}
}
