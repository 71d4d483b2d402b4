/*
 * Base for screens that watch the clipboard while visible. onPrepare registers clipListener and
 * broadcasts start id 20 to CopyService; onPause unregisters it and broadcasts pause id 21, so the
 * two must stay paired. handleCopy stores nonempty copied text in the history database when
 * capacity allows, reacts according to copyProc, and refreshes the history. When storage is full,
 * both handleCopy and copyIfAllowed open DataLimitActivity instead.
 */
package elsaren.copyhistory.screen;

import android.content.Intent;
import android.text.TextUtils;

import app.base.FileUtils2;
import app.base.Utils;
import app.copyhistory.db.HistoryDatabase;
import app.screen.ClipChangeListener;

import elsaren.copyhistory.App;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.service.CopyService;

public abstract class CopyListenActivity extends ActivityCommon
{
	public static final int DEFAULT_VALUE6 = 0;
	//====================================================================================

	public final ClipChangeListener clipListener;
    protected CopyListenActivity()
	{
		clipListener = new ClipChangeListener( this, 0);
	}

	public void refreshHistory()
	{
		final HistoryController controller = app.getActiveController();
		if (controller != null) controller.invalidateAll();
	}

	@Override
	public void onPrepare()
	{
		app.clipboard.addPrimaryClipChangedListener( clipListener);

		sendBroadcast( CopyService.createActionIntent( getStartBroadcastId()));
	}

	/**
	 * Subclasses may override both ids to send different start and pause actions.
	 */
	public int getStartBroadcastId()
	{
		return 20;
	}

	public int getPauseBroadcastId()
	{
		return 21;
	}

	@Override
	public void onPause()
	{
		app.clipboard.removePrimaryClipChangedListener( clipListener);

		sendBroadcast( CopyService.createActionIntent( getPauseBroadcastId()));

		// The listener is removed and the broadcast sent before super.onPause runs.
		super.onPause();
	}

	public final void copyIfAllowed(CharSequence s)
	{
		// Below the limit, only nonempty text is copied, and the vibration confirms a successful
		// copy.
		if ( app.canBuyItem())
		{
			if (!TextUtils.isEmpty(s))
			{
				if (Utils.copyToClipboard( app.clipboard, s))
				{
					app.vibrate();
				}
			}
		}
		else
		{
			final App app = this.app;
			Intent i = new Intent(app, DataLimitActivity.class);
			i.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// The "s" extra is empty, so DataLimitActivity shows no message line and does not
			// count this as arriving with a message.
			i.putExtra( "s", (CharSequence) "");
			app.startActivitySafe( i);
		}
	}

	public void onCopyText(CharSequence s)
	{
	}

	public final void handleCopy(CharSequence s)
	{
		if (!TextUtils.isEmpty(s))
		{
			// The subclass hook runs before the capacity check, so it sees every nonempty copy
			// even when storage is full.
			onCopyText(s);

			if ( app.canBuyItem())
			{
				if (app.config.hisUse)
				{
					final HistoryDatabase db = app.getHistoryDatabase();
					// Saves lock on the database object, so threads using the same lock write one
					// at a time.
					synchronized (db)
					{
						db.saveText( s, 1);
					}
					app.config.addUseRate();
					HistoryController.sendSync( app, 16);
				}

				// A copyProc of 1 shows a toast and 2 shares the text; any other value adds
				// nothing.
				switch (app.config.copyProc)
				{
					case 1:
						app.showToast( s, 0);
						break;
					case 2:
						app.share( s);
						break;
				}

				refreshHistory();
			}
			else
			{
				final App app = this.app;
				Intent i = new Intent(app, DataLimitActivity.class);
				i.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION);
				i.putExtra( "s", (CharSequence) "");
				app.startActivitySafe( i);
			}
		}
	}
}
