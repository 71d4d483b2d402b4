/*
 * Forwards each ad-view callback twice: first synchronously to delegate, then to listener by
 * wrapping the same arguments in a task handed to ThreadPoster.post. Every override keeps this
 * order, so delegate sees an event before the listener's task is posted. An exception thrown by
 * delegate stops the post for that event. Each callback, including the two onAdLoaded and two
 * onAdFailed overloads, has its own task class, which carries the arguments unchanged.
 */
package com.ironsource.adqualitysdk.sdk.events;

import android.app.Activity;
import android.view.View;

import org.json.JSONObject;

public final class DelegatingViewListener extends AdViewListener {

    /**
     * Receives every callback directly and first; it must be non-null, because each override calls
     * it without a check.
     */
    public final AdViewListener delegate;

    /**
     * Reached only through posted tasks, so its handling happens however ThreadPoster runs the
     * task, and only after delegate has returned.
     */
    public final AdViewListener listener;

    public DelegatingViewListener(ScriptFrame frame, AdViewListener delegate, AdViewListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public final void onAdShown(JSONObject configurationData, View rootView, Activity activity) {
        delegate.onAdShown(configurationData, rootView, activity);
        ThreadPoster.post(new AdShownTask(listener, configurationData, rootView, activity));
    }

    @Override
    public final void onAdClicked(JSONObject configurationData, View rootView, Activity activity) {
        delegate.onAdClicked(configurationData, rootView, activity);
        ThreadPoster.post(new AdClickedTask(listener, configurationData, rootView, activity));
    }

    @Override
    public final void onAdImpression(JSONObject configurationData, View rootView, Activity activity) {
        delegate.onAdImpression(configurationData, rootView, activity);
        ThreadPoster.post(new AdImpressionTask(listener, configurationData, rootView, activity));
    }

    @Override
    public final void onAdLoaded(JSONObject configurationData, View rootView, Activity activity) {
        delegate.onAdLoaded(configurationData, rootView, activity);
        ThreadPoster.post(new AdLoadedTask(listener, configurationData, rootView, activity));
    }

    /**
     * The variant with a TrackedView uses its own task class, so listener also gets the extra view
     * argument.
     */
    @Override
    public final void onAdLoaded(
            JSONObject configurationData,
            View rootView,
            TrackedView nativeMediaView,
            Activity activity
    ) {
        delegate.onAdLoaded(configurationData, rootView, nativeMediaView, activity);
        ThreadPoster.post(new AdLoadedWithViewTask(listener, configurationData, rootView, nativeMediaView, activity));
    }

    @Override
    public final void onAdFailed(JSONObject configurationData, View rootView, Activity activity) {
        delegate.onAdFailed(configurationData, rootView, activity);
        ThreadPoster.post(new AdFailedTask(listener, configurationData, rootView, activity));
    }

    /**
     * The error handler argument also reaches listener, through AdFailedWithErrorTask rather than
     * the plain failure task.
     */
    @Override
    public final void onAdFailed(
            JSONObject configurationData,
            View rootView,
            WebViewMessageHandler error,
            Activity activity
    ) {
        delegate.onAdFailed(configurationData, rootView, error, activity);
        ThreadPoster.post(new AdFailedWithErrorTask(listener, configurationData, rootView, error, activity));
    }

    @Override
    public final void onAdEvent(
            JSONObject configurationData,
            View rootView,
            TrackedView eventWebView,
            Activity activity
    ) {
        delegate.onAdEvent(configurationData, rootView, eventWebView, activity);
        ThreadPoster.post(new AdEventTask(listener, configurationData, rootView, eventWebView, activity));
    }

}
