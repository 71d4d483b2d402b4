/*
 * Adapts an AdfurikunRectangle ad to the MoPub banner custom-event contract. loadBanner reads the
 * rectangle size and app id from the server extras, initializes the SDK, builds the rectangle and
 * attaches two inner listener objects to it before loading. When loading finishes, the load
 * listener plays the ad and hands its view to MoPub. The video listener turns clicks and playback
 * start into MoPub click and impression callbacks. The MoPub listener saved by loadBanner is the
 * state both inner classes share, and onInvalidate destroys the rectangle.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import com.mopub.mobileads.CustomEventBanner
import com.mopub.mobileads.MoPubErrorCode

class AdfurikunMoPubRectangle : CustomEventBanner() {
    private val logTag = this.javaClass.simpleName

    /**
     * Saved first thing in loadBanner so the inner listener classes can report through it; it
     * stays null until the first load.
     */
    private var listener : CustomEventBannerListener? = null
    private val rectangleListener = AdfurikunMoPubRectangleLoadListener()
    private val rectangleVideoListener = AdfurikunMoPubRectangleVideoListener()
    private var rectangle : AdfurikunRectangle? = null

    /**
     * Every outcome is reported through the saved listener except a null context, which skips the
     * whole body so that no callback is made at all.
     */
    override fun loadBanner(context: Context?, listener: CustomEventBannerListener?, localExtras: MutableMap<String, Any>?, serverExtras: MutableMap<String, String>?) {
        this.listener = listener

        // Expected as underscore-separated integers, width first and then height; for example
        // "320_50" gives a width of 320 and a height of 50. Fewer than two tokens, or a token that
        // is not a number, makes the indexing or toInt throw.
        val bannerAdSize = serverExtras?.get("banner_ad_size")
        // These defaults are kept when no size entry is sent, or when a size is zero or negative
        // without a usable fallback token.
        var widthSize = 300 /* default rectangle banner size */
        var heightSize = 250 /* default rectangle banner size */
        context?.let { it ->
            bannerAdSize?.apply {
                split("_").let {
                    widthSize = it[0].toInt().run {
                        when {
                            this < 0 -> widthSize
                            this == 0 -> {
                                if (it.size >= 3) {// for sizes like 320_50_320_768
                                    it[2].toInt().let { if (it > 0) it else widthSize }
                                } else widthSize
                            }
                            else -> this
                        }
                    }
                    heightSize = it[1].toInt().run {
                        when {
                            this < 0 -> heightSize
                            this == 0 -> {
                                if (it.size == 4) {// for sizes like 320_50_320_768
                                    it[3].toInt().let { if (it > 0) it else heightSize }
                                } else heightSize
                            }
                            else -> this
                        }
                    }
                }
            }

            // The app id both initializes the SDK and identifies the rectangle; without it the
            // load ends with NO_FILL below.
            serverExtras?.apply {
                get("adfurikun_appid")?.let {
                    if (!AdfurikunSdk.initialize(it, context)) {
                        // A failed initialization is reported as not initialized rather than as no
                        // fill, and no rectangle is created.
                        listener?.onBannerFailed(MoPubErrorCode.MOBILEADS_NOT_INITIALIZED)
                        return
                    }
                    // Both listeners are set before load is called, so the outcome of load is
                    // reported through them.
                    rectangle = AdfurikunRectangle(context, it, AdfurikunRectangleAdSize(widthSize, heightSize))
                    rectangle?.setRectangleListener(rectangleListener)
                    rectangle?.setRectangleVideoListener(rectangleVideoListener)
                    rectangle?.load(context)
                    // Returning here skips the NO_FILL fallback; success or failure then arrives
                    // through rectangleListener.
                    return
                }
            }
            listener?.onBannerFailed(MoPubErrorCode.NO_FILL)
        }
    }

    /**
     * Releases the rectangle built by the last loadBanner, if there is one.
     */
    override fun onInvalidate() {
        rectangle?.destroy()
    }

    /**
     * An inner class, so it can reach the enclosing listener and rectangle fields.
     */
    inner class AdfurikunMoPubRectangleLoadListener : AdfurikunRectangleLoadListener {
        override fun onRectangleLoadError(adfurikunMovieError: AdfurikunMovieError?, appId: String?) {
            LogUtil.debug("adfurikun", logTag + ": AdfurikunRectangleLoadListener.onRectangleLoadError appId=" + appId + ", errorCode=" + adfurikunMovieError?.errorCode)
            listener?.onBannerFailed(MoPubErrorCode.NO_FILL)
        }

        /**
         * Playback starts before the view is fetched, and MoPub gets onBannerLoaded only when a
         * view exists. A null ad info or a null view both end as NO_FILL.
         */
        override fun onRectangleLoadFinish(adfurikunRectangleAdInfo: AdfurikunRectangleAdInfo?, appId: String?) {
            LogUtil.debug("adfurikun", logTag + ": AdfurikunRectangleLoadListener.onRectangleLoadFinish appId=" + appId)
            adfurikunRectangleAdInfo?.let {
                rectangle?.play()
                val view = rectangle?.getRectangleView()
                listener?.run {
                    if (view != null) {
                        onBannerLoaded(view)
                    } else {
                        onBannerFailed(MoPubErrorCode.NO_FILL)
                    }
                }
                return
            }
            listener?.onBannerFailed(MoPubErrorCode.NO_FILL)
        }
    }

    inner class AdfurikunMoPubRectangleVideoListener : AdfurikunRectangleVideoListener {
        override fun onRectangleViewClicked(appId: String?) {
            LogUtil.debug("adfurikun", logTag + ": AdfurikunRectangleVideoListener.onRectangleViewClicked appId=" + appId)
            listener?.onBannerClicked()
        }

        /**
         * Playback failure and playback finish are only logged; MoPub hears nothing about either
         * of them.
         */
        override fun onRectangleViewPlayFail(appId: String?, adfurikunMovieError: AdfurikunMovieError?) {
            LogUtil.debug("adfurikun", logTag + ": AdfurikunRectangleVideoListener.onRectangleViewPlayFail appId=" + appId + ", errorCode=" + adfurikunMovieError?.errorCode)
        }

        override fun onRectangleViewPlayFinish(appId: String?, complete: Boolean) {
            LogUtil.debug("adfurikun", logTag + ": AdfurikunRectangleVideoListener.onRectangleViewPlayFinish appId=" + appId)
        }

        /**
         * The start of video playback, not the end of loading, is what counts as the banner
         * impression.
         */
        override fun onRectangleViewPlayStart(appId: String?) {
            LogUtil.debug("adfurikun", logTag + ": AdfurikunRectangleVideoListener.onRectangleViewPlayStart appId=" + appId)
            listener?.onBannerImpression()
        }
    }

    companion object
}
