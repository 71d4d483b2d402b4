/*
 * Shows a closable dialog with two boolean rows, runIcon and runTap, bound through rowBool. The
 * dialog and its rows are created only on the first onCreateDialog and reused after that. Closing
 * it in any way makes the main tab update its selection.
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

public class AppLinkDialog extends BaseDialogFragment {
    public android.app.AlertDialog dialog;
    public MainActivity activity;

    public AppLinkDialog() {
        super(0);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        if (null == dialog) {
            activity = (MainActivity) getActivity();
            final View sv = activity.inflateView(R.layout.dlg_apk_row);
            activity.rowBool(sv.findViewById(R.id.runIcon));
            activity.rowBool(sv.findViewById(R.id.runTap));

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setNegativeButton(R.string.close, null);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle(R.string.app_link);
            dialog.setView(sv);
        }
        return dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The activity field is set only on first creation and reused here. The update runs
        // however the dialog was closed, so the main tab picks up any toggled row.
        activity.mainTab.invalidateAll();
    }

    public AppLinkDialog(int i) {
        super(0);
    }
}
