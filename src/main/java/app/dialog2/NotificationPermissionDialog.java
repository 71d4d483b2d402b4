/*
 * Shows a non-cancelable notice, rebuilt on every call. Its only OK button is handled by
 * DialogClickHandler with this fragment and the activity.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;

import app.handlers.DialogClickHandler;
import elsaren.copyhistory.R;
import elsaren.global.screen.ActivityBase;

public class NotificationPermissionDialog extends BaseDialogFragment {
    public static final int NONE = 0;
    public ActivityResultLauncher<String> permissionLauncher;

    public NotificationPermissionDialog() {}

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final ActivityBase activity = (ActivityBase) getActivity();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton(android.R.string.ok, new DialogClickHandler(this, activity, 4));


        final AlertDialog dialog = builder.create();
        if (null != dialog) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        // Because the fragment cannot be cancelled either, the OK button is the only way to close
        // the dialog.
        setCancelable(false);

        // The message comes from the activity's resources each time the dialog is built.
        dialog.setMessage(activity.getString(R.string.gl_post_notification));
        return dialog;
    }

    /**
     * The argument is ignored, so this constructor behaves like the no-argument one.
     */
    public NotificationPermissionDialog(int i) {}
}
