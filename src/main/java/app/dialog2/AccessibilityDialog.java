/*
 * Shows a non-cancelable dialog with a message and a clickable option view. The dialog is built
 * once and cached in the dialog field. Later calls reuse it and only refresh the message text and
 * the option view's visibility from the public fields message and optionVisible, which the caller
 * sets before showing.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.base.Utils;
import app.dialog.CancelClickListener;
import app.handlers.ClickHandler;
import app.handlers.DialogClickHandler;
import elsaren.copyhistory.R;
import elsaren.global.screen.ActivityBase;

public class AccessibilityDialog extends BaseDialogFragment {
    public StringBuffer message;
    /**
     * Read only while the dialog is first built, so changing it afterwards has no effect on the
     * cached dialog.
     */
    public Integer titleResId = null;
    public Integer request = null;
    public TextView messageView;
    public View optionView;
    public boolean optionVisible = true;
    public AlertDialog dialog;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Building happens only on the first call. Every later call skips straight to the refresh
        // below.
        if (null == dialog) {
            final ActivityBase activity = (ActivityBase) getActivity();
            final View dlg_view = activity.inflateView(R.layout.gl_dlg_acs);

            messageView = dlg_view.findViewById(R.id.msg);

            optionView = dlg_view.findViewById(R.id.tv_opt);
            optionView.setOnClickListener(new ClickHandler(this, activity, 8));

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setPositiveButton(android.R.string.ok
                    , new DialogClickHandler(this, activity, 2)
            );
            builder.setNegativeButton(android.R.string.cancel
                    , new CancelClickListener(1)
            );

            dialog = builder.create();
            if (null != titleResId) {
                dialog.setTitle(titleResId);
            }
            if (null != dialog) {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
            // Both the dialog and the fragment are made non-cancelable. Back presses and outside
            // touches therefore never close it, and only the two buttons do.
            setCancelable(false);
            dialog.setView(dlg_view);
        }
        // This refresh runs on every call, so setting message or optionVisible before showing
        // again updates the reused dialog.
        if ((null != messageView) && (null != optionView)) {
            messageView.setText(message);
            Utils.setVisible(optionView, optionVisible);
        }

        return dialog;
    }
}
