/*
 * Presents the Unity interstitial placement "inter" through the loader in app.contextHolder, which
 * owns the SDK session. tryShow asks that loader to load with a kind 0 UnityAdsResultCallback.
 * showAd plays the ad with a UnityShowListener that reports start, failure, click and completion.
 */
package ads.unity;

import com.unity3d.ads.UnityAds;

import elsaren.copyhistory.R;
import elsaren.global.ads.AdHost;
import elsaren.global.ads.AdLoader;
import elsaren.global.ads.InsertAd;
import elsaren.global.ads.JAdNet;
import elsaren.global.screen.ActivityBase;

public final class UnityInterstitialAd extends InsertAd {
   public UnityInterstitialAd(AdHost host) {
      super(host);
   }

   @Override
   public final void destroy() {
   }

   @Override
   public final boolean isFailed() {
      return this.app.contextHolder.isReady("inter");
   }

   @Override
   public final boolean loadAd(ActivityBase activity) {
      return UnityAds.isSupported() && AdLoader.isValid(activity.getString(R.string.GL_AD_UNITY_GAME_ID));
   }

   @Override
   public final JAdNet getNet() {
      return JAdNet.un;
   }

   @Override
   public final void onLoaded(ActivityBase activity) {
   }

   @Override
   public final boolean tryShow(ActivityBase activity) {
      // Returns the loader's answer: true once the request is accepted, even though the ad itself
      // arrives later.
      return this.app.contextHolder.load("inter", new UnityAdsResultCallback(this, 0));
   }

   @Override
   public final boolean showAd(ActivityBase activity) {
      // the loaded interstitial is used up by this show
      this.app.contextHolder.readyFlags &= ~1;
      UnityAds.show(activity, "inter", new UnityShowListener(this));
      // True is returned at once, and a display failure arrives later through the listener.
      return true;
   }
}
