/*
 * Hands the WebView that an Optional yields, together with layout params and a URL fixed at
 * construction, to a static AdWebViewController method.
 */
package com.socdm.adgeneration;

import android.webkit.WebView;
import android.widget.FrameLayout;

import jp.obnotia.sscore.type.Optional;

public final class LayoutWebViewConsumer implements Optional.Consumer {
    public final int kind;
    public final FrameLayout.LayoutParams params;
    public final String url;

    public LayoutWebViewConsumer(final FrameLayout.LayoutParams params, final String url, int kind) {
        this.kind = kind;
        this.params = params;
        this.url = url;
    }

    @Override
    public final void accept(final Object o) {
        // Kind 0 calls loadWithLayout and every other value calls openWithLayout, passing the
        // stored params and URL first and the view last.
        switch (this.kind) {
            case 0: {
                AdWebViewController.loadWithLayout(this.params, this.url, (WebView)o);
                break;
            }
            default: {
                AdWebViewController.openWithLayout(this.params, this.url, (WebView)o);
                break;
            }
        }
    }
}
