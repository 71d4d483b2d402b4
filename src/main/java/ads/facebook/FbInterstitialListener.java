/*
 * Relays Facebook interstitial events to the FbInterstitialAd that created it. On dismissal it
 * releases the shown flag and runs any reload that the ad manager deferred.
 */
package ads.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import elsaren.global.ads.AdManager;
import elsaren.global.ads.AdTaskRunnable;

public final class FbInterstitialListener implements InterstitialAdListener {
   public final FbInterstitialAd owner;

   public FbInterstitialListener(FbInterstitialAd owner) {
      this.owner = owner;
   }

   @Override
   public final void onAdClicked(Ad ad) {
      this.owner.onClick();
   }

   @Override
   public final void onAdLoaded(Ad ad) {
      this.owner.onLoadResult(true);
   }

   @Override
   public final void onError(Ad ad, AdError error) {
      this.owner.onLoadResult(false);
   }

   @Override
   public final void onInterstitialDismissed(Ad ad) {
      FbInterstitialAd interstitial = this.owner;
      interstitial.shown = false;
      // The interstitial's owner must be an AdManager here. reloadPending is cleared before
      // posting, so the deferred reload task 0 is queued only once per dismissal.
      AdManager manager = (AdManager)interstitial.owner;
      if (manager.reloadPending) {
         manager.reloadPending = false;
         manager.app.mainHandler.post(new AdTaskRunnable(manager, 0));
      }

   }

   @Override
   public final void onInterstitialDisplayed(Ad ad) {
      this.owner.changeVisibility(true);
   }

   @Override
   public final void onLoggingImpression(Ad ad) {
   }
}
