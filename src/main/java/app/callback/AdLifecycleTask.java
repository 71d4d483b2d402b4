/*
 * Wraps one call on an ADG instance as a Runnable so it can be posted and run later, with op fixed
 * at construction choosing which method runs.
 */
package app.callback;

import com.socdm.d.adgeneration.ADG;

public final class AdLifecycleTask implements Runnable {
    public final int op;
    public final ADG adg;

    public AdLifecycleTask(ADG adg, int operation) {
        op = operation;
        this.adg = adg;
    }

    @Override
    public final void run() {
        // op 0 calls d and 1 calls f; any other value, negatives included, calls stop.
        switch (op) {
            case 0:
                adg.d();
                break;
            case 1:
                adg.f();
                break;
            default:
                adg.stop();
                break;
        }
    }
}
