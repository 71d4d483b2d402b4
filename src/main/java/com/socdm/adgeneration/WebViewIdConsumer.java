/*
 * Applies a stored view id to the WebView that an Optional yields: kind 0 calls
 * AdWebViewController.setViewId, and any other kind calls resetViewId, each with the id and the
 * view.
 */
package com.socdm.adgeneration;

import android.webkit.WebView;

import jp.obnotia.sscore.type.Optional;

public final class WebViewIdConsumer implements Optional.Consumer {
    public final int kind;
    public final int viewId;

    public WebViewIdConsumer(final int viewId, final int kind) {
        this.kind = kind;
        this.viewId = viewId;
    }

    @Override
    public final void accept(final Object data) {
        switch (this.kind) {
            case 0 -> AdWebViewController.setViewId(this.viewId, (WebView) data);
            default -> AdWebViewController.resetViewId(this.viewId, (WebView) data);
        }
    }
}
