/*
 * Deletes duplicate history entries and shows the count that the database call returns. start runs
 * the deletion, and stop clears the config duplicate flag, shows the count, reloads the main tab's
 * current list and dismisses the dialog. Both methods return early once the activity is gone.
 */
package app.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.copyhistory.service.ServiceHelper;
import elsaren.copyhistory.App;
import elsaren.copyhistory.screen.MainActivity;

public final class DuplicateTask extends ServiceHelper {
    public final DuplicateDialog dialog;
    public final MainActivity activity;
    public final App app;
    public final ProgressBar progressBar;
    public final TextView countText;
    public final String label;
    public int count;

    public DuplicateTask(final ProgressBar progressBar, final TextView countText, final DuplicateDialog dialog, final String label, final App app, final MainActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
        this.app = app;
        this.progressBar = progressBar;
        this.countText = countText;
        this.label = label;
        this.count = 0;
    }

    @Override
    public final void start() {
        if (activity.isGone())
            return;

        // 重複を削除して件数を得る
        count = app.getHistoryDatabase().countOrDeleteDuplicates(true);
    }

    @Override
    public final void stop() {
        // If the activity went away during deletion, the duplicate flag stays set and no view is
        // touched.
        if (activity.isGone())
            return;

        app.config.duplicate = false;

        progressBar.setVisibility(View.GONE);
        countText.setText(label + " " + count);
        // The current tab is reloaded before dismissing, so the list no longer shows removed
        // entries.
        activity.mainTab.reloadCurrent(true);
        dialog.dismiss();
    }
}
