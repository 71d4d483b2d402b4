/*
 * Task that starts the duplicate work: it makes the progress bar visible, then hands its stored
 * references to a DuplicateTask run through WorkRunner.runAsync. The constructor only stores
 * references, and nothing happens until run is called, as ClickListener kind 1 does.
 */
package app.dialog;

import android.widget.ProgressBar;
import android.widget.TextView;

import app.accessibility.WorkRunner;
import app.common.Task;
import elsaren.copyhistory.App;
import elsaren.copyhistory.screen.MainActivity;
import app.base.Utils;

public final class LoadRunnable implements Task {
    public final DuplicateDialog owner;
    public final ProgressBar awbar;
    public final MainActivity activity;
    public final App app;
    public final TextView messageView;
    public final String message;

    public LoadRunnable(ProgressBar progressBar, TextView textView, DuplicateDialog owner,String message, App app, MainActivity activity) {
        this.owner=owner;
        this.awbar=progressBar;
        this.activity=activity;
        this.app=app;
        this.messageView = textView;
        this.message=message;
    }

    @Override
    public void run() {
        final ProgressBar pb=this.awbar;

        // The bar is shown on the calling thread before the asynchronous task is started.
        Utils.setVisible(pb, true);
        new WorkRunner(new DuplicateTask(pb, messageView, owner,  message,app, this.activity)).runAsync();
    }
}
