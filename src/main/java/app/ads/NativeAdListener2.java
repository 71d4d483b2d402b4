/*
 * Receives the result of one ADG native request started by AgNativeAdLoader.tryShow, and keeps
 * that ADG and activity for the binders it creates. Parts responses arrive at onReceiveAd(Object).
 * A NativeBannerAd is wrapped in a NativeBannerAdHolder and an ADGNativeAd in a NativeAdHolder,
 * and either is bound to the loader before success is reported; any other object reports failure.
 */
package app.ads;

import com.facebook.ads.NativeBannerAd;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;
import com.socdm.d.adgeneration.nativead.ADGNativeAd;

import elsaren.global.ads.AdUnit;
import elsaren.global.screen.ActivityBase;

public final class NativeAdListener2 extends ADGListener {
    public final AgNativeAdLoader owner;
    public final ADG adg;
    public final ActivityBase activity;

    public NativeAdListener2(AgNativeAdLoader adHolder, ADG adg, ActivityBase activity) {
        this.owner = adHolder;
        this.adg = adg;
        this.activity = activity;
    }

    @Override // com.socdm.d.adgeneration.ADGListener
    public final void onFailedToReceiveAd(ADGConsts.ADGErrorCode errCode) {
        int ordinal = errCode.ordinal();
        AdUnit adUnit = this.owner;
        // Ordinals 3, 4 and 5 also set retryCount to 999 before falling through; every code ends
        // in onLoadResult(false).
        switch (ordinal) {
            case 3:
            case 4:
            case 5:
                adUnit.retryCount = 999;
            default:
                adUnit.onLoadResult(false);
                return;
        }
    }

    @Override // com.socdm.d.adgeneration.ADGListener
    public final void onReadyMediation(Object obj) {
    }

    @Override // com.socdm.d.adgeneration.ADGListener
    public final void onReceiveAd() {
    }

    @Override // com.socdm.d.adgeneration.ADGListener
    public final void onReceiveAd(Object obj) {
        // NativeBannerAd is tested first; a null or unrecognised object reaches the final branch
        // and reports failure.
        boolean z = obj instanceof NativeBannerAd;
        AgNativeAdLoader loader = this.owner;
        if (z) {
            loader.bindTo(new NativeBannerAdHolder(this, (NativeBannerAd) obj));
            loader.onLoadResult(true);
        } else if (obj instanceof ADGNativeAd) {
            // The binder is attached to the loader before onLoadResult(true) is called.
            loader.bindTo(new NativeAdHolder(this, (ADGNativeAd) obj));
            loader.onLoadResult(true);
        } else {
            loader.onLoadResult(false);
        }
    }
}
