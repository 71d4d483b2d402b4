/*
 * Builds a reset dialog with three checkable rows for settings, history and connection. The views
 * and dialog are created once per fragment instance. Each creation unchecks all three rows and
 * shows the connection row and its divider only when the main tab reports a history entry. OK and
 * Cancel get null listeners, so AlertDialog's default handling closes the dialog, and a
 * ShowListener of kind 1 is attached for when it is shown.
 */
package app.dialog;

import app.dialog2.BaseDialogFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import app.base.Utils;
import app.handlers.DialogClickListener;
import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;

public class ResetDialog extends BaseDialogFragment {
    public MainActivity activity;
    public App app;
    public AlertDialog dialog;
    public CompoundButton settingsCheck;
    public CompoundButton historyCheck;
    public CompoundButton connectionCheck;
    public View connectionView;
    public View connectionDivider;

    public ResetDialog() {
        super(0);
    }

    /**
     * Finds a CompoundButton inside the row and makes it inert, with no click listener, no clicks
     * and no focus. The row's own listener then toggles it, so a tap anywhere in the row acts
     * once.
     */
    public static CompoundButton setupCheck(View root) {
        CompoundButton check = Utils.findViewOfType(root, CompoundButton.class);
        check.setOnClickListener(null);
        check.setClickable(false);
        check.setFocusable(false);
        check.setFocusableInTouchMode(false);
        check.setChecked(false);
        // 行全体のクリックでチェックを切り替える
        root.setOnClickListener(new DialogClickListener(check, 9));
        return check;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Views and the dialog are built only on the first call; later calls reuse them and only
        // reset the state below.
        if (dialog == null) {
            activity = (MainActivity) getActivity();
            app = (App) activity.getApplication();
            View layout = activity.inflateView(R.layout.dlg_reset);
            settingsCheck = setupCheck(layout.findViewById(R.id.del_set));
            historyCheck = setupCheck(layout.findViewById(R.id.del_his));
            connectionView = layout.findViewById(R.id.del_con);
            connectionDivider = layout.findViewById(R.id.del_con_div);
            connectionCheck = setupCheck(connectionView);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setNegativeButton(android.R.string.cancel, null);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle(R.string.reset_pref);
            dialog.setView(layout);
            dialog.setOnShowListener(new ShowListener(this, 1));
        }
        // Choices are cleared on every creation, so a dialog shown again starts with nothing
        // checked.
        settingsCheck.setChecked(false);
        historyCheck.setChecked(false);
        connectionCheck.setChecked(false);
        // Visibility follows activity.mainTab.hasHistoryEntry() and is re-evaluated on each
        // creation.
        boolean copyServiceInstalled = activity.mainTab.hasHistoryEntry();
        Utils.setVisible(connectionView, copyServiceInstalled);
        Utils.setVisible(connectionDivider, copyServiceInstalled);

        return dialog;
    }

    /**
     * The int argument is ignored.
     */
    public ResetDialog(int i) {
        super(0);
    }
}
