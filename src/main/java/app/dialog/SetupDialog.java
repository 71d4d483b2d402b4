/*
 * Shows a first-time settings dialog with two boolean rows and refreshes the settings tab when it
 * closes. The AlertDialog is created once and cached; each later onCreateDialog only rebinds the
 * rows through rowBool. OK goes to ActionClickListener with code 1; Cancel just closes.
 */
package app.dialog;

import app.dialog2.BaseDialogFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import app.screen.SettingsPage;
import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;

public class SetupDialog extends BaseDialogFragment {
    public App app;
    public android.app.AlertDialog dialog;
    public MainActivity activity;

    public View useWindow;
    public View useButton;

    public SetupDialog() {
        super(0);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        if (null == dialog) {
            activity = (MainActivity) getActivity();
            app = (App) activity.getApplication();
            final View sv = activity.inflateView(R.layout.dlg_setup);
            useWindow = sv.findViewById(R.id.winUse);
            useButton = sv.findViewById(R.id.btnUse);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setPositiveButton(android.R.string.ok, new ActionClickListener(this, 1));
            builder.setNegativeButton(android.R.string.cancel, null);
            dialog = builder.create();
            dialog.setTitle(R.string.init_setting);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setView(sv);
        }
        // Runs on every showing, not only the first, so both rows reflect the current settings
        // each time the dialog opens.
        activity.rowBool(useWindow);
        activity.rowBool(useButton);
        return dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // tabRoot can be null when the settings tab has not been created, and then no refresh
        // happens.
        SettingsPage tab = activity.tabRoot;
        if (null != tab) {
            tab.refresh();
        }
    }

    public SetupDialog(int i) {
        super(0);
    }
}
