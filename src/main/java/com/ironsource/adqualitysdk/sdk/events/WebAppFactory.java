/*
 * Native call handler that wraps the WebViewApp given as its first argument in a
 * WrappedWebViewApp, passing along this handler's module and the caller's invocation context.
 */
package com.ironsource.adqualitysdk.sdk.events;

import com.unity3d.services.core.webview.WebViewApp;

import java.util.ArrayList;

public final class WebAppFactory implements NativeCallHandler {

    public final NativeModule module;

    public WebAppFactory(final NativeModule module) {
        this.module = module;
    }

    @Override
    public final Object invoke(final ArrayList args, final InvocationContext invocationContext) {
        return new WrappedWebViewApp(module, (WebViewApp) args.get(0), invocationContext);
    }
}
