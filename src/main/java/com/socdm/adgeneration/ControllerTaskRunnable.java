/*
 * Runs one ADGController lifecycle operation, chosen by kind, as a Runnable.
 */
package com.socdm.adgeneration;

public final class ControllerTaskRunnable implements Runnable {
    public final int kind;
    public final ADGController controller;

    public ControllerTaskRunnable(final ADGController controller, final int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Kind 0 starts, 1 resumes, 2 stops, 3 pauses, and any higher value destroys; start, stop
        // and destroy each receive a null CompletionCallback.
        switch (this.kind) {
            case 0 -> this.controller.startWithCallback((ADGController.CompletionCallback) null);
            case 1 -> this.controller.resumeInternal();
            case 2 -> this.controller.stopWithCallback((ADGController.CompletionCallback) null);
            case 3 -> this.controller.pauseInternal();
            default -> this.controller.destroyWithCallback((ADGController.CompletionCallback) null);
        };
    }
}
