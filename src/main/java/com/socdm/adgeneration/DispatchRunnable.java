/*
 * Wraps one deferred call to ADG or ADGController as a Runnable, with kind choosing the call and
 * the target and argument cast to fit it.
 */
package com.socdm.adgeneration;

import android.webkit.WebView;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchRunnable(final Object target, final Object argument, final int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Each kind needs its own types: for example, kind 2 expects an OnAdLoadCallback target
        // and an ADGErrorCode argument. Any kind above 3 passes the argument uncast to
        // handleResult, and kinds 1 and 4+ always pass null second.
        switch (this.kind) {
            case 0 -> ((ADG.ADGWebViewClient) this.target).handleWebView((WebView) this.argument);
            case 1 -> ((ADGController) this.target).handleError((ADGConsts.ADGErrorCode) this.argument, null);
            case 2 -> ADGController.notifyError((ADGController.OnAdLoadCallback) this.target, (ADGConsts.ADGErrorCode) this.argument);
            case 3 -> ADGController.notifyResponse((ADGController.OnAdLoadCallback) this.target, (ADGResponse) this.argument);
            default -> ((ADGController) this.target).handleResult(this.argument, null);
        }
    }
}
