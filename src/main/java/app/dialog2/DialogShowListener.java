/*
 * Runs when the AlertDialog appears and gives its positive button a DialogClickListener bound to
 * this object. This object carries the dialog and application that the handler may need.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.base.BaseApplication;
import app.handlers.DialogClickListener;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final BaseApplication application;

    public DialogShowListener(AlertDialog dialog, BaseApplication application) {
        this.dialog = dialog;
        this.application = application;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // A listener set directly on the Button replaces AlertDialog's auto-dismiss, so the dialog
        // stays open unless the handler closes it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                new DialogClickListener(this, 16));
    }
}
