/*
 * Binary gate on its own monitor: acquire waits until locked is false, logging and retrying on
 * interrupt, then sets it; release clears it and wakes one waiter.
 */
package app.filelock;

import app.base.Utils;

public final class Gate {
    public boolean locked;

    public final synchronized void acquire() {
        while (locked) {
            try {
                wait();
            } catch (InterruptedException e) {
                Utils.logError(e);
            }
        }
        locked = true;
    }

    public final synchronized void release() {
        locked = false;
        notify();
    }
}
