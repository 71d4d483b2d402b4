/*
 * Applies a shown or hidden change of one showable ad to its AdManager, posted to the main handler
 * by ShowableAd.changeVisibility.
 */
package elsaren.global.ads;

public final class AdDismissRunnable implements Runnable {
    public final ShowableAd adUnit;
    public final boolean visible;

    public AdDismissRunnable(ShowableAd showableAd, boolean z) {
        this.adUnit = showableAd;
        this.visible = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AdUnit adUnit = this.adUnit;
        AdManager adManager = (AdManager) adUnit.owner;
        boolean z = this.visible;
        // Shown: cancel the pending dismiss task, set this network's mask bit in lockCount and
        // report to the app's manager. Hidden while current: clear it, advance index and call
        // onShow so the next unit is tried.
        if (z) {
            adManager.app.mainHandler.removeCallbacks(adManager.dismissTask);
            adManager.lockCount |= adUnit.getNet().mask;
            if (adManager.current == adUnit) {
                adManager.current = null;
            }
        } else if (adManager.current == adUnit) {
            adManager.current = null;
            adManager.index++;
            adManager.onShow();
        }
        if (z) {
            adUnit.app.adManager.onAdShown(adUnit);
        }
    }
}
