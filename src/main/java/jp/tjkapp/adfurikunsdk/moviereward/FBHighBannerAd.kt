/*
 * Wraps a Facebook Audience Network banner AdView in a white RelativeLayout container and relays
 * its callbacks. load tears down any earlier ad, builds a 50-dp-high AdView for the placement,
 * adds it to a new container when a context is given, and starts loading. A NativeAdForwarder
 * passes each event to the listener set through setNativeAdListener. Because that listener is read
 * on every callback, it can be set or swapped at any time.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.NativeAdListener

class FBHighBannerAd {
    private var fbHighNativeAdListener: FBHighNativeAdListener? = null
    private var nativeAdListener: NativeAdListener? = null
    private var bannerAd: AdView? = null
    private var bannerView: RelativeLayout? = null

    private class NativeAdForwarder(private val owner: FBHighBannerAd) : NativeAdListener {

        override fun onMediaDownloaded(ad: Ad?) {
            owner.fbHighNativeAdListener?.onMediaDownloaded(ad)
        }

        override fun onError(ad: Ad?, adError: AdError?) {
            owner.fbHighNativeAdListener?.onError(ad, adError)
        }

        override fun onAdLoaded(ad: Ad?) {
            // Only AdViews get this forwarder in load, so the loaded ad is stored back as bannerAd
            // before the outer listener hears of it.
            ad?.let { owner.bannerAd = it as AdView }
            owner.fbHighNativeAdListener?.onAdLoaded(ad)
        }

        override fun onAdClicked(ad: Ad?) {
            owner.fbHighNativeAdListener?.onAdClicked(ad)
        }

        override fun onLoggingImpression(ad: Ad?) {
            owner.fbHighNativeAdListener?.onLoggingImpression(ad)
        }
    }

    fun load(ctx: Context?, placementId: String) {
        (bannerView?.parent as? ViewGroup)?.removeView(bannerView)
        release()

        val adView = AdView(ctx, placementId, AdSize.BANNER_HEIGHT_50)
        bannerAd = adView
        if (adView == null) {
            return
        }

        // Without a context no container is created, so getBannerAdView returns null after
        // release.
        if (ctx != null) {
            bannerView?.let { view ->
                view.removeAllViews()
                (view.parent as? ViewGroup)?.removeView(view)
            }
            bannerView = RelativeLayout(ctx)
            bannerView?.setBackgroundColor(Color.WHITE)
        }
        bannerView?.addView(adView)

        // One forwarder is made per instance and reused across loads.
        nativeAdListener ?: run {
            nativeAdListener = NativeAdForwarder(this)
        }

        adView.setAdListener(nativeAdListener)
        adView.loadAd()
    }

    fun getBannerAd() : AdView? {
        return bannerAd
    }

    fun getBannerAdView() : View? {
        return bannerView
    }

    /**
     * Destroys the ad and empties the container; unlike load, it does not detach the container
     * from its parent.
     */
    fun release() {
        bannerAd?.destroy()
        bannerAd = null

        bannerView?.removeAllViews()
        bannerView = null
    }

    fun setNativeAdListener(listener: FBHighNativeAdListener?) {
        this.fbHighNativeAdListener = listener
    }
}
