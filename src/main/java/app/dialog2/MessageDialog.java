/*
 * Builds a fresh message dialog on each call from public fields the caller sets first. With no
 * okListener it shows only a Close button. Otherwise OK runs okListener and Cancel goes to
 * CancelClickListener.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.dialog.CancelClickListener;
import elsaren.copyhistory.R;
import elsaren.global.screen.ActivityBase;

public class MessageDialog extends BaseDialogFragment {
    public int titleRes;
    public int iconRes;
    public CharSequence title;
    public CharSequence message;
    public DialogInterface.OnClickListener okListener;

    public MessageDialog() {}

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final ActivityBase activity = (ActivityBase) getActivity();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (null == okListener) {
            builder.setNegativeButton(R.string.close, null);
        } else {
            builder.setPositiveButton(android.R.string.ok, okListener);
            builder.setNegativeButton(android.R.string.cancel, new CancelClickListener(2));
        }

        final AlertDialog dialog = builder.create();

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // A non-null title wins, and titleRes is used only when title is null and titleRes is
        // nonzero. For example, title null with titleRes 0 calls setTitle(null), which shows no
        // title.
        if ((title != null) || (titleRes == 0)) {
            dialog.setTitle(title);
        } else {
            dialog.setTitle(titleRes);
        }

        dialog.setMessage(message);
        // AlertDialog treats icon id 0 as no icon, so leaving iconRes at its default shows none.
        dialog.setIcon(iconRes);

        return dialog;
    }

    /**
     * The argument is ignored, so this constructor behaves like the no-argument one.
     */
    public MessageDialog(int i) {}
}
