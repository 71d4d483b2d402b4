/*
 * Shows a fixed explanatory text with Cancel and a positive button labelled gl_sys_setting. The
 * positive click goes to ActionClickListener with this fragment. The dialog is built once and the
 * cached instance is returned afterwards.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.dialog.ActionClickListener;
import elsaren.copyhistory.R;
import elsaren.global.screen.ActivityBase;

public class FixDialog extends BaseDialogFragment {
    public AlertDialog dialog;

    public FixDialog() {}

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Building happens only on the first call; later calls return the cached dialog unchanged.
        if (null == dialog) {
            final ActivityBase activity = (ActivityBase) getActivity();

            final View dlg_view = activity.inflateView(R.layout.gl_dlg_opt_tv);

            final TextView tv = dlg_view.findViewById(R.id.tv);
            tv.setText(R.string.gl_opt2_fix_m);

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            // A null listener makes Cancel simply dismiss.
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(R.string.gl_sys_setting
                    , new ActionClickListener(this, 3));
            dialog = builder.create();
            // With outside touch and the fragment's cancel both disabled, only the two buttons
            // close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            setCancelable(false);
            dialog.setView(dlg_view);
        }
        return dialog;
    }

    /**
     * The argument is ignored, so this constructor behaves like the no-argument one.
     */
    public FixDialog(int i2) {}
}
