/*
 * Adapts a BackHandler to OnBackInvokedCallback, so a back gesture runs the handler's check; its
 * result is discarded because this callback returns nothing.
 */
package app.dialog2;

import android.window.OnBackInvokedCallback;

import app.state.BackHandler;

/**
 * 新戻るボタンのハンドラー。<br>
 */
public final class BackInvokedListener implements OnBackInvokedCallback{
	public final BackHandler handler;

	/**
	 * @param handler 戻る処理のハンドラー。<br>
	 */
	public BackInvokedListener(final BackHandler handler){
		this.handler = handler;
	}

	/**
	 * onBackPressedのときと同じ動作。<br>
	 */
	@Override
	public void onBackInvoked(){
		this.handler.check();
	}
}
