/*
 * Rewires the positive button of an EditDialog or ResetDialog when it is shown, giving it a
 * DialogClickListener chosen by kind. Setting the button's own click listener bypasses the
 * AlertDialog's automatic dismiss, leaving closing to the new listener.
 */
package app.dialog;

import app.dialog2.BaseDialogFragment;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.annotation.NonNull;

import app.handlers.DialogClickListener;

public final class ShowListener implements DialogInterface.OnShowListener
{
    public final int kind;
    /**
     * Cast in onShow to the concrete dialog type that kind implies.
     */
    @NonNull
    public final BaseDialogFragment owner;

    public ShowListener(@NonNull final BaseDialogFragment owner, final int kind)
    {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onShow(final DialogInterface dialog)
    {
        // Kind 0 expects an EditDialog owner and any other kind a ResetDialog; a mismatched owner
        // throws ClassCastException.
        switch(kind) {
            case 0:
                final Button b0 = ((EditDialog)owner).dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b0.setOnClickListener(new DialogClickListener(this, 7));
                break;

            default:
                final Button b1 = ((ResetDialog)owner).dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b1.setOnClickListener(new DialogClickListener(this, 8));
                break;
        }
    }
}
