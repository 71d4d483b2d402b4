/*
 * Shows a closable dialog with two boolean rows, favScr and favWin, bound through rowBool. The
 * view and dialog are made only on the first onCreateDialog and reused afterwards. Any dismissal
 * makes the main tab update its selection.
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

public class StarIconDialog extends BaseDialogFragment {
    public android.app.AlertDialog dialog;
    public MainActivity activity;

    public StarIconDialog() {
        super(0);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        if (null == dialog) {
            activity = (MainActivity) getActivity();
            final View sv = activity.inflateView(R.layout.dlg_star_icon);
            activity.rowBool(sv.findViewById(R.id.favScr));
            activity.rowBool(sv.findViewById(R.id.favWin));

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setNegativeButton(R.string.close, null);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle(R.string.star_icon);
            dialog.setView(sv);
        }
        return dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs whichever way the dialog closes, touch outside included, so the main tab always
        // reflects the rows' new values.
        activity.mainTab.invalidateAll();
    }

    public StarIconDialog(int i) {
        super(0);
    }
}
