/*
 * Routes a dialog's back key to a BackHandler below API 33, where BaseDialogFragment installs this
 * as the dialog's key listener.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.state.BackHandler;

/**
 * 従来の戻るボタンのハンドラー。<br>
 */
public final class BackKeyListener implements DialogInterface.OnKeyListener{
	/** 戻る処理のハンドラー。<br> */
	public final BackHandler callback;

	/**
	 * @param callback 戻る処理のハンドラー
	 */
	public BackKeyListener(final BackHandler callback){
		this.callback = callback;
	}

	/**
	 * @return ハンドラーの戻り値。戻るキー以外はfalse
	 */
	@Override
	public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event){
		// Only the key release counts, so one press calls check once instead of on both down and
		// up.
		if(event.getAction() == KeyEvent.ACTION_UP
			&& event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			return this.callback.check();
		}
		return false;
	}
}
