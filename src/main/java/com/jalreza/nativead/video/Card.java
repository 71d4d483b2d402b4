/*
 * Holds an HTML card parsed from JSON and lazily builds the single WebView that displays it. The
 * constructor accepts only type html; createCardView creates and configures the hidden WebView,
 * showCard loads the HTML and makes it visible, hideCard hides it, and release destroys it.
 * showCard and hideCard return false until createCardView has run, and release expects it to have
 * run.
 */
package com.jalreza.nativead.video;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Card {

    private String type;
    private String html;

    private WebView view;

    /**
     * HTMLを表示するカード
     *
     * @param jsonCard
     * @throws InstantiationException
     */
    public Card(JSONObject jsonCard) throws InstantiationException {
        // A non-html type and a JSON error such as a missing html key both surface as
        // InstantiationException, which the parser turns into its own exception.
        try {
            String type = jsonCard.getString("type");
            if ("html".equals(type)) {
                setType(type);
                setHtml(jsonCard.getString("html"));
            } else {
                throw new InstantiationException("Card type is not html.");
            }
        } catch (JSONException e) {
            throw new InstantiationException("JSON parse error:" + e);
        }
    }

    public WebView createCardView(Context context) {
        // Later calls return the same WebView, so the settings are applied only once; the view
        // starts GONE until showCard.
        if (view == null) {
            view = new WebView(context);

            view.setBackgroundColor(0); // 背景色を透過させる
            WebSettings webSettings = view.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSupportMultipleWindows(true);
            webSettings.setSupportZoom(true);
            webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setMediaPlaybackRequiresUserGesture(false);
            view.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            view.setHorizontalScrollBarEnabled(false);
            view.setHorizontalFadingEdgeEnabled(false);
            view.setVerticalScrollBarEnabled(false);
            view.setVisibility(View.GONE);
        }
        return view;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public WebView getView() {
        return view;
    }

    /**
     * WebViewの表示を消す
     */
    public boolean hideCard() {
        if (view == null) return false;

        // Returns true only when this call actually hid a visible view.
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
            return true;
        } else {
            return false;
        }
    }

    /**
     * リソースを完全解放する
     */
    public void release() {
        // Calls view directly, so createCardView must have run first; afterwards view is null and
        // createCardView would build a fresh WebView.
        view.stopLoading();
        view.setWebViewClient(null);
        view.setWebChromeClient(null);
        view.removeAllViews();
        view.destroy();
        view = null;
    }

    /**
     * WebViewでHTMLを表示する
     */
    public boolean showCard() {
        if (view == null) return false;

        if (type.equals("html")) {
            // The HTML is passed as a string with a null base URL and UTF-8 encoding, and the view
            // is made visible only after loading starts.
            view.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            view.setVisibility(View.VISIBLE);
            return true;
        } else {
            return false;
        }
    }
}
