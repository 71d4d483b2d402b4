/*
 * Asks for confirmation with the a10_over message, offering OK, skip and cancel. OK goes to an
 * ActionClickListener with code 0 on the activity, and skip goes to CancelClickListener.
 * Cancelling with the back key runs the activity's importRunner.
 */
package app.dialog;

import app.dialog2.BaseDialogFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;

public class ConfirmDialog extends BaseDialogFragment {
    public AlertDialog dialog;

    public ConfirmDialog() {
        super(0);
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        MainActivity activity = (MainActivity) getActivity();
        // getActivity returns null once the fragment is detached, so the runner runs only while
        // attached.
        if (null != activity) activity.importRunner.run();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        if (null == dialog) {
            MainActivity activity = (MainActivity) getActivity();
            App app = (App) activity.getApplication();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setPositiveButton(android.R.string.ok, new ActionClickListener(activity, 0));
            builder.setNegativeButton(R.string.skip, new CancelClickListener(0));
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            // Keeps the back key active so that cancelling reaches onCancel, while touches outside
            // are ignored.
            setCancelable(true);
            dialog.setMessage(app.getLocalizedString(R.string.a10_over));
        }
        return dialog;
    }

    public ConfirmDialog(int i) {
        super(0);
    }
}
