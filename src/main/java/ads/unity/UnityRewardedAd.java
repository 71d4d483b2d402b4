/*
 * Presents the Unity "rewardedVideo" placement through the shared loader in app.contextHolder.
 * tryShow requests a load with a kind 1 UnityAdsResultCallback, so the result comes back to
 * onLoadResult. showAd plays the video with a UnityRewardShowListener, which handles the reward
 * and the reload afterwards. destroy and onLoaded do nothing, since this class keeps no SDK object
 * of its own.
 */
package ads.unity;

import com.unity3d.ads.UnityAds;

import elsaren.copyhistory.R;
import elsaren.global.ads.AdHost;
import elsaren.global.ads.AdLoader;
import elsaren.global.ads.JAdFormat;
import elsaren.global.ads.JAdNet;
import elsaren.global.ads.ShowableAd;
import elsaren.global.screen.ActivityBase;

public final class UnityRewardedAd extends ShowableAd {
   public UnityRewardedAd(AdHost host) {
      super(host);
   }

   @Override
   public final void destroy() {
   }

   @Override
   public final JAdFormat getFormat() {
      return JAdFormat.rew;
   }

   @Override
   public final boolean isFailed() {
      return this.app.contextHolder.isReady("rewardedVideo");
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
      // Returns true once the loader accepts the request. The loaded result arrives later through
      // the callback.
      return this.app.contextHolder.load("rewardedVideo", new UnityAdsResultCallback(this, 1));
   }

   @Override
   public final boolean showAd(ActivityBase activity) {
      // the loaded rewarded video is used up by this show
      this.app.contextHolder.readyFlags &= ~2;
      UnityAds.show(activity, "rewardedVideo", new UnityRewardShowListener(this));
      return true;
   }
}
