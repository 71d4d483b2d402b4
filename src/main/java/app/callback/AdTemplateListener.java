/*
 * Forwards native-ad template events to an ADG instance: a click goes to adg.e, and a WebView
 * handed to accept goes to b when kind is 1, or to a for any other kind.
 */
package app.callback;

import android.webkit.WebView;

import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.nativead.template.ADGNativeAdTemplateListener;

import jp.obnotia.sscore.type.Optional;

public final class AdTemplateListener implements ADGNativeAdTemplateListener, Optional.Consumer {
    public final int kind;
    public final ADG adg;

    public AdTemplateListener(ADG adg, int kind) {
        this.kind = kind;
        this.adg = adg;
    }

    @Override
    public void onClickAd() {
        adg.e();
    }

    @Override
    public void accept(Object webview) {
        switch (kind) {
            case 1: {
                adg.b((WebView) webview);
            }
            break;
            default: {
                adg.a((WebView) webview);
            }
        }
    }
}
