/*
 * Requests Facebook native banner ads. onLoaded only resolves the placement id. Each tryShow call
 * builds a fresh NativeBannerAd with its own FbNativeAdListener, starts its load and records it in
 * the host's tracked list. The listener then binds the ad and reports the result.
 */
package ads.facebook;

import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeBannerAd;

import elsaren.copyhistory.R;
import elsaren.global.ads.AdItem;
import elsaren.global.ads.AdLoader;
import elsaren.global.ads.AdHost2;
import elsaren.global.ads.JAdNet;
import elsaren.global.screen.ActivityBase;

import app.ads.AdEntry;

public final class FbNativeAd extends AdItem {
   public String placementId;

   public FbNativeAd(AdHost2 host, int index) {
      super(host, index);
   }

   @Override
   public final boolean loadAd(ActivityBase activity) {
      return AdLoader.isValid(activity.getString(R.string.GL_AD_FB_NATIVE));
   }

   @Override
   public final JAdNet getNet() {
      return JAdNet.fb;
   }

   @Override
   public final void onLoaded(ActivityBase activity) {
      this.placementId = this.app.adManager.config.resolveText(this, R.string.GL_AD_FB_NATIVE);
   }

   @Override
   public final boolean tryShow(ActivityBase activity) {
      // A new ad object is made on every call, so two calls send two requests and add two tracked
      // entries.
      NativeAdBase nativeAd = new NativeBannerAd(this.app, this.placementId);
      FbNativeAdListener listener = new FbNativeAdListener(this);
      nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(listener).build());
      AdHost2 host = (AdHost2)this.owner;
      AdEntry entry = new AdEntry(nativeAd, 1);
      // The list is shared with the host, so the add happens under its lock.
      synchronized(host.tracked) {
         host.tracked.add(entry);
         return true;
      }
   }
}
