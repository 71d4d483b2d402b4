/*
 * Counts duplicate history entries without deleting them, for the duplicate dialog. start waits
 * two seconds and then counts, and stop applies the result to the dialog; both return early once
 * the activity is gone. With no duplicates, stop clears the config flag and closes the dialog.
 * Otherwise it enables the delete button and gives it a listener that carries the deletion task.
 */
package app.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.copyhistory.service.ServiceHelper;
import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;

public final class DuplicateCountTask extends ServiceHelper {
    public final DuplicateDialog dialog;
    public final MainActivity activity;
    public final App app;
    public final TextView deleteButton;
    public final ProgressBar progressBar;
    public final TextView countText;
    public final String label;
    public final TextView cancelButton;
    public final LoadRunnable task;
    public int count;

    public DuplicateCountTask(DuplicateDialog dialog, MainActivity activity, App app, TextView deleteButton, ProgressBar progressBar, TextView countText, String label, TextView cancelButton, LoadRunnable task) {
        this.dialog = dialog;
        this.activity = activity;
        this.app = app;
        this.deleteButton = deleteButton;
        this.progressBar = progressBar;
        this.countText = countText;
        this.label = label;
        this.cancelButton = cancelButton;
        this.task = task;
        this.count = 0;
    }

    @Override
    public final void start() {
        if (activity.isGone())
            return;

        try {
            // An interrupted sleep is ignored, and counting goes ahead.
            Thread.sleep(2000L);
        } catch (Exception e) {
            // ignore
        }
        // 削除せずに件数だけ数える
        count = app.getHistoryDatabase().countOrDeleteDuplicates(false);
    }

    @Override
    public final void stop() {
        if (activity.isGone())
            return;

        // With zero duplicates, the config duplicate flag is cleared, a toast is shown and the
        // dialog closes, so the delete button never gets enabled.
        if (count == 0) {
            app.config.duplicate = false;
            app.showLocalizedToast(R.string.dup_nothing, 1);
            dialog.dismiss();
            return;
        }
        deleteButton.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        // With label "Duplicates" and count 3, this shows "Duplicates 3".
        countText.setText(label + " " + count);
        // The listener is attached only here, together with enabling the button, so deleting can
        // only start after a non-zero count.
        deleteButton.setOnClickListener(new ClickListener(deleteButton, cancelButton, task, 1));
    }
}
