/*
 * Shows a progress layout in a dialog built once and cached. A button labelled Cancel sits in the
 * positive slot with no listener, so pressing it only dismisses.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import elsaren.copyhistory.R;
import elsaren.global.screen.ActivityBase;

public class ProgressDialog extends BaseDialogFragment {

    public AlertDialog dialog;

    public ProgressDialog() {}

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Building happens only on the first call; later calls return the same dialog.
        if (null == dialog) {
            final ActivityBase activity = (ActivityBase) getActivity();
            final View view = activity.inflateView(R.layout.gl_dlg_progress);
            TextView tv = view.findViewById(R.id.tv);

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setPositiveButton(android.R.string.cancel, null);
            dialog = builder.create();
            // Outside touches are ignored, but the fragment stays cancelable, so a back press
            // closes it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setView(view);
            setCancelable(true);

        }
        return dialog;
    }

    /**
     * The argument is ignored, so this constructor behaves like the no-argument one.
     */
    public ProgressDialog(int i) {}
}
