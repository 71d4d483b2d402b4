/*
 * Attaches the WebView that an Optional yields to a fixed container, or detaches it from that
 * container, through one AdWebViewController instance.
 */
package com.socdm.adgeneration;

import android.view.ViewGroup;
import android.webkit.WebView;

import jp.obnotia.sscore.type.Optional;

public final class ContainerWebViewConsumer implements Optional.Consumer {
    public final int kind;
    public final AdWebViewController controller;
    public final ViewGroup container;

    public ContainerWebViewConsumer(final AdWebViewController controller, final ViewGroup container, final int kind) {
        this.kind = kind;
        this.controller = controller;
        this.container = container;
    }

    @Override
    public final void accept(final Object o) {
        // Kind 0 calls attachWebView; any other value, not only 1, calls detachWebView with the
        // same container and view.
        switch (this.kind) {
            case 0 -> {
                this.controller.attachWebView(this.container, (WebView) o);
            }
            default -> {
                this.controller.detachWebView(this.container, (WebView) o);
            }
        };
    }
}
