/*
 * Drives a Facebook interstitial in three steps. onLoaded creates the InterstitialAd and its
 * FbInterstitialListener. tryShow requests the ad with that listener attached. showAd displays it
 * once the SDK reports it loaded and still valid. Load results, clicks, display and dismissal
 * reach the shared ad logic through the listener.
 */
package ads.facebook;

import com.facebook.ads.InterstitialAd;

import elsaren.copyhistory.R;
import elsaren.global.ads.AdHost;
import elsaren.global.ads.AdLoader;
import elsaren.global.ads.InsertAd;
import elsaren.global.ads.JAdNet;
import elsaren.global.screen.ActivityBase;

import app.base.BaseApplication;

public final class FbInterstitialAd extends InsertAd {
   public FbInterstitialListener adListener;
   public InterstitialAd interstitialAd;

   public FbInterstitialAd(AdHost host) {
      super(host);
   }

   @Override
   public final boolean loadAd(ActivityBase activity) {
      return AdLoader.isValid(activity.getString(R.string.GL_AD_FB_INTERS));
   }

   @Override
   public final JAdNet getNet() {
      return JAdNet.fb;
   }

   @Override
   public final void onLoaded(ActivityBase activity) {
      BaseApplication app = this.app;
      String placementId = app.adManager.config.resolveText(this, R.string.GL_AD_FB_INTERS);
      // The ad is built on the application object, not on the activity passed in.
      this.interstitialAd = new InterstitialAd(app, placementId);
      this.adListener = new FbInterstitialListener(this);
   }

   @Override
   public final boolean tryShow(ActivityBase activity) {
      InterstitialAd ad = this.interstitialAd;
      if (ad != null) {
         ad.loadAd(ad.buildLoadAdConfig().withAdListener(this.adListener).build());
         return true;
      } else {
         return false;
      }
   }

   @Override
   public final boolean showAd(ActivityBase activity) {
      InterstitialAd ad = this.interstitialAd;
      // Both SDK checks must pass before show is called. Otherwise false is returned and the SDK
      // is not touched.
      if (ad != null && ad.isAdLoaded() && !this.interstitialAd.isAdInvalidated()) {
         return this.interstitialAd.show();
      } else {
         return false;
      }
   }
}
