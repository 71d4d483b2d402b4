/*
 * Focus listener with two roles chosen by type. Type 0 wraps an App: it shows the soft keyboard
 * when a non-null view gains focus and hides it when focus is lost. Any other type wraps a
 * FloatWindowView and passes each focus change to the service's active controller. On gain it
 * registers a window-focus listener and posts a ChoiceCallback. On loss it moves focus to
 * toolEditText, hides the keyboard and sets the window not focusable.
 */
package elsaren.copyhistory;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.floating.FloatWindowView;
import app.floating.FocusKeyboardListener;
import app.screen.ChoiceCallback;
import elsaren.copyhistory.service.CopyService;

public final class FocusChangeListener implements View.OnFocusChangeListener {
	public final int type;
	public final Object parent;

	public FocusChangeListener(Object parent, int type) {
			this.type = type;
			this.parent = parent;
		}
    @Override
    public final void onFocusChange(final View v, boolean hasFocus) {
		final App app;
		switch (type) {
		case 0:
		{
			app = (App) parent;
			if (hasFocus) {
				if (v != null) {
					app.inputMethods.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
				} else
					app.getClass();
			} else {
				app.hideKeyboard(v);
			}
		}
			break;
		default:
			final FloatWindowView window = (FloatWindowView) parent;

			final HistoryController dst = ((CopyService) window.service).activeView;
			// activeView can be null when no controller is attached, and the search hook is then
			// skipped; the keyboard handling below still runs.
			if (null != dst)
				dst.maybeSearch(hasFocus);
			if (hasFocus) {
				v.getViewTreeObserver().addOnWindowFocusChangeListener(new FocusKeyboardListener(this, v));
				v.post(new ChoiceCallback(this, v, 6));
			} else {
				final View edit = window.toolEditText;
				{
					edit.requestFocus();
					app = (App) window.app;
					app.hideKeyboard(edit);
				}
				// Runs only after focus has moved to toolEditText and the keyboard has been
				// hidden.
				window.setFocusable2(false);
			}
			break;
		}

    }
}
