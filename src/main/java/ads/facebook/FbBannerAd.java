/*
 * Wraps a Facebook AdView of the 50 dp banner size as a banner slot. onLoaded builds the view and
 * its FbAdListener and publishes the view through the inherited view field. tryShow then starts
 * the network request, and the outcome comes back through that listener. loadAd only checks that
 * the banner placement string is valid, so onLoaded must run before tryShow can succeed.
 */
package ads.facebook;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import elsaren.copyhistory.R;
import elsaren.global.ads.AdItem;
import elsaren.global.ads.AdLoader;
import elsaren.global.ads.AdHost2;
import elsaren.global.ads.JAdNet;
import elsaren.global.screen.ActivityBase;

public final class FbBannerAd extends AdItem {
   public FbAdListener adListener;
   public AdView bannerView;

   public FbBannerAd(AdHost2 host, int index) {
      super(host, index);
   }

   @Override
   public final void destroy() {
      // Nulling the field after destroy makes a later tryShow return false instead of loading a
      // destroyed view.
      AdView view = this.bannerView;
      if (view != null) {
         view.destroy();
         this.bannerView = null;
      }

   }

   @Override
   public final boolean loadAd(ActivityBase activity) {
      return AdLoader.isValid(activity.getString(R.string.GL_AD_FB_BANNER));
   }

   @Override
   public final JAdNet getNet() {
      return JAdNet.fb;
   }

   @Override
   public final void onLoaded(ActivityBase activity) {
      String placementId = this.app.adManager.config.resolveText(this, R.string.GL_AD_FB_BANNER);
      this.bannerView = new AdView(activity, placementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
      this.adListener = new FbAdListener(this);
      this.view = this.bannerView;
   }

   @Override
   public final boolean tryShow(ActivityBase activity) {
      AdView view = this.bannerView;
      if (view != null) {
         view.loadAd(view.buildLoadAdConfig().withAdListener(this.adListener).build());
         return true;
      } else {
         return false;
      }
   }

   @Override
   public final int getHeightPx(ActivityBase activity) {
      // Converts the banner size's dp height to pixels, and the int cast truncates. For example, a
      // 50 dp height at density 2.75 gives 137.5, which becomes 137.
      return (int)(activity.getResources().getDisplayMetrics().density * (float)com.facebook.ads.AdSize.BANNER_HEIGHT_50.getHeight());
   }
}
