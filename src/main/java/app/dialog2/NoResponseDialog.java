/*
 * Builds a dialog once, with two routes through NoResponseClickListener and a checkbox handled by
 * DialogClickListener. Action 0 hangs on gl_cas; action 1 hangs on the option text and the warning
 * view. The warning shows only when bit 0 of cached optimize flags is set. Each call resyncs the
 * checkbox with whether backupFile's notifyFile exists.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import app.base.BaseApplication;
import app.base.FileUtils2;
import app.base.ServiceState;
import app.base.Utils;
import app.core.AdCoordinator;
import app.handlers.DialogClickListener;
import elsaren.copyhistory.R;
import elsaren.global.screen.ActivityBase;

public class NoResponseDialog extends BaseDialogFragment {
    /**
     * Set by the caller; while it is null, the checkbox is left as it is.
     */
    public ServiceState backupFile;
    /**
     * Read by NoResponseClickListener action 0, which turns a value of 0 into null.
     */
    public int selectedOption;
    public CheckBox checkBox;
    public AlertDialog dialog;

    public NoResponseDialog() {}

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        if (null == dialog) {
            final ActivityBase activity = (ActivityBase) getActivity();
            final BaseApplication application = (BaseApplication) activity.getApplication();

            final View dlg_view = activity.inflateView(R.layout.gl_dlg_no_response);

            final View gl_cas = dlg_view.findViewById(R.id.gl_cas);
            gl_cas.setOnClickListener(new NoResponseClickListener(this, activity, 0));

            final NoResponseClickListener clickHandler = new NoResponseClickListener(this, activity, 1);
            final View optWarning = dlg_view.findViewById(R.id.opt_warn2);

            // 初回だけ計算して保持する
            final AdCoordinator flagsHolder = application.getSecondaryStore();
            // The store is an untyped field reached through getSecondaryStore, and it must hold an
            // Integer or nothing. Anything else makes this cast throw.
            Integer flags = (Integer) flagsHolder.store;
            // The flags are read from file only while the store is empty, then kept for later
            // builds.
            if (flags == null) {
                flags = FileUtils2.readOptimizeFlags((BaseApplication) flagsHolder.owner);
                flagsHolder.store = flags;
            }
            // For example, flags 1 shows the warning, while flags 2 hides it because 2 & 1 = 0.
            Utils.setVisible(optWarning, (flags & 1) != 0);

            dlg_view.findViewById(R.id.tv_opt).setOnClickListener(clickHandler);
            optWarning.setOnClickListener(clickHandler);

            checkBox = dlg_view.findViewById(R.id.gl_chk);
            checkBox.setOnClickListener(new DialogClickListener(this, 17));

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setPositiveButton(R.string.close, null);

            dialog = builder.create();
            // Only outside touch is disabled here; the fragment stays cancelable, so a back press
            // still closes it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setView(dlg_view);
        }

        if ((null != checkBox) && (null != backupFile)) {
            // Runs on every call, so the box reflects the file as it is at each showing.
            checkBox.setChecked(backupFile.notifyFile.exists());
        }
        return dialog;
    }

    public NoResponseDialog(int i) {}
}
