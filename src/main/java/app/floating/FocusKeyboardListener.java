/*
 * One-shot window-focus listener. On gaining focus it asks the app's InputMethodManager, reached
 * through the owner's FloatWindowView, to show the soft keyboard for view, then unregisters
 * itself. A focus loss is ignored and leaves the listener registered.
 */
package app.floating;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import elsaren.copyhistory.App;
import elsaren.copyhistory.FocusChangeListener;

/**
 * ウィンドウがフォーカスを得たら IME を表示し、リスナを解除します。
 */
public final class FocusKeyboardListener implements ViewTreeObserver.OnWindowFocusChangeListener {
	public final FocusChangeListener owner;
	public final View view;

	public FocusKeyboardListener(FocusChangeListener owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			((App) ((FloatWindowView) owner.parent).app).inputMethods.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			view.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
		}
	}
}
