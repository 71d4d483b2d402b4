/*
 * A Runnable whose work (execute) is guarded: an exception is logged instead of ending the
 * thread or the looper.
 */
package app.task;

import app.base.Utils;

public abstract class SafeRunnable implements Runnable {
    public abstract void execute();

    @Override
    public void run() {
        try {
            execute();
        } catch (Exception e) {
            Utils.logError(e);
        }
    }
}
