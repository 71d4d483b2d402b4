/*
 * Watches a path with a fixed FileObserver event mask and, when an event passes the 0x306 bit
 * test, posts target to the activity's UI thread unless the activity reports itself gone.
 */
package app.handlers;

import android.os.FileObserver;

import app.screen.ActionRunnable;

import elsaren.copyhistory.screen.MainActivity;

public final class MainFileObserver extends FileObserver {
    public final MainActivity activity;
    public final ActionRunnable target;

    public MainFileObserver(MainActivity activity, String path, ActionRunnable target) {
        super(path, 774);
        this.activity = activity;
        this.target = target;
    }

    @Override
    public final void onEvent(int e, String path) {
        if (((e) & 0x306) != 0) {
            if (!activity.isGone()) activity.runOnUiThread(target);
        }
    }
}
