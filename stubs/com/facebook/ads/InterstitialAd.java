// Stand-in for the Facebook Audience Network SDK (not served here): only the members the app calls; loads nothing from a network.
// Never fills: loadAd answers onError with NO_FILL.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public LoadConfig.Builder buildLoadAdConfig() {
        return new LoadConfig.Builder();
    }

    public void loadAd(LoadConfig config) {
        StubLoads.answer(this, config, false);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return true;
    }

    public boolean show() {
        return false;
    }

    @Override
    public void destroy() {
    }
}
