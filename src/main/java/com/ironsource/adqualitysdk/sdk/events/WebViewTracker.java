/*
 * Abstract tracker that watches WebViews and adds them to the BaseTracker messaging flow.
 * attachView registers a view once: it finds or creates the view's shared ViewSession, adds a
 * WebViewMessageHandler, and hooks layout changes. processView then runs the bridge task for that
 * view. Each later layout change or matching command calls processView again. Outgoing messages
 * are marked with whether the view is attached to a window, and messages sent through sendMessage
 * have their id removed first.
 */
package com.ironsource.adqualitysdk.sdk.events;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebViewTracker extends BaseTracker implements View.OnLayoutChangeListener {

    public static final String TAG = StringFog.decrypt("", "");

    /**
     * Weak keys let a WebView be garbage collected even though this tracker still holds its
     * session.
     */
    public final WeakHashMap<WebView, ViewSession> viewMap = new WeakHashMap<>();
    public List pending;
    public final ArrayList<WebViewListener> listenerList = new ArrayList<>();
    public WebBridge bridge;
    public boolean attached;
    public boolean enabled;
    public String identifier;
    /**
     * Holds the session of the first WebView attached, and is the source of the target for
     * dispatchTo commands.
     */
    public ViewSession viewState;

    public abstract Object getTrackingId(final WebView webView);

    @Override
    public final String getIdentifier(final Object trackingId) {
        return identifier;
    }

    public final void attachView(final WebView webView) {
        // A null view or one this tracker already holds is ignored, so repeated calls add no
        // second listener or layout hook.
        if (webView != null && !viewMap.containsKey(webView)) {
            final String namespace = StringFog.decrypt("", "");
            // Sessions come from a static map on ViewSession, so trackers attaching the same
            // WebView share one ViewSession.
            final WeakHashMap sessions = ViewSession.sessions;
            ViewSession viewState = (ViewSession) sessions.get(webView);
            if (viewState == null) {
                viewState = new ViewSession(webView, namespace);
                sessions.put(webView, viewState);
            }
            if (this.viewState == null) {
                this.viewState = viewState;
            }
            viewMap.put(webView, viewState);
            final WebViewMessageHandler listener = new WebViewMessageHandler(this);
            listenerList.add(listener);
            viewState.listeners.add(listener);
            processView(webView);
            webView.addOnLayoutChangeListener(this);
        }
    }

    /**
     * The view must already be in viewMap when enabled is true, since the looked-up session is
     * dereferenced without a null check.
     */
    public final void processView(final WebView webView) {
        final ViewSession viewState = viewMap.get(webView);
        if (enabled && viewState.state.trackable) {
            // The session is reset only for views not marked as ExcludedView; the bridge task
            // below still runs for excluded views.
            if (!(ViewUtils.getTrackedView(webView) instanceof ExcludedView)) {
                viewState.reset();
            }
            try {
                ThreadPoster.execute(new WebBridgeTask(bridge, webView));
            } catch (Exception exception) {
                ErrorLogger.logError(WebBridge.TAG,
                        StringFog.decrypt("", "")
                        + exception.getLocalizedMessage());
            }
        }
    }

    @Override
    public final void postMessage(final JSONObject message, final View view, final Object trackingId) {
        putWindowState(message, (WebView) view, trackingId);
    }

    @Override
    public final void sendMessage(final JSONObject message, final View view, final Object trackingId) {
        final WebView webView = (WebView) view;
        message.remove(MessageKeys.KEY_ID);
        super.sendMessage(message, webView, trackingId);
    }

    public final void putWindowState(final JSONObject message, final WebView webView, final Object trackingId) {
        if (webView != null) {
            try {
                // Records whether the view currently has a window token, that is, whether it is
                // attached to a window. A null view skips this flag but the message is still
                // posted.
                message.put(MessageKeys.KEY_WINDOW_ATTACHED, webView.getWindowToken() != null);
            } catch (JSONException exception) {
                // The attachment flag is optional
            }
        }
        super.postMessage(message, webView, trackingId);
    }

    public static JSONObject parseParams(final WebViewTracker tracker, final String params) {
        try {
            // URL-decodes the data before parsing, so "%7B%7D" becomes "{}" and parses to an empty
            // object.
            final String decoded = URLDecoder.decode(params, StringFog.decrypt("", ""));
            if (!TextUtils.isEmpty(decoded)) {
                return new JSONObject(decoded);
            }
        } catch (Exception exception) {
            ErrorLogger.log(TAG, TAG, StringFog.decrypt("", ""), exception, null, false);
        }
        // Empty input, bad encoding and invalid JSON all end here, so callers always receive a
        // non-null object they can change.
        return new JSONObject();
    }

    @Override
    public final void onLayoutChange(final View view, final int left, final int top, final int right,
        final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        try {
            // Layout changes of views this tracker never attached are ignored. Errors are logged
            // so they do not escape the layout pass.
            if (view instanceof WebView && viewMap.containsKey(view)) {
                final WebView webView = (WebView) view;
                processView(webView);
            }
        } catch (Throwable throwable) {
            WebLogger.log(TAG, StringFog.decrypt("", ""), throwable, false);
        }
    }
}
