/*
 * AdManager for the ins format that creates one interstitial unit per supported network.
 */
package elsaren.global.ads;

import ads.facebook.FbInterstitialAd;
import elsaren.global.screen.IRAdActivity;
import ads.unity.UnityInterstitialAd;

public final class InsertAdManager extends AdManager {
    @Override // elsaren.global.ads.AdManager
    public final JAdFormat getFormat() {
        return JAdFormat.ins;
    }

    public InsertAdManager(IRAdActivity iRAdActivity) {
        super(iRAdActivity);
    }

    @Override // elsaren.global.ads.AdManager
    public final ShowableAd createAd(JAdNet jAdNet) {
        // Only fb and un produce a unit. Every other network returns null, which callers of
        // createAd must handle.
        switch (jAdNet) {
            case fb:
                return new FbInterstitialAd(this);
            case un:
                return new UnityInterstitialAd(this);
            default:
                return null;
        }
    }
}
