/*
 * Shows a FIVE native ad through the base worker's lifecycle. initWorker reads app_id and slot_id
 * from the options and starts the SDK once for the process. preload then builds the ad object by
 * reflection on the UI thread, attaches a listener and starts an async load. The listener turns
 * SDK events into the base class's notify calls. State is always read back through the nativeAd
 * field, so isPrepared and preload see nothing until preload's UI-thread block has stored the ad.
 * The viewability checker is created on image impression, stopped on pause and restarted on
 * resume.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.view.View
import com.five_corp.ad.CreativeType
import com.five_corp.ad.FiveAd
import com.five_corp.ad.FiveAdConfig
import com.five_corp.ad.FiveAdFormat
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdListener
import com.five_corp.ad.FiveAdState
import java.util.EnumSet

/**
 * FIVE Native SDK
 */
class LightAdWorker_6018 : LightAdWorker() {
    /**
     * Assigned in initWorker; preload reports a load failure while this is null or blank.
     */
    private var slotId: String? = null

    override fun isProvideTestMode(): Boolean = true

    override fun getAdNetworkKey(): String = "6018"

    override fun getAdNetworkName(): String = "Five Custom"

    override fun getAdView(): View? = null

    /**
     * Typed as Any because the ad class is only reached by reflection; null before the first
     * preload block runs and again after destroy.
     */
    private var nativeAd: Any? = null

    /**
     * Built on the first preload and reused for every later ad object, so all loads report through
     * the same callbacks; cleared in destroy.
     */
    private var listener: FiveAdListener? = null

    /**
     * Calls getState by reflection; a missing ad, a non-FiveAdState result or any thrown exception
     * all read as NOT_LOADED, so before preload and after destroy the worker looks unloaded.
     */
    private fun getCurrentState(): FiveAdState {
        return try {
            nativeAd?.javaClass?.getMethod("getState")?.invoke(nativeAd) as? FiveAdState ?: FiveAdState.NOT_LOADED
        } catch (e: Exception) {
            FiveAdState.NOT_LOADED
        }
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logPrefix()}: init")
        // Without an activity nothing happens at all, not even the package name below.
        val mainActivity = mActivity
        if (mainActivity != null) {
            val appId = mOptions?.getString("app_id")
            if (appId != null) {
                slotId = mOptions?.getString("slot_id")
                if (slotId.isNullOrBlank().not()) {
                    // FiveAd is process-wide, so the config from whichever worker initializes
                    // first is the one that applies; later calls skip this block.
                    if (!FiveAd.isInitialized()) {
                        val config = FiveAdConfig(appId)
                        config.formats = EnumSet.of(FiveAdFormat.VIDEO_REWARD, FiveAdFormat.W320_H180, FiveAdFormat.CUSTOM_LAYOUT)
                        // The global ad-network test mode forces test ads on; otherwise the
                        // worker's own mIsTestMode decides.
                        config.isTest = if (AdfurikunSdk.isAdNetworkTestMode()) true else mIsTestMode
                        FiveAd.initialize(mainActivity, config)
                    }
                } else {
                    LogUtil.debug_e("adfurikun", "${logPrefix()}: init is failed. slot_id is empty")
                }
            } else {
                LogUtil.debug_e("adfurikun", "${logPrefix()}: init is failed. app_id is empty")
            }

            // Runs whenever an activity exists, even when app_id or slot_id was missing.
            setPackageName(mOptions?.getString("package_name"))
        }
    }

    /**
     * Checks for the same class name that preload loads by reflection.
     */
    override fun isEnable(): Boolean = isEnable(getAdNetworkKey(), "com.five_corp.ad.FiveAdNative")

    override fun isPrepared(): Boolean {
        // Only LOADED counts as prepared; LOADING, NOT_LOADED or a failed state read all give
        // false.
        val isPrepared = getCurrentState() == FiveAdState.LOADED
        LogUtil.debug("adfurikun", "${logPrefix()}: try isPrepared: $isPrepared")
        return isPrepared
    }

    override fun pause() {
        stopViewableChecker()
        super.pause()
    }

    override fun preload() {
        val mainActivity = mActivity
        if (mainActivity != null) {
            if (FiveAd.isInitialized() && slotId.isNullOrBlank().not()) {
                // Skips while a load is running or an ad is already loaded, so repeated preloads
                // do not start a second request.
                if (getCurrentState() != FiveAdState.LOADING && getCurrentState() != FiveAdState.LOADED) {
                    try {
                        mainActivity.runOnUiThread {
                            try {
                            val nativeAdClass = Class.forName("com.five_corp.ad.FiveAdNative")
                            val constructor = nativeAdClass.getConstructor(Context::class.java, String::class.java)
                            val ad = constructor.newInstance(mainActivity, slotId)
                            // Reuses the stored listener if one exists; otherwise the new object
                            // is saved by the also block below.
                            ad?.javaClass?.getMethod("setListener", FiveAdListener::class.java)?.invoke(ad, listener ?: object : FiveAdListener {
                                override fun onFiveAdClick(fai: FiveAdInterface) {
                                    LogUtil.debug("adfurikun", "${logPrefix()}: FiveAdListener.onFiveAdClick")
                                    notifyClick()
                                }

                                override fun onFiveAdClose(fai: FiveAdInterface) {
                                    LogUtil.debug("adfurikun", "${logPrefix()}: FiveAdListener.onFiveAdClose")
                                }

                                override fun onFiveAdError(fai: FiveAdInterface, errorCode: FiveAdListener.ErrorCode) {
                                    LogUtil.debug("adfurikun", "${logPrefix()}: FiveAdListener.onFiveAdError slotId:${fai.slotId}, errorCode:$errorCode")
                                    // Every SDK error maps to the same generic failure type; the
                                    // SDK's own code is passed along as the numeric detail.
                                    notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE), errorCode.toInt())
                                }

                                override fun onFiveAdImpressionImage(fai: FiveAdInterface) {
                                    LogUtil.debug("adfurikun", "${logPrefix()}: FiveAdListener.onFiveAdImpressionImage")
                                    // Viewability tracking starts here rather than in play, which
                                    // is empty.
                                    createViewableChecker()
                                }

                                override fun onFiveAdLoad(fai: FiveAdInterface) {
                                    val fiveSlotId = fai.slotId
                                    LogUtil.debug("adfurikun", "${logPrefix()}: FiveAdListener.onFiveAdLoad slotId:$fiveSlotId")
                                    // Both branches wrap this worker and the current nativeAd in
                                    // FiveParts; only the info type and media status differ.
                                    if (isNativeAd()) {
                                        // メディアインフォ取得
                                        val nativeInfo = AdfurikunNativeAdInfo(null, getAdNetworkKey(), fiveSlotId, FiveParts(null, this@LightAdWorker_6018, nativeAd))
                                        when {
                                            // A MOVIE creative is reported as Movie and an IMAGE
                                            // creative as Image; any other type becomes Unknown.
                                            fai.creativeType == CreativeType.MOVIE -> nativeInfo.mediaTypeStatus = AdNetworkWorkerCommon.MediaType.Movie.name
                                            fai.creativeType == CreativeType.IMAGE -> nativeInfo.mediaTypeStatus = AdNetworkWorkerCommon.MediaType.Image.name
                                            else -> nativeInfo.mediaTypeStatus = AdNetworkWorkerCommon.MediaType.Unknown.name
                                        }
                                        notifyLoadSuccess(nativeInfo)
                                    } else {
                                        notifyLoadSuccess(AdfurikunRectangleAdInfo(null, getAdNetworkKey(), fiveSlotId, FiveParts(null, this@LightAdWorker_6018, nativeAd)))
                                    }
                                }

                                override fun onFiveAdPause(fai: FiveAdInterface) {
                                    LogUtil.debug("adfurikun", "${logPrefix()}: FiveAdListener.onFiveAdPause")
                                }

                                override fun onFiveAdRecover(fai: FiveAdInterface) {
                                    LogUtil.debug("adfurikun", "${logPrefix()}: FiveAdListener.onFiveAdRecover")
                                }

                                override fun onFiveAdReplay(fai: FiveAdInterface) {
                                    LogUtil.debug("adfurikun", "${logPrefix()}: FiveAdListener.onFiveAdReplay")
                                    // Once set, later start and view-through callbacks stop
                                    // notifying, so a replay does not count as a second play or
                                    // completion.
                                    mIsReplay = true
                                }

                                override fun onFiveAdResume(fai: FiveAdInterface) {
                                    LogUtil.debug("adfurikun", "${logPrefix()}: FiveAdListener.onFiveAdResume")
                                }

                                override fun onFiveAdStall(fai: FiveAdInterface) {
                                    LogUtil.debug("adfurikun", "${logPrefix()}: FiveAdListener.onFiveAdStall")
                                }

                                override fun onFiveAdStart(fai: FiveAdInterface) {
                                    LogUtil.debug("adfurikun", "${logPrefix()}: FiveAdListener.onFiveAdStart: slotId:${fai.slotId}")
                                    if (mIsReplay.not()) {
                                        // Only the first playback reports a start.
                                        notifyStart()
                                    }
                                }

                                override fun onFiveAdViewThrough(fai: FiveAdInterface) {
                                    LogUtil.debug("adfurikun", "${logPrefix()}: FiveAdListener.onFiveAdViewThrough")
                                    if (mIsReplay.not()) {
                                        // Only a first full view reports completion, with true
                                        // passed as the finished flag.
                                        notifyFinish(true)
                                    }
                                }
                            }.also { listener = it })

                            // Returns at once; the result arrives later through onFiveAdLoad or
                            // onFiveAdError.
                            ad?.javaClass?.getMethod("loadAdAsync")?.invoke(ad)

                            // Stored only after the listener and load call, and from here on
                            // getCurrentState reads this object.
                            nativeAd = ad
                            } catch (e: Exception) {
                                notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE))
                            }
                        }
                    } catch (e: Exception) {
                        // Covers failures raised while posting the block to the UI thread.
                        notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE))
                    }
                }
            } else {
                // Reached when the SDK never initialized or no slot_id was configured.
                notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE))
            }
        }
    }

    override fun play() {}

    override fun resume() {
        super.resume()
        startViewableChecker()
    }

    override fun destroy() {
        super.destroy()
        // With both cleared, getCurrentState reports NOT_LOADED and the next preload builds a
        // fresh ad and listener.
        nativeAd = null
        listener = null
    }

    override fun changeAdSize(width: Int, height: Int) {}
}
