/*
 * Forwards Facebook banner callbacks to the owning FbBannerAd. A click goes to onClick, a load
 * becomes onLoadResult(true) and any error becomes onLoadResult(false). Impression logging is
 * ignored.
 */
package ads.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public final class FbAdListener implements com.facebook.ads.AdListener {
   public final FbBannerAd owner;

   public FbAdListener(FbBannerAd owner) {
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
   public final void onLoggingImpression(Ad ad) {
   }
}
