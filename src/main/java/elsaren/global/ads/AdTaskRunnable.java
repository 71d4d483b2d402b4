/*
 * Runs one AdManager callback chosen by the kind code set at construction: 0 notifies and clears
 * the pending listener, then finishes the activity; 1 calls onShow; any other value reports a
 * result.
 */
package elsaren.global.ads;

public final class AdTaskRunnable implements Runnable {
    public final int kind;
    public final AdManager owner;

    public AdTaskRunnable(AdManager adManager, int i) {
        this.kind = i;
        this.owner = adManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        if (i == 0) {
            AdManager adManager = this.owner;
            AdListener2 adListener2 = adManager.pendingListener;
            if (adListener2 != null) {
                adListener2.onReady();
                // Cleared so this listener fires only once.
                adManager.pendingListener = null;
            }
            // Runs even when no listener was pending.
            adManager.activity.finish();
            return;
        }
        if (i != 1) {
            AdManager adManager2 = this.owner;
            AdListener2 adListener22 = adManager2.resultListener;
            if (adListener22 != null) {
                // Passes true once pendingListener has been cleared, for example by an earlier
                // kind-0 run, and false while it is still set.
                adListener22.onResult(adManager2.pendingListener == null);
                adManager2.resultListener = null;
                return;
            }
            return;
        }
        this.owner.onShow();
    }
}
