/*
 * Wraps an ad manager banner view as a mediation worker. initWorker stores the ad unit id and
 * creates a request builder. preload replaces any existing view with a new one sized by isMovie,
 * attaches the shared listener, optionally adds Five custom event extras and starts the load. The
 * listener reports success once per isAdLoaded cycle and maps load error codes to movie error
 * types. destroy tears down the view and clears the builder and listener, so preload does nothing
 * until initWorker runs again.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import com.five_corp.ad.FiveAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView

/* ============================================================== */
/*         AdMob ネイティブ広告(動画リワード) worker                 */
/* ============================================================== */

internal open class NativeAdWorker_6019 : NativeAdWorker() {

    companion object {
        /**
         * The server parameter key that holds the ad unit id.
         */
        const val KEY_AD_UNIT_ID = "ad_unit_id"
    }

    private var adView: PublisherAdView? = null
    /**
     * Created in initWorker and reused on every preload; preload does nothing while this is null.
     */
    private var requestBuilder: PublisherAdRequest.Builder? = null
    /**
     * Set in the same step that creates requestBuilder, so preload, which requires the builder,
     * never reads it uninitialized.
     */
    private lateinit var mAdUnitId: String

    // Listener
    private var adListener: AdListener? = null
    /**
     * Created lazily once and shared by every view preload creates; destroy clears it so the next
     * access builds a new one.
     */
    val adMobListener: AdListener
        get() {
            if (adListener == null) {

                adListener = object : AdListener() {
                    override fun onAdFailedToLoad(errorCode: Int) {
                        super.onAdFailedToLoad(errorCode)

                        notifyLoadError(
                            AdfurikunMovieError(
                                when (errorCode) {
                                    // Internal error maps to OTHER_ERROR, invalid request to
                                    // INVALID_APP_ID and network error to NO_NETWORK. Any other
                                    // code, such as no fill, becomes NO_AD.
                                    AdRequest.ERROR_CODE_INTERNAL_ERROR -> AdfurikunMovieError.MovieErrorType.OTHER_ERROR
                                    AdRequest.ERROR_CODE_INVALID_REQUEST -> AdfurikunMovieError.MovieErrorType.INVALID_APP_ID
                                    AdRequest.ERROR_CODE_NETWORK_ERROR -> AdfurikunMovieError.MovieErrorType.NO_NETWORK
                                    else -> AdfurikunMovieError.MovieErrorType.NO_AD
                                }
                            ), adNetworkKey
                        )

                        LogUtil.debug("adfurikun/NativeAdWorker_6019", "onAdFailedToLoad $errorCode")
                    }

                    override fun onAdClosed() {
                        super.onAdClosed()
                        LogUtil.debug("adfurikun/NativeAdWorker_6019", "onAdClosed")
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        // Only the first onAdLoaded while isAdLoaded is false reports success;
                        // later calls only log.
                        if (!isAdLoaded) {

                            val adInfo: AdfurikunMovieNativeAdInfo =
                                if (isMovie()) {
                                    AdfurikunMovieNativeAdInfo(
                                        this@NativeAdWorker_6019,
                                        adNetworkKey, mAdUnitId
                                    ).also {
                                        // A movie placement is always tagged as Image media type,
                                        // because the view loaded is a banner.
                                        it.mediaTypeStatus = AdNetworkWorkerCommon.MediaType.Image.name
                                    }
                                } else {
                                    AdfurikunRectangleAdInfo(
                                        this@NativeAdWorker_6019,
                                        adNetworkKey, mAdUnitId
                                    )
                                }

                            notifyLoadSuccess(adInfo)

                            isAdLoaded = true
                        }
                        LogUtil.debug("adfurikun/NativeAdWorker_6019", "onAdLoaded")
                    }

                    override fun onAdImpression() {
                        super.onAdImpression()
                        LogUtil.debug("adfurikun/NativeAdWorker_6019", "onAdImpression")
                    }

                    override fun onAdOpened() {
                        super.onAdOpened()
                        LogUtil.debug("adfurikun/NativeAdWorker_6019", "onAdOpened")

                        // The click is reported from onAdOpened, while onAdClicked only logs.
                        notifyClick()
                    }

                    override fun onAdClicked() {
                        super.onAdClicked()
                        LogUtil.debug("adfurikun/NativeAdWorker_6019", "onAdClicked")
                    }
                }
            }
            return adListener as AdListener
        }

    override fun getAdNetworkKey(): String {
        return "6019"
    }

    override fun getAdNetworkName(): String {
        return "AdMob"
    }

    override fun isEnable(): Boolean {
        return isEnable(adNetworkKey, "com.google.android.gms.ads.doubleclick.PublisherAdView")
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "$workerName: init")

        activity?.let {
            ((serverParams?.getString(KEY_AD_UNIT_ID))?.let { unitId ->
                requestBuilder = PublisherAdRequest.Builder()

                mAdUnitId = unitId
            }) ?: LogUtil.debug_e(
                "adfurikun",
                "$workerName: init is failed. ad_unit_id is empty"
            )
        }
    }

    override fun isPrepared(): Boolean {
        // Both are required: a view must exist and its load must have been reported.
        return adView != null && isAdLoaded
    }

    override fun destroy() {
        super.destroy()

        // The old view is destroyed before its reference is dropped, so its resources are
        // released.
        adView?.destroy()
        adView = null

        requestBuilder = null

        adListener = null
    }

    override fun preload() {
        requestBuilder?.let { request ->
            activity?.let { activity ->
                adView?.destroy()
                // Each preload destroys the previous view and builds a new one, so the listener
                // and size are set on a fresh view every time.
                adView = PublisherAdView(activity)

                adView?.let { view ->
                    view.adUnitId = mAdUnitId
                    // A movie placement loads a 320x50 BANNER; any other placement loads a 300x250
                    // MEDIUM_RECTANGLE.
                    view.setAdSizes(if (isMovie()) AdSize.BANNER else AdSize.MEDIUM_RECTANGLE)
                    view.adListener = adMobListener

                    LogUtil.debug(
                        "adfurikun",
                        "$workerName: init unitId:$mAdUnitId AdSize:${if (isMovie()) AdSize.BANNER else AdSize.MEDIUM_RECTANGLE}"
                    )

                    customEventExtras?.let { extras ->

                        try {
                            LogUtil.debug(
                                "adfurikun",
                                "$workerName: CustomEventBundle data:[$extras]"
                            )

                            // Extras are attached only when the adapter finds values in them and
                            // the Five SDK is initialized. An exception is logged and the load
                            // still proceeds without them.
                            if (DfpFiveCustomEventAdapter.isContainsValue(extras)
                                && FiveAd.isInitialized()
                            ) {

                                LogUtil.debug(
                                    "adfurikun",
                                    "$workerName: CustomEventBundle isValue:[${DfpFiveCustomEventAdapter.isContainsValue(
                                        extras
                                    )}] && Five.isInitialized:[${FiveAd.isInitialized()}] "
                                )

                                request.addCustomEventExtrasBundle(
                                    DfpFiveCustomEventAdapter::class.java,
                                    extras
                                )
                            }
                        } catch (e: Exception) {
                            LogUtil.debug_e("adfurikun", e)
                        }
                    } ?: LogUtil.debug(
                        "adfurikun",
                        "$workerName: CustomEventBundle data null "
                    )

                    // The request is built from the shared builder at this point, with or without
                    // the extras added above.
                    view.loadAd(request.build())
                }
            }
        }

    }

    override fun pause() {
        super.pause()
        adView?.pause()
    }

    override fun resume() {
        super.resume()
        adView?.resume()
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    override fun getNativeAdView(): View? {
        return adView
    }

    /**
     * Playback only starts the viewability check; the banner itself is shown through
     * getNativeAdView.
     */
    override fun play() {
        super.play()
        createViewableChecker()
    }
}
