/*
 * Forwards ADG banner events to the owning AgBannerAd: clicks go to onClick, a received ad to
 * onLoadResult(true), and any failure to onLoadResult(false).
 */
package app.ads;

import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;

import elsaren.global.ads.AdUnit;

public final class BannerAdListener extends ADGListener {
    public final AgBannerAd owner;

    public BannerAdListener(AgBannerAd agAd) {
        this.owner = agAd;
    }

    @Override // com.socdm.d.adgeneration.ADGListener
    public final void onClickAd() {
        this.owner.onClick();
    }

    @Override // com.socdm.d.adgeneration.ADGListener
    public final void onFailedToReceiveAd(ADGConsts.ADGErrorCode errCode) {
        int ordinal = errCode.ordinal();
        AdUnit adUnit = this.owner;
        // Ordinals 3, 4 and 5 set retryCount to 999 and then fall through to the failure report.
        // Every other code reports failure and leaves retryCount unchanged.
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
    public final void onReceiveAd() {
        this.owner.onLoadResult(true);
    }
}
