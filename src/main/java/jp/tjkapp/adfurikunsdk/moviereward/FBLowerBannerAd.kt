/*
 * Loads a Facebook Audience Network banner AdView of size BANNER_HEIGHT_50, wraps it in a white
 * RelativeLayout that the host retrieves through getBannerAdView, and forwards SDK callbacks
 * through a BannerListener to an optional host AdListener. Each load first detaches and releases
 * the previous banner and container.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

class FBLowerBannerAd {
    var bannerAd: AdView? = null
        private set
    private var adContainer: RelativeLayout? = null
    private var adListener: AdListener? = null

    private var listener: AdListener? = null

    fun load(context: Context?, placementId: String) {
        (adContainer?.parent as? ViewGroup)?.removeView(adContainer)
        release()

        // Stored at once, before loading finishes, and swapped for the delivered ad in onAdLoaded.
        val bannerAdView = AdView(context, placementId, AdSize.BANNER_HEIGHT_50)
        bannerAd = bannerAdView
        if (bannerAdView == null) return
        // Without a context no container is made, since release has cleared it, so the banner
        // stays unwrapped and getBannerAdView returns null.
        if (context != null) {
            adContainer?.removeAllViews()
            (adContainer?.parent as? ViewGroup)?.let { parent ->
                parent.removeView(adContainer)
            }

            adContainer = RelativeLayout(context)
            adContainer?.setBackgroundColor(0xFFFFFFFF.toInt())
        }
        adContainer?.addView(bannerAdView)

        if (adListener == null) {
            adListener = BannerListener(this)
        }
        bannerAdView.apply {
            setAdListener(adListener)
            loadAd()
        }
    }

    fun getBannerAdView(): View? {
        return adContainer
    }

    fun setNativeAdListener(listener: AdListener?) {
        this.listener = listener
    }

    /**
     * Unlike load, release leaves both listeners in place, so the host listener keeps receiving
     * callbacks after a reload.
     */
    fun release() {
        bannerAd?.destroy()
        bannerAd = null
        adContainer?.removeAllViews()
        adContainer = null
    }

    private class BannerListener(val owner: FBLowerBannerAd) : AdListener {
        override fun onAdClicked(ad: Ad?) {
            owner.listener?.onAdClicked(ad)
        }

        override fun onError(ad: Ad?, error: AdError?) {
            owner.listener?.onError(ad, error)
        }

        override fun onAdLoaded(ad: Ad?) {
            if (ad != null) {
                owner.bannerAd = ad as AdView
            }
            owner.listener?.onAdLoaded(ad)
        }

        override fun onLoggingImpression(ad: Ad?) {
            owner.listener?.onLoggingImpression(ad)
        }
    }

}
