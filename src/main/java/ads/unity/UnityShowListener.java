/*
 * Follows the playback of one Unity interstitial. Start and failure switch the owner's visibility
 * on and off, and clicks go to onClick. Any completion state releases the shown flag and runs a
 * reload that the ad manager had deferred.
 */
package ads.unity;

import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import elsaren.global.ads.AdManager;
import elsaren.global.ads.AdTaskRunnable;

public final class UnityShowListener implements IUnityAdsShowListener {
   public final UnityInterstitialAd owner;

   public UnityShowListener(UnityInterstitialAd owner) {
      this.owner = owner;
   }

   @Override
   public final void onUnityAdsShowClick(String placementId) {
      this.owner.onClick();
   }

   @Override
   public final void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
      UnityInterstitialAd interstitial = this.owner;
      interstitial.shown = false;
      // The interstitial's owner must be an AdManager. reloadPending is cleared before posting, so
      // task 0 is queued once.
      AdManager manager = (AdManager)interstitial.owner;
      if (manager.reloadPending) {
         manager.reloadPending = false;
         manager.app.mainHandler.post(new AdTaskRunnable(manager, 0));
      }

   }

   @Override
   public final void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
      this.owner.changeVisibility(false);
   }

   @Override
   public final void onUnityAdsShowStart(String placementId) {
      this.owner.changeVisibility(true);
   }
}
