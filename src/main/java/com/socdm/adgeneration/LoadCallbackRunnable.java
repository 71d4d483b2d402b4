/*
 * Defers one static ADGController notification as a Runnable: kind 0 treats the target as an
 * OnAdLoadCallback for notifyLoadCallback, and any other kind treats it as an
 * OnRotationTimerFireCallback for fireRotationTimer.
 */
package com.socdm.adgeneration;

public final class LoadCallbackRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public LoadCallbackRunnable(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> ADGController.notifyLoadCallback((ADGController.OnAdLoadCallback) this.target);
            default -> ADGController.fireRotationTimer((ADGController.OnRotationTimerFireCallback) this.target);
        };
    }
}
