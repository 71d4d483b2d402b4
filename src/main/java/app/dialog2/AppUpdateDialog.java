/*
 * Shows a non-cancelable update notice, rebuilt on every call. Once the dialog appears,
 * DialogShowListener rewires its OK button, so the click reaches that listener's handler instead
 * of the default dismiss.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import app.base.BaseApplication;
import elsaren.copyhistory.R;
import elsaren.global.screen.ActivityBase;

public class AppUpdateDialog extends BaseDialogFragment {
    public AppUpdateDialog() {}

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final ActivityBase activity = (ActivityBase) getActivity();
        final BaseApplication application = (BaseApplication) activity.getApplication();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The null listener still makes AlertDialog create the positive button, which onShow later
        // needs to find.
        builder.setPositiveButton(android.R.string.ok, null);
        final AlertDialog dialog = builder.create();

        if (null != dialog) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        // Making the fragment non-cancelable as well leaves the OK button as the only way out.
        setCancelable(false);

        dialog.setTitle(R.string.gl_app_update);
        dialog.setMessage(application.getLocalizedString(R.string.gl_app_update_m));


        // The button can be fetched only after the dialog is shown, which is why the rewiring
        // waits for onShow.
        dialog.setOnShowListener(new DialogShowListener(dialog, application));
        return dialog;
    }

    /**
     * The argument is ignored, so this constructor behaves like the no-argument one.
     */
    public AppUpdateDialog(int i) {}
}
