/*
 * Shows a closable dialog of four boolean rows (aicPhone, aicMail, aicURL, aicLine) bound through
 * rowBool. The first onCreateDialog builds and caches the dialog, and later calls return the same
 * one. Dismissing it in any way makes the main tab update its selection.
 */
package app.dialog;

import app.dialog2.BaseDialogFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;

public class AutoIconDialog extends BaseDialogFragment {
    public AlertDialog dialog;
    public MainActivity activity;

    public AutoIconDialog() {
        super(0);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        if (null == dialog) {
            activity = (MainActivity) getActivity();
            final View sv = activity.inflateView(R.layout.dlg_auto_icon);
            activity.rowBool(sv.findViewById(R.id.aicPhone));
            activity.rowBool(sv.findViewById(R.id.aicMail));
            activity.rowBool(sv.findViewById(R.id.aicURL));
            activity.rowBool(sv.findViewById(R.id.aicLine));

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setNegativeButton(R.string.close, null);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle(R.string.auto_icon);
            dialog.setView(sv);
        }
        return dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The activity comes from the first creation. The update runs after Close and after an
        // outside touch alike, so the main tab reflects changed rows.
        activity.mainTab.invalidateAll();
    }

    public AutoIconDialog(int i) {
        super(0);
    }
}
