/*
 * Wraps a Unity Ads 320 by 50 BannerView on the "banner" placement. onLoaded creates the view,
 * attaches a UnityBannerListener and exposes the view through the inherited view field. tryShow
 * then starts a load whose outcome arrives through that listener. loadAd decides availability and
 * needs both SDK support on the device and a valid game id string.
 */
package ads.unity;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import elsaren.copyhistory.R;
import elsaren.global.ads.AdItem;
import elsaren.global.ads.AdLoader;
import elsaren.global.ads.AdHost2;
import elsaren.global.ads.JAdNet;
import elsaren.global.screen.ActivityBase;

public final class UnityBannerAd extends AdItem {
   public BannerView bannerView;

   public UnityBannerAd(AdHost2 host, int index) {
      super(host, index);
   }

   @Override
   public final void destroy() {
      BannerView view = this.bannerView;
      if (view != null) {
         view.destroy();
      }

      // The view is destroyed first, then the inherited cleanup runs.
      super.destroy();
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
      BannerView view = new BannerView(activity, "banner", new UnityBannerSize(320, 50));
      this.bannerView = view;
      view.setListener(new UnityBannerListener(this));
      this.view = this.bannerView;
   }

   @Override
   public final boolean tryShow(ActivityBase activity) {
      // Before onLoaded has run there is no view, so false is returned and no load starts.
      BannerView view = this.bannerView;
      if (view != null) {
         view.load();
         return true;
      } else {
         return false;
      }
   }
}
