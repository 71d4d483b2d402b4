/*
 * Builds a dialog of five toggle rows inflated from a layout, each handed to the activity's
 * rowBool for binding, with only a close button. The dialog and activity are cached in fields, so
 * later onCreateDialog calls reuse the same view. Whenever the dialog is dismissed, the main tab
 * invalidates all its items so the changed settings show.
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

public class AutoLinkDialog extends BaseDialogFragment {
    public AlertDialog dialog;
    public MainActivity activity;

    public AutoLinkDialog()
    {
        super(0);
    }

    public AutoLinkDialog(int i)
    {
        super(0);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The view, rows and builder are set up only on the first call; later calls return the
        // cached dialog unchanged.
        if(dialog == null) {
            activity = (MainActivity)getActivity();

            View view = activity.inflateView(R.layout.dlg_auto_link);

            activity.rowBool(view.findViewById(R.id.lnkPhone));
            activity.rowBool(view.findViewById(R.id.lnkMail));
            activity.rowBool(view.findViewById(R.id.lnkURL));
            activity.rowBool(view.findViewById(R.id.lnkSMS));
            activity.rowBool(view.findViewById(R.id.lnkMap));

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setNegativeButton(R.string.close, null);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle(R.string.act_link);
            dialog.setView(view);
        }

        return dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Depends on activity having been set by onCreateDialog, which runs before the dialog can
        // be dismissed.
        activity.mainTab.invalidateAll();
    }
}
