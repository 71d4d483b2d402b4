/*
 * Handles the playback of one Unity rewarded video. A fully watched video logs a reward event and
 * posts the host's task 2 on the main handler. Every finish, watched or not, releases the shown
 * flag and runs any reload that the ad manager deferred.
 */
package ads.unity;

import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import app.base.BaseApplication;
import app.dialog.MultiCallback;
import elsaren.global.ads.AdHost;
import elsaren.global.ads.AdManager;
import elsaren.global.ads.AdTaskRunnable;
import elsaren.global.ads.RewardedAd;

public final class UnityRewardShowListener implements IUnityAdsShowListener {
   public final UnityRewardedAd ad;

   public UnityRewardShowListener(UnityRewardedAd ad) {
      this.ad = ad;
   }

   @Override
   public final void onUnityAdsShowClick(String placementId) {
      this.ad.onClick();
   }

   @Override
   public final void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
      UnityRewardedAd rewardedAd = this.ad;
      // The same host serves as a RewardedAd for the reward and as an AdManager for the reload, so
      // it must be both or a cast throws.
      AdHost host = rewardedAd.owner;
      switch (state) {
         case COMPLETED: {
            RewardedAd rewardedHost = (RewardedAd)host;
            BaseApplication app = rewardedHost.app;
            app.secondaryLoader.logEvent2("jad_reward", new MultiCallback(rewardedAd, 7));
            app.mainHandler.post(new AdTaskRunnable(rewardedHost, 2));
            break;
         }
         default:
            break;
      }

      rewardedAd.shown = false;
      AdManager manager = (AdManager)host;
      // The flag is cleared before posting, so the deferred reload is queued only once.
      if (manager.reloadPending) {
         manager.reloadPending = false;
         manager.app.mainHandler.post(new AdTaskRunnable(manager, 0));
      }

   }

   @Override
   public final void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
      this.ad.changeVisibility(false);
   }

   @Override
   public final void onUnityAdsShowStart(String placementId) {
      this.ad.changeVisibility(true);
   }
}
