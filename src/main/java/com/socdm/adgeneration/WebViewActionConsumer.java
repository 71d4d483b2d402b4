/*
 * Maps a kind number to one static AdWebViewController operation and applies it to the WebView
 * that an Optional yields, so one class can serve as the consumer for every WebView action.
 */
package com.socdm.adgeneration;

import android.webkit.WebView;

import jp.obnotia.sscore.type.Optional;

public final class WebViewActionConsumer implements Optional.Consumer {
    public final int kind;

    public WebViewActionConsumer(final int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(final Object o) {
        // Kinds in order are 0 pause, 1 resume, 2 stop, 3 reload, 4 clear, 5 destroy, 6 show, 7
        // hide and 8 focus; every other value, including negatives, blurs.
        switch(this.kind) {
            case 0: {
                AdWebViewController.pauseWebView((WebView)o);
                break;
            }
            case 1: {
                AdWebViewController.resumeWebView((WebView)o);
                break;
            }
            case 2: {
                AdWebViewController.stopWebView((WebView)o);
                break;
            }
            case 3: {
                AdWebViewController.reloadWebView((WebView)o);
                break;
            }
            case 4: {
                AdWebViewController.clearWebView((WebView)o);
                break;
            }
            case 5: {
                AdWebViewController.destroyWebView((WebView)o);
                break;
            }
            case 6: {
                AdWebViewController.showWebView((WebView)o);
                break;
            }
            case 7: {
                AdWebViewController.hideWebView((WebView)o);
                break;
            }
            case 8: {
                AdWebViewController.focusWebView((WebView)o);
                break;
            }
            // Because the default is blur, an out-of-range kind still acts on the view rather than
            // being ignored.
            default: {
                AdWebViewController.blurWebView((WebView)o);
                break;
            }
        }
    }
}
