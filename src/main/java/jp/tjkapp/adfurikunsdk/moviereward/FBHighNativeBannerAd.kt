/*
 * Loads a Facebook Audience Network native banner, keeps it once loading succeeds, and renders it
 * into a white LinearLayout container that the host app fetches and sizes. load starts a request
 * through a shared NativeBannerListener, whose onAdLoaded stores the ad and forwards every
 * callback to the optional FBHighNativeAdListener. The host calls setup after the load callback,
 * then getNativeBannerAdView and changeNativeAdViewSize; release drops the ad, the container and
 * both listeners.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.content.res.Resources
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdIconView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeAdViewAttributes
import com.facebook.ads.NativeBannerAd
import com.facebook.ads.NativeBannerAdView

class FBHighNativeBannerAd {
    /**
     * Stays null until the listener's onAdLoaded assigns it, so isLoaded and setup find nothing
     * ready while a request is pending.
     */
    var nativeBannerAd: NativeBannerAd? = null
        private set
    private var adContainer: LinearLayout? = null
    private var adListener: NativeAdListener? = null

    private var listener: FBHighNativeAdListener? = null

    /**
     * Template and ARGB colours passed to NativeBannerAdView.render in both setup and
     * changeNativeAdViewSize.
     */
    private var viewType: NativeBannerAdView.Type = NativeBannerAdView.Type.HEIGHT_100
    private var backgroundColor = 0xFFFFFFFF.toInt()
    private var titleTextColor = 0xFF90949C.toInt()
    private var buttonTextColor = 0xFFFFFFFF.toInt()
    private var descriptionTextColor = 0xFF4E5665.toInt()
    private var buttonColor = 0xFF4080FF.toInt()

    fun load(context: Context, placementId: String) {
        // Any previous ad is destroyed before the new request, so loading again discards one that
        // is pending or shown.
        nativeBannerAd?.destroy()
        nativeBannerAd = null
        // The loaded ad is stored by the listener once loading succeeds
        val ad = NativeBannerAd(context, placementId)
        // The adapter is made once and reused across loads; release clears it, so the next load
        // builds a fresh one.
        if (adListener == null) {
            adListener = NativeBannerListener(this)
        }
        ad.setAdListener(adListener)
        ad.loadAd()
    }

    fun release() {
        nativeBannerAd?.unregisterView()
        nativeBannerAd?.destroy()
        nativeBannerAd = null
        adContainer = null
        adListener = null
        listener = null
    }

    fun getNativeBannerAdView(): View? {
        return adContainer
    }

    fun setNativeAdListener(listener: FBHighNativeAdListener?) {
        this.listener = listener
    }

    /**
     * @desc
     *  Call this if loaded Ad
     */
    fun setup(context: Context?) {
        if (context == null) return
        // A container already attached to a parent is kept, so repeated setup calls do not replace
        // a view that is on screen.
        if (adContainer?.parent != null) return

        val nativeAd = nativeBannerAd
        if (nativeAd == null) return

        adContainer?.removeAllViews()
        (adContainer?.parent as? ViewGroup)?.let { parent ->
            parent.removeView(adContainer)
        }

        // Each setup that passes the checks builds a new container, so a view fetched earlier from
        // getNativeBannerAdView is no longer updated.
        adContainer = LinearLayout(context)
        adContainer?.setBackgroundColor(0xFFFFFFFF.toInt())

        val attr = NativeAdViewAttributes()
        attr.setBackgroundColor(backgroundColor)
        attr.setTitleTextColor(titleTextColor)
        attr.setDescriptionTextColor(descriptionTextColor)
        attr.setButtonBorderColor(buttonColor)
        attr.setButtonTextColor(buttonTextColor)
        attr.setButtonColor(buttonColor)
        adContainer?.addView(
            NativeBannerAdView.render(context, nativeAd, viewType, attr),
            0
        )
    }

    fun changeNativeAdViewSize(context: Context?, widthDp: Int, heightDp: Int) {
        if (adContainer == null) return
        // Positive sizes are dp scaled by density, e.g. 320 dp at density 2.0 gives 640 px; zero
        // and negatives such as MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass through unchanged.
        // Without a context, the system resources supply the density.
        val density = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        adContainer?.layoutParams = FrameLayout.LayoutParams(
            if (widthDp > 0) (widthDp * density).toInt() else widthDp,
            if (heightDp > 0) (heightDp * density).toInt() else heightDp,
            Gravity.CENTER
        )

        // The layout params above are applied even if the method stops here; the ad view is
        // re-rendered only with a context and a loaded ad.
        if (context == null) return
        val nativeAd = nativeBannerAd
        if (nativeAd == null) return
        if (nativeAd.isAdLoaded == false) return

        adContainer?.removeAllViews()

        val attr = NativeAdViewAttributes()
        attr.setBackgroundColor(backgroundColor)
        attr.setTitleTextColor(titleTextColor)
        attr.setDescriptionTextColor(descriptionTextColor)
        attr.setButtonBorderColor(buttonColor)
        attr.setButtonTextColor(buttonTextColor)
        attr.setButtonColor(buttonColor)
        val nativeAdView: View = NativeBannerAdView.render(context, nativeAd, viewType, attr)
        adContainer?.addView(nativeAdView, 0)
    }

    fun registerViewForInteraction(view: View, adIconView: AdIconView) {
        nativeBannerAd?.registerViewForInteraction(view, adIconView as MediaView)
    }

    fun registerViewForInteraction(view: View, adIconView: AdIconView, clickableViews: List<View>) {
        nativeBannerAd?.registerViewForInteraction(view, adIconView as MediaView, clickableViews)
    }

    /**
     * @desc
     *  check ad can be shown
     */
    fun isLoaded(): Boolean {
        val nativeAd: NativeAdBase? = nativeBannerAd
        // Showable only when the ad exists, has loaded and has not been invalidated by the SDK.
        return (nativeAd != null) && (nativeAd.isAdLoaded == true) && (nativeAd.isAdInvalidated == false)
    }

    private class NativeBannerListener(val owner: FBHighNativeBannerAd) : NativeAdListener {
        override fun onMediaDownloaded(ad: Ad?) {
            owner.listener?.onMediaDownloaded(ad)
        }

        override fun onError(ad: Ad?, error: AdError?) {
            owner.listener?.onError(ad, error)
        }

        override fun onAdLoaded(ad: Ad?) {
            if (ad != null) {
                // The delivered ad is stored before the host listener hears of the load, so the
                // host can call setup from its onAdLoaded.
                owner.nativeBannerAd = ad as NativeBannerAd
            }
            owner.listener?.onAdLoaded(ad)
        }

        override fun onAdClicked(ad: Ad?) {
            owner.listener?.onAdClicked(ad)
        }

        override fun onLoggingImpression(ad: Ad?) {
            owner.listener?.onLoggingImpression(ad)
        }
    }

}
