/*
 * Turns ad callbacks into a single run of a deferred action. The first to arrive of ready, a
 * positive result or dismissal runs it once. Every callback first stores the current time in the
 * App config field alcool and saves through the activity's saveAndNotify, even after the action
 * has already run.
 */
package elsaren.global.ads;

import app.base.BaseApplication;
import app.handlers.DelayedAction;
import elsaren.copyhistory.App;
import elsaren.global.screen.ActivityBase;

public final class AdCompletionCallback extends AdListener2 {
    public final DelayedAction action;
    public final BaseApplication context;
    public final ActivityBase activity;
    /**
     * Starts true and is cleared just before the action runs, so each later callback only
     * refreshes the timestamp.
     */
    public boolean done = true;

    public AdCompletionCallback(DelayedAction delayedAction, BaseApplication baseApplication, ActivityBase activityBase) {
        this.action = delayedAction;
        this.context = baseApplication;
        this.activity = activityBase;
    }

    @Override // elsaren.global.ads.AdListener2
    public final void onReady() {
        touch();
        if (this.done) {
            this.done = false;
            this.action.run();
        }
    }

    @Override // elsaren.global.ads.AdListener2
    public final void onResult(boolean z) {
        touch();
        // A negative result only records the time, and the action waits for ready or dismissal.
        if (z && this.done) {
            this.done = false;
            this.action.run();
        }
    }

    @Override // elsaren.global.ads.AdListener2
    public final void onDismiss() {
        touch();
        if (this.done) {
            this.done = false;
            this.action.run();
        }
    }

    public final void touch() {
        ((App) this.context).config.alcool = System.currentTimeMillis();
        this.activity.saveAndNotify();
    }
}
