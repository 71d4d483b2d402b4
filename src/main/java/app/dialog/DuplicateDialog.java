/*
 * Builds the duplicate cleanup dialog and, through a WorkRunner, starts DuplicateCountTask at
 * once; that task later enables the delete button or closes the dialog. For users without a
 * subscription, the config duplicate flag is set, a premium message is shown and the cancel button
 * gets a premium label and a different listener. Subscribers get a plain cancel listener. Touching
 * outside and the back key don't cancel the dialog.
 */
package app.dialog;

import app.dialog2.BaseDialogFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.accessibility.WorkRunner;
import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;

public class DuplicateDialog extends BaseDialogFragment {
    public static final int DEFAULT_VALUE = 0;

    public DuplicateDialog() {
        super(0);
    }

    @Override
    public final Dialog onCreateDialog(Bundle saveInstanceState) {
        MainActivity activity = (MainActivity) getActivity();
        App app = (App) activity.getApplication();
        boolean premium = app.hasAnySubscription();

        View layout = activity.inflateView(R.layout.dlg_duplicate);
        final ProgressBar pb = layout.findViewById(R.id.pb);
        final TextView tv = layout.findViewById(R.id.tv);
        final TextView msg = layout.findViewById(R.id.msg);
        final TextView cancel = layout.findViewById(R.id.cancel);
        final TextView delete = layout.findViewById(R.id.delete);
        // Delete stays disabled until the count task finishes with a non-zero count.
        delete.setEnabled(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        final String label = app.getLocalizedString(R.string.dup_clean_cnt);
        // The deletion runnable is created here but only passed to the count task, which hands it
        // to the delete button's listener.
        final LoadRunnable task = new LoadRunnable(pb, tv, this, label, app, activity);
        if (!premium) {
            app.config.duplicate = true;
            msg.setText(R.string.dup_clean_prem);
            cancel.setText(R.string.gl_prd_premium_m);
            cancel.setOnClickListener(new ClickListener(this, app, activity, DEFAULT_VALUE));
        } else {
            cancel.setOnClickListener(new ButtonClickListener(this, DEFAULT_VALUE));
        }
        final AlertDialog dialog = builder.create();
        // Shows the label followed by " ..." while counting; the count task replaces this with the
        // number.
        tv.setText(label + " ...");
        new WorkRunner(new DuplicateCountTask(this, activity, app, delete, pb, tv, label, cancel, task)).runAsync();
        dialog.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        dialog.setView(layout);
        dialog.setTitle(app.getLocalizedString(R.string.dup_clean));
        return dialog;
    }

    /**
     * The int argument is ignored, and construction matches the no-argument constructor.
     */
    public DuplicateDialog(int i2) {
        super(0);
    }
}
