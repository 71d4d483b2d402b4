/*
 * Listener that WebViewTracker registers for each attached WebView, which routes that view's
 * events back into the tracker. Outgoing events are wrapped in a JSON message and dispatched
 * through the tracker. Incoming commands have the form code?data. The code picks one of five
 * actions: reprocess the view, post params with the window state, dispatch to the current tracked
 * target, remove, or write a log line. Load changes are handed off to another thread as a
 * LoadChangeTask.
 */
package com.ironsource.adqualitysdk.sdk.events;

import android.webkit.WebView;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.lang.ref.Reference;

import org.json.JSONObject;

public final class WebViewMessageHandler implements WebViewListener {

    public final WebViewTracker tracker;

    public WebViewMessageHandler(final WebViewTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onViewAttached(final WebView webView) {
        tracker.processView(webView);
    }

    @Override
    public final void sendEvent(final WebView webView, final String event) {
        try {
            // The inner object carries the event name and an event type marker.
            final JSONObject gatewayMessage = new JSONObject();
            gatewayMessage.put(MessageKeys.KEY_EVENT, event);
            gatewayMessage.put(MessageKeys.KEY_TYPE, MessageKeys.TYPE_EVENT);

            final JSONObject params = new JSONObject();
            // The event is nested under the params key, so the tracker receives a message of the
            // form params holding event and type.
            params.put(MessageKeys.KEY_PARAMS, gatewayMessage);

            tracker.dispatch(params, webView, this, tracker.getTrackingId(webView));

        } catch (Exception exception) {
            // Any failure while building or dispatching the message is logged and swallowed, so
            // sendEvent never throws to its caller.
            WebLogger.log(StringFog.decrypt("", ""), StringFog.decrypt("", ""), exception, false);
        }
    }

    @Override
    public final void handleCommand(final WebView webView, final String tag, final String command) {
        // The command is split at the first '?'. For example, "a?b=c" gives code "a" and data
        // "b=c". If the command has no '?', indexOf returns -1 and this substring throws.
        final String code = command.substring(0, command.indexOf('?'));
        final String data = command.substring(command.indexOf('?') + 1);
        if (code.equals(StringFog.decrypt("", ""))) {
            tracker.processView(webView);
        } else if (code.equals(StringFog.decrypt("", ""))) {
            // The data is URL-decoded and parsed as JSON; a bad or empty payload becomes an empty
            // JSONObject rather than an error.
            final JSONObject params = WebViewTracker.parseParams(tracker, data);
            tracker.putWindowState(params, webView, tracker.getTrackingId(webView));
        } else if (code.equals(StringFog.decrypt("", ""))) {
            final JSONObject params = WebViewTracker.parseParams(tracker, data);
            // The tracker's first session supplies the target. Its weak reference may already be
            // cleared, so target can be null even when a session exists.
            final ViewSession session = tracker.viewState;
            final Reference reference;
            final TrackedView target;
            if (session != null && (reference = session.state.viewTarget) != null) {
                target = (TrackedView) reference.get();
            } else {
                target = null;
            }
            tracker.dispatchTo(params, webView, target, tracker.getTrackingId(webView));
        } else if (code.equals(StringFog.decrypt("", ""))) {
            final JSONObject params = WebViewTracker.parseParams(tracker, data);
            // The id key is dropped before removal, just as WebViewTracker.sendMessage drops it.
            params.remove(MessageKeys.KEY_ID);
            tracker.remove(params, webView, tracker.getTrackingId(webView));
        } else if (code.equals(StringFog.decrypt("", ""))) {
            final JSONObject params = WebViewTracker.parseParams(tracker, data);
            final String logTag = params.optString(StringFog.decrypt("", ""));
            final String logClass = params.optString(StringFog.decrypt("", ""));
            final String logMessage = params.optString(StringFog.decrypt("", ""));
            final String logData = params.optString(StringFog.decrypt("", ""));
            // Errors while logging are caught and ignored here, so a bad log command cannot break
            // command handling.
            try {
                WebLogger.log(logTag, logClass, logMessage, logData);
            } catch (Throwable throwable) {
                // Logging failures are ignored
            }
        }
    }

    @Override
    public final void onLoadChanged(final WebView webView, final String url, final boolean pageFinished) {
        // The load change is posted to run later, not handled on the calling thread.
        ThreadPoster.post(new LoadChangeTask(this, webView, url, pageFinished));
    }
}
