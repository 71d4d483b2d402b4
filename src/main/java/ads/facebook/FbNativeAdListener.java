/*
 * Receives the callbacks of one NativeBannerAd and relays them to its FbNativeAd. On success, the
 * loaded ad is wrapped in a NativeBannerAdHolder and bound to the owner.
 */
package ads.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

import app.ads.NativeBannerAdHolder;

public final class FbNativeAdListener implements NativeAdListener {
   public final FbNativeAd owner;

   public FbNativeAdListener(FbNativeAd owner) {
      this.owner = owner;
   }

   @Override
   public final void onAdClicked(Ad ad) {
      this.owner.onClick();
   }

   @Override
   public final void onAdLoaded(Ad ad) {
      NativeBannerAdHolder holder = new NativeBannerAdHolder(this, ad);
      FbNativeAd nativeAd = this.owner;
      // Binding happens before the success report, so the holder is already attached when
      // onLoadResult(true) runs.
      nativeAd.bindTo(holder);
      nativeAd.onLoadResult(true);
   }

   @Override
   public final void onError(Ad ad, AdError error) {
      this.owner.onLoadResult(false);
   }

   @Override
   public final void onLoggingImpression(Ad ad) {
   }

   @Override
   public final void onMediaDownloaded(Ad ad) {
   }
}
