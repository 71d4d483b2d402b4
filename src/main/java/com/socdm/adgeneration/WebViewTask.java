/*
 * Runs one URL action on a WebView as a Runnable: kind 0 calls AdWebViewController.loadUrl and any
 * other kind calls openUrl, with the view and URL fixed at construction.
 */
package com.socdm.adgeneration;

import android.webkit.WebView;

public final class WebViewTask implements Runnable {
    public final int kind;
    public final WebView view;
    public final String url;

    public WebViewTask(final WebView view, final String url, final int kind) {
        this.kind = kind;
        this.view = view;
        this.url = url;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> AdWebViewController.loadUrl(this.view, this.url);
            default -> AdWebViewController.openUrl(this.view, this.url);
        };
    }
}
