/*
 * Reacts to clipboard changes for either the listening activity (source 0) or CopyService (any
 * other source). It reads the current clip text from the matching owner and drops a repeat of the
 * same text that arrives within 500 ms. Text that passes is handed to the activity, or run on the
 * service as a StartupTask.
 */
package app.screen;

import android.content.ClipboardManager;
import android.content.ContextWrapper;
import android.text.TextUtils;

import elsaren.copyhistory.App;
import elsaren.copyhistory.screen.CopyListenActivity;
import elsaren.copyhistory.service.CopyService;
import app.copyhistory.service.StartupTask;

/**
 * クリップ変更時の処理。
 */
public final class ClipChangeListener implements ClipboardManager.OnPrimaryClipChangedListener
{
	/**
	 * Time and text of the previous change, used only by the repeat check.
	 */
	public long lastTime;
	public CharSequence lastText;
	public final int source;
	public final ContextWrapper context;

	public ClipChangeListener(ContextWrapper ctx, int source)
	{
		this.source = source;
		context = ctx;
	}

	@Override
	public void onPrimaryClipChanged()
	{
		final CharSequence txt;
		switch(source)
		{
			case 0:
				txt = ((CopyListenActivity)context).app.getClipText();
				break;
			default:
				txt = ((CopyService)context).getClipText();
				break;
		}

		// 500ms 以内の同一テキストは重複とみなす。
		final long cur = System.currentTimeMillis();
		// For example, the same text at 0 ms and again at 300 ms is dropped, while at 0 ms and 600
		// ms both are kept; lastTime also moves on dropped events, so repeats every 300 ms keep
		// being dropped.
		final boolean doSave = (cur - lastTime) > 500L || !TextUtils.equals(txt, lastText);

		lastTime = cur;
		lastText = txt;

		if(doSave)
		{
			switch(source)
			{
				case 0:
					((CopyListenActivity)context).handleCopy(txt);
					break;
				default:
				case 1:
					((CopyService)context).postUi(new StartupTask(txt, this, 1));
					break;
			}
		}
	}
}
