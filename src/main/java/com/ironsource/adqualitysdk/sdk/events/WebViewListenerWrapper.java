/*
 * Pairs two WebView ad listeners. Every callback is passed straight to delegate with the WebView
 * and root view, and afterwards a task with the same arguments is queued for listener through
 * ThreadPoster.post. Delegate therefore handles the event inside the caller's call, while listener
 * gets it only after delegate returns; if delegate throws, the listener's task is never posted.
 * Overloads carrying a TrackedView or WebViewMessageHandler map to their own task classes, so
 * those extra arguments also reach listener.
 */
package com.ironsource.adqualitysdk.sdk.events;

import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;

public final class WebViewListenerWrapper extends WebViewAdListener {

    /**
     * Called first in every override with no null check, so it must be supplied.
     */
    public final WebViewAdListener delegate;

    /**
     * Reached only through posted tasks; each task is built with the arguments in the order the
     * callback received them.
     */
    public final WebViewAdListener listener;

    public WebViewListenerWrapper(ScriptFrame frame, WebViewAdListener delegate, WebViewAdListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public final void onAdShown(JSONObject configurationData, WebView webView, View rootView) {
        delegate.onAdShown(configurationData, webView, rootView);
        ThreadPoster.post(new AdShownTask(listener, configurationData, webView, rootView));
    }

    @Override
    public final void onAdClicked(JSONObject configurationData, WebView webView, View rootView) {
        delegate.onAdClicked(configurationData, webView, rootView);
        ThreadPoster.post(new AdClickedTask(listener, configurationData, webView, rootView));
    }

    @Override
    public final void onAdImpression(JSONObject configurationData, WebView webView, View rootView) {
        delegate.onAdImpression(configurationData, webView, rootView);
        ThreadPoster.post(new AdImpressionTask(listener, configurationData, webView, rootView));
    }

    @Override
    public final void onAdLoaded(JSONObject configurationData, WebView webView, View rootView) {
        delegate.onAdLoaded(configurationData, webView, rootView);
        ThreadPoster.post(new AdLoadedTask(listener, configurationData, webView, rootView));
    }

    /**
     * Argument order here is WebView, TrackedView, then root view, and the task constructor
     * receives them in that same order.
     */
    @Override
    public final void onAdLoaded(
            JSONObject configurationData,
            WebView webView,
            TrackedView nativeMediaView,
            View rootView
    ) {
        delegate.onAdLoaded(configurationData, webView, nativeMediaView, rootView);
        ThreadPoster.post(new AdLoadedWithViewTask(listener, configurationData, webView, nativeMediaView, rootView));
    }

    @Override
    public final void onAdFailed(JSONObject configurationData, WebView webView, View rootView) {
        delegate.onAdFailed(configurationData, webView, rootView);
        ThreadPoster.post(new AdFailedTask(listener, configurationData, webView, rootView));
    }

    @Override
    public final void onAdFailed(
            JSONObject configurationData,
            WebView webView,
            WebViewMessageHandler error,
            View rootView
    ) {
        delegate.onAdFailed(configurationData, webView, error, rootView);
        ThreadPoster.post(new AdFailedWithErrorTask(listener, configurationData, webView, error, rootView));
    }

    /**
     * Event callbacks follow the same delegate-then-post order as the lifecycle callbacks above.
     */
    @Override
    public final void onAdEvent(
            JSONObject configurationData,
            WebView webView,
            TrackedView eventWebView,
            View rootView
    ) {
        delegate.onAdEvent(configurationData, webView, eventWebView, rootView);
        ThreadPoster.post(new AdEventTask(listener, configurationData, webView, eventWebView, rootView));
    }

}
