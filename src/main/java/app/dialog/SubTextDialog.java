/*
 * Shows a closable dialog of five boolean rows (subCopy, subDate, subLock, subSize, subVer) bound
 * through rowBool. The dialog is built once on the first onCreateDialog and the cached instance is
 * returned afterwards. Each dismissal asks the main tab to update its selection.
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

public class SubTextDialog extends BaseDialogFragment {
    public android.app.AlertDialog dialog;
    public MainActivity activity;

    public SubTextDialog() {
        super(0);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        if (null == dialog) {
            activity = (MainActivity) getActivity();
            final View sv = activity.inflateView(R.layout.dlg_sub_text);
            activity.rowBool(sv.findViewById(R.id.subCopy));
            activity.rowBool(sv.findViewById(R.id.subDate));
            activity.rowBool(sv.findViewById(R.id.subLock));
            activity.rowBool(sv.findViewById(R.id.subSize));
            activity.rowBool(sv.findViewById(R.id.subVer));

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setNegativeButton(R.string.close, null);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle(R.string.sub_text);
            dialog.setView(sv);
        }
        return dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Uses the activity stored on first creation. Since the dialog closes on an outside touch
        // as well as on Close, this update follows every way it is closed.
        activity.mainTab.invalidateAll();
    }

    public SubTextDialog(int i) {
        super(0);
    }
}
