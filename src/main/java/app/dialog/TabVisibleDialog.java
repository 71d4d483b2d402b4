/*
 * Shows toggle rows that control which tabs appear: three rows bound by the activity's rowBool and
 * a fourth bound by bindToggle with a BillingHolder. The view is built once and reused. On
 * dismiss, the three settings in app.config are written to the history database for the entries
 * with ids -3, -4 and -5, and the main tab reloads its current view.
 */
package app.dialog;

import app.dialog2.BaseDialogFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import app.handlers.BillingHolder;
import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;

/** タブ表示 */
public class TabVisibleDialog extends BaseDialogFragment {
    public App app;
    public AlertDialog dialog;

    public MainActivity activity;

    public TabVisibleDialog()
    {
        super(0);
    }

    public TabVisibleDialog(int i)
    {
        super(0);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        if(dialog == null) {
            activity = (MainActivity)getActivity();
            final
            View view = activity.inflateView(R.layout.dlg_tab_visible);
            app = (App) activity.getApplication();

            activity.rowBool(view.findViewById(R.id.tabAll));
            activity.rowBool(view.findViewById(R.id.tabSet));
            activity.rowBool(view.findViewById(R.id.tabCon));
            activity.bindToggle(view.findViewById(R.id.tabArea), new BillingHolder(this, 4));

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setNegativeButton(R.string.close, null);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle(R.string.system_tab_visible);
            dialog.setView(view);
        }

        return dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Runs on every dismissal, changed or not. The ids pair with config flags as -3 with
        // tabAll, -4 with tabSet and -5 with tabCon, and the writes come before the reload so that
        // it reads the new values.
        app.getHistoryDatabase().setShownAtRoot(-3L, app.config.tabAll);
        app.getHistoryDatabase().setShownAtRoot(-4L, app.config.tabSet);
        app.getHistoryDatabase().setShownAtRoot(-5L, app.config.tabCon);
        activity.mainTab.reloadCurrent(true);
    }
}
