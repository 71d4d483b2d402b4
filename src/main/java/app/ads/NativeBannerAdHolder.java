/*
 * Renders a NativeBannerAd with the SDK's 50-height template and places it in the ad container.
 * kind records which constructor ran: 0 for an ad routed through NativeAdListener2 and wrapped in
 * the ADG mediation view, and 1 for one from FbNativeAdListener, added straight to the given
 * adView. source and ad2 are stored as general types and cast back per kind in bindView and
 * onDestroy.
 */
package app.ads;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import app.base.BaseApplication;
import app.base.Utils;
import ads.facebook.FbNativeAdListener;
import app.info.AdViewHolder;
import elsaren.global.ads.AdBinder;
import elsaren.global.ads.JAdNet;

public final class NativeBannerAdHolder extends AdBinder {
    public final int kind;
    public final Object source;
    public final Ad ad2;

    public NativeBannerAdHolder(NativeAdListener2 owner, NativeBannerAd ad) {
        super(owner.owner);
        this.kind = 0;
        this.source = owner;
        this.ad2 = ad;
    }

    public NativeBannerAdHolder(FbNativeAdListener listener, Ad ad) {
        super(listener.owner);
        this.kind = 1;
        this.source = listener;
        this.ad2 = ad;
    }

    @Override // elsaren.global.ads.AdBinder
    public final void bindView(AdViewHolder container, ViewGroup adView) {
        // kind 0 takes the NativeAdListener2 path; any other value takes the FbNativeAdListener
        // path.
        switch (this.kind) {
            case 0:
                JAdNet net = JAdNet.fb;
                ViewGroup viewGroup;
                // net is set to fb just above, so nativeBannerContainer is the one chosen, and
                // container.bind is told the same network.
                switch (net) {
                    case fb:
                        viewGroup = container.nativeBannerContainer;
                        break;
                    default:
                        viewGroup = container.adContainer;
                        break;
                }
                container.bind(net);
                viewGroup.removeAllViews();
                NativeAdListener2 nativeAdListener2 = (NativeAdListener2) this.source;
                BaseApplication app = nativeAdListener2.owner.app;
                NativeBannerAd nativeBannerAd = (NativeBannerAd) this.ad2;
                NativeAdViewAttributes attributes = new NativeAdViewAttributes(app);
                NativeBannerAdView.Type type = NativeBannerAdView.Type.HEIGHT_50;
                // The view is rendered with the application object as its context, not the
                // activity.
                View adView2 = NativeBannerAdView.render(app, nativeBannerAd, type, attributes);
                View mediationView = null;
                try {
                    // The ADG instance wraps the rendered view for mediation. A thrown exception
                    // is logged and treated like a null result, which leaves the already cleared
                    // container empty.
                    mediationView = nativeAdListener2.adg.getNativeMediationView(adView2);
                } catch (Exception e) {
                    Utils.logError(e);
                }
                if (mediationView != null) {
                    // The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT. They are applied to
                    // the rendered view only when it already carries layout params.
                    ViewGroup.LayoutParams layoutParams = adView2.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.width = -1;
                        layoutParams.height = -2;
                        adView2.setLayoutParams(layoutParams);
                    }
                    // Only the wrapper view is added, never adView2 directly.
                    viewGroup.addView(mediationView);
                    return;
                }
                return;
            default:
                // This path ignores container and fills the passed adView itself, after dropping
                // its old children.
                adView.removeAllViews();
                Object obj = this.source;
                BaseApplication application = ((FbNativeAdListener) obj).owner.app;
                Object obj2 = this.ad2;
                adView.addView(NativeBannerAdView.render(application, (NativeBannerAd) obj2, NativeBannerAdView.Type.HEIGHT_50, new NativeAdViewAttributes(application)));
                return;
        }
    }

    @Override // elsaren.global.ads.AdBinder
    public final void onDestroy() {
        int i = this.kind;
        Object obj = this.ad2;
        // Both kinds destroy the stored ad. kind 1 needs only the base Ad type here, although
        // bindView casts it to NativeBannerAd.
        switch (i) {
            case 0:
                ((NativeBannerAd) obj).destroy();
                return;
            default:
                ((Ad) obj).destroy();
                return;
        }
    }
}
