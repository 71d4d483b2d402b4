/*
 * Ad unit that can be displayed on an activity and tracks whether it is currently on screen.
 * Visibility changes reach AdManager through AdDismissRunnable on the main handler. Results go
 * through AdTaskRunnable kind 1, which calls onShow.
 */
package elsaren.global.ads;

import app.base.BaseApplication;
import elsaren.global.screen.ActivityBase;

public abstract class ShowableAd extends AdUnit {
    public boolean shown;

    public abstract boolean showAd(ActivityBase activityBase);

    public ShowableAd(AdHost adHost) {
        super(adHost);
    }

    public final void changeVisibility(boolean z) {
        // Sets loadFailed to the opposite of the new visibility before the manager is updated
        // asynchronously.
        this.loadFailed = !z;
        this.shown = z;
        this.app.mainHandler.post(new AdDismissRunnable(this, z));
    }

    @Override // elsaren.global.ads.AdUnit
    public final boolean isAvailable() {
        // A unit that is on screen is never available, whatever the base class reports.
        return !this.shown && super.isAvailable();
    }

    public final boolean tryShow2(ActivityBase activityBase) {
        if (this.initStarted && this.verified && isFailed() && !this.loading) {
            boolean showAd = showAd(activityBase);
            // Only a successful showAd marks the unit shown and clears failed.
            if (showAd) {
                this.shown = true;
                this.failed = false;
            }
            return showAd;
        }
        return false;
    }

    @Override // elsaren.global.ads.AdUnit
    public final void onResult(boolean z) {
        AdManager adManager = (AdManager) this.owner;
        BaseApplication baseApplication = adManager.app;
        if (z) {
            // A positive result cancels the pending dismiss task. In either case the manager stops
            // holding this unit as pending, and onShow is posted.
            baseApplication.mainHandler.removeCallbacks(adManager.dismissTask);
        }
        if (adManager.pending == this) {
            adManager.pending = null;
        }
        baseApplication.mainHandler.post(new AdTaskRunnable(adManager, 1));
    }
}
