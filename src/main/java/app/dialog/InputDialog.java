/*
 * Dialog fragment that returns an AlertDialog assigned to its dialog field from outside;
 * onCreateDialog builds nothing itself. It manages the soft keyboard: on resume it shows the
 * keyboard when an EditText has focus, and otherwise hides it and sets the window to keep it
 * hidden. Cancelling forwards to onCancel of the main tab's selection-mode screen, when one is
 * set.
 */
package app.dialog;

import app.dialog2.BaseDialogFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.info2.BaseScreen;
import elsaren.copyhistory.App;
import elsaren.copyhistory.screen.MainActivity;

public class InputDialog extends BaseDialogFragment
{
	public AlertDialog dialog;

	public InputDialog() {
		super(0);
	}

    @Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// Returns the AlertDialog that was put in the field before the fragment was shown.
		return dialog;
	}

    @Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupSoftInput();
	}

    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        final MainActivity act=(MainActivity)getActivity();
        final BaseScreen s=act.mainTab.selectionMode.content;
        if(s!=null) s.onCancel();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The whole keyboard handling is skipped while dialog is null.
        if(dialog!=null) {
			final View view=dialog.getCurrentFocus();
            final App app=(App)getActivity().getApplication();
            // 入力欄にフォーカスがある時
			if(view instanceof EditText) {
                setupSoftInput();
                app.inputMethods.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            } else {
                final Dialog dialog=getDialog();
                if(dialog!=null) {
                    final Window win=dialog.getWindow();
                    if(win!=null) {
                        win.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                }
                app.hideKeyboard(getView());
            }
        }
	}

	public InputDialog(int i) {
		super(0);
	}
}
