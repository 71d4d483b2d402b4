/*
 * Loads a Google Mobile Ads PublisherAdView for this worker. initWorker reads the ad unit id from
 * the options and creates a request builder. preload then builds a view, sized banner for native
 * and medium rectangle otherwise. It attaches the shared listener, may add custom-event extras for
 * the FIVE adapter, and sends the request. The listener maps load results to the base class's
 * notify calls, and mIsAdLoaded keeps success from being reported twice. pause and resume pass
 * through to both the view and the viewability checker.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import com.five_corp.ad.FiveAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView

/**
 * AdMob Mediation
 */
open class LightAdWorker_6019 : LightAdWorker() {

    companion object {
        /**
         * Declared var, so other code can change which option key initWorker reads.
         */
        var KEY_AD_UNIT_ID = "ad_unit_id"
    }

    private var adView: PublisherAdView? = null

    private var adMobListener: AdListener? = null

    /**
     * Non-null only after initWorker found a unit id; preload does nothing while it is null. The
     * same builder is reused for every request.
     */
    private var requestBuilder: PublisherAdRequest.Builder? = null

    /**
     * Assigned together with requestBuilder, so preload's builder check also ensures this has been
     * set before use.
     */
    private lateinit var adUnitId: String

    override fun isProvideTestMode(): Boolean = true

    override fun getAdNetworkKey(): String = "6019"

    override fun getAdNetworkName(): String = "AdMob"

    override fun getAdView(): View? = adView

    override fun destroy() {
        super.destroy()

        adView?.destroy()
        adView = null

        requestBuilder = null
        adMobListener = null
    }

    /**
     * Created lazily once and shared by every view this worker builds; destroy clears it so a new
     * one is made next time.
     */
    fun getAdMobListener(): AdListener {
        if (adMobListener == null) {
            adMobListener = object : AdListener() {

                override fun onAdClicked() {
                    super.onAdClicked()
                    LogUtil.debug("adfurikun/LightAdWorker_6019", "onAdClicked")
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    LogUtil.debug("adfurikun/LightAdWorker_6019", "onAdClosed")
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    // Example: code 1 becomes INVALID_APP_ID and code 2 NO_NETWORK; 3 or any other
                    // value not listed becomes NO_AD.
                    val type = when (errorCode) {
                        0 -> AdfurikunMovieError.MovieErrorType.OTHER_ERROR
                        1 -> AdfurikunMovieError.MovieErrorType.INVALID_APP_ID
                        2 -> AdfurikunMovieError.MovieErrorType.NO_NETWORK
                        else -> AdfurikunMovieError.MovieErrorType.NO_AD
                    }
                    notifyLoadFail(AdfurikunMovieError(type), errorCode, "")
                    LogUtil.debug("adfurikun/LightAdWorker_6019", "onAdFailedToLoad $errorCode")
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    LogUtil.debug("adfurikun/LightAdWorker_6019", "onAdImpression")
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // Only the first load is reported; later onAdLoaded calls for this worker just
                    // log.
                    val done = mIsAdLoaded
                    if (done.not()) {
                        val adInfo: AdfurikunMovieNativeAdInfo
                        if (isNativeAd()) {
                            adInfo = AdfurikunNativeAdInfo(null, getAdNetworkKey(), adUnitId)
                            // Native results are always marked as Image media.
                            adInfo.mediaTypeStatus = AdNetworkWorkerCommon.MediaType.Image.name
                        } else {
                            adInfo = AdfurikunRectangleAdInfo(null, getAdNetworkKey(), adUnitId)
                        }
                        notifyLoadSuccess(adInfo)
                        mIsAdLoaded = true
                    }
                    LogUtil.debug("adfurikun/LightAdWorker_6019", "onAdLoaded")
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    LogUtil.debug("adfurikun/LightAdWorker_6019", "onAdOpened")
                    // A click is reported from onAdOpened; onAdClicked above only logs.
                    notifyClick()
                }
            }
        }
        return adMobListener!!
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logPrefix()}: init")

        val extra = mOptions
        val unitId = extra?.getString(KEY_AD_UNIT_ID)
        if (unitId != null) {
            requestBuilder = PublisherAdRequest.Builder()
            adUnitId = unitId
        } else {
            LogUtil.debug_e("adfurikun", "${logPrefix()}: init is failed. ad_unit_id is empty")
        }
    }

    override fun isEnable(): Boolean = isEnable(getAdNetworkKey(), "com.google.android.gms.ads.doubleclick.PublisherAdView")

    /**
     * Needs both a built view and a reported load.
     */
    override fun isPrepared(): Boolean = adView != null && mIsAdLoaded

    override fun pause() {
        super.pause()

        stopViewableChecker()

        adView?.pause()
    }

    override fun play() {
        super.play()
        // Viewability tracking starts when play is called.
        createViewableChecker()
    }

    override fun preload() {
        val builder = requestBuilder
        if (builder != null) {
            val mainActivity = mActivity
            if (mainActivity != null) {

                // A new view is built on every preload and replaces the stored one.
                val view = PublisherAdView(mainActivity)
                view.adUnitId = adUnitId
                view.setAdSizes(if (isNativeAd()) AdSize.BANNER else AdSize.MEDIUM_RECTANGLE)
                view.adListener = getAdMobListener()
                LogUtil.debug("adfurikun", "${logPrefix()}: init unitId:$adUnitId AdSize:" + if (isNativeAd()) AdSize.BANNER else AdSize.MEDIUM_RECTANGLE)

                adView?.destroy()
                adView = view

                val data = mCustomEventBundle
                if (data != null) {
                    try {
                        LogUtil.debug("adfurikun", "${logPrefix()}: CustomEventBundle data:[$data]")
                        // Extras are attached only when the adapter accepts the bundle and the
                        // FIVE SDK is already initialized; any exception is logged and the request
                        // goes out without them.
                        if (DfpFiveCustomEventAdapter.isContainsValue(data) &&
                                FiveAd.isInitialized()) {
                            LogUtil.debug("adfurikun", "${logPrefix()}: CustomEventBundle isValue:[${DfpFiveCustomEventAdapter.isContainsValue(data)}" +
                                    "] && Five.isInitialized:[${FiveAd.isInitialized()}] ")
                            // Because the builder is shared, extras added here remain on later
                            // requests as well.
                            builder.addCustomEventExtrasBundle(DfpFiveCustomEventAdapter::class.java, data)
                        }

                    } catch (e: Exception) {
                        LogUtil.debug_e("adfurikun", e)
                    }

                } else {
                    LogUtil.debug("adfurikun", "${logPrefix()}: CustomEventBundle data null ")
                }

                // The outcome arrives through the listener's onAdLoaded or onAdFailedToLoad.
                view.loadAd(builder.build())
            }
        }
    }

    override fun resume() {
        super.resume()

        // Mirrors pause in reverse order: the base class resumes first, then the checker, then the
        // view.
        startViewableChecker()

        adView?.resume()
    }
}
