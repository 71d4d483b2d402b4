/*
 * Routes the loader's final load result to the waiting Unity ad. Kind 0 casts the target to
 * UnityInterstitialAd and any other kind casts it to UnityRewardedAd, then the boolean goes to its
 * onLoadResult.
 */
package ads.unity;

import elsaren.global.ads.AdEventListener;
import elsaren.global.ads.ShowableAd;

public final class UnityAdsResultCallback extends AdEventListener {
   public final int kind;
   public final ShowableAd target;

   public UnityAdsResultCallback(ShowableAd target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onToggle(boolean loaded) {
      switch (this.kind) {
         case 0:
            ((UnityInterstitialAd)this.target).onLoadResult(loaded);
            break;
         default:
            ((UnityRewardedAd)this.target).onLoadResult(loaded);
      }

   }
}
