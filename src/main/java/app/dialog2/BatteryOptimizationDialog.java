/*
 * Shows a non-cancelable message whose single OK button is handled by ActionClickListener with the
 * activity. The dialog is rebuilt on every call and never cached.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import app.dialog.ActionClickListener;
import elsaren.copyhistory.R;
import elsaren.global.screen.ActivityBase;

public class BatteryOptimizationDialog extends BaseDialogFragment {
    public BatteryOptimizationDialog() {}

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final ActivityBase activity = (ActivityBase) getActivity();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton(android.R.string.ok, new ActionClickListener(activity, 2));

        final AlertDialog dialog = builder.create();
        // The fragment is also made non-cancelable below, so back presses and outside touches
        // never close it and only OK does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        dialog.setMessage(activity.getString(R.string.gl_ign_bat));


        setCancelable(false);
        return dialog;
    }

    /**
     * The argument is ignored, so this constructor behaves like the no-argument one.
     */
    public BatteryOptimizationDialog(int i) {}
}
