/*
 * Native call handler that makes the WrappedWebViewApp given as its first argument the current
 * WebViewApp and returns null.
 */
package com.ironsource.adqualitysdk.sdk.events;

import com.unity3d.services.core.webview.WebViewApp;

import java.util.ArrayList;

public final class WebAppSetter implements NativeCallHandler {

    public final NativeModule module;

    public WebAppSetter(final NativeModule module) {
        this.module = module;
    }

    @Override
    public final Object invoke(final ArrayList args, final InvocationContext invocationContext) {
        // The cast only accepts a wrapper such as the one WebAppFactory builds, so a plain
        // WebViewApp throws here.
        WebViewApp.setCurrentApp((WrappedWebViewApp) args.get(0));
        return null;
    }
}
