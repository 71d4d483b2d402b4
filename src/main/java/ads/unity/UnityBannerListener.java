/*
 * Passes Unity banner clicks and load outcomes to the owning UnityBannerAd as onClick and
 * onLoadResult. Leaving the app and the shown event are ignored.
 */
package ads.unity;

import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;

public final class UnityBannerListener extends BannerView.Listener {
   public final UnityBannerAd owner;

   public UnityBannerListener(UnityBannerAd owner) {
      this.owner = owner;
   }

   @Override
   public final void onBannerClick(BannerView view) {
      this.owner.onClick();
   }

   @Override
   public final void onBannerFailedToLoad(BannerView view, BannerErrorInfo info) {
      // Any load error counts as a plain false, and the error details are not forwarded.
      this.owner.onLoadResult(false);
   }

   @Override
   public final void onBannerLeftApplication(BannerView view) {
   }

   @Override
   public final void onBannerLoaded(BannerView view) {
      this.owner.onLoadResult(true);
   }

   @Override
   public final void onBannerShown(BannerView view) {
   }
}
