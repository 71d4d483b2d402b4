/*
 * Wraps the Five SDK's native ad as a mediation worker. initWorker reads app_id and slot_id from
 * the server params and initializes the SDK if it is not yet initialized. preload builds the
 * native ad object by reflection, attaches one shared listener and starts an asynchronous load.
 * The listener turns SDK callbacks into the base worker's load, start, finish and click
 * notifications. The ad object is held as Any and its state is read through getAdState, which both
 * isPrepared and preload depend on. initWorker must run before preload, because preload does
 * nothing until the SDK is initialized and slotId is non-blank.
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

/* ============================================================== */
/*         Five Custom ネイティブ広告(動画リワード) worker            */
/* ============================================================== */

internal open class NativeAdWorker_6018 : NativeAdWorker() {

    companion object {
    }

    /**
     * Set only in initWorker, and only when app_id is present; preload skips loading while this is
     * null or blank.
     */
    private var slotId: String? = null
    /**
     * Typed as Any and touched only through reflection. onFiveAdLoad reads this field at the
     * moment it fires, not the local instance, so FiveParts receives whatever object the field
     * holds then.
     */
    private var mFiveAdNative: Any? = null
    /**
     * Built on the first preload and reused for every later ad object, until destroy clears it.
     */
    private var fiveAdListener: FiveAdListener? = null

    override fun getAdNetworkKey(): String {
        return "6018"
    }

    override fun getAdNetworkName(): String {
        return "Five Custom"
    }

    override fun isEnable(): Boolean {
        // Availability is decided by the base check against the FiveAdNative class name, so the
        // worker depends on that class being present at runtime.
        return isEnable(adNetworkKey, "com.five_corp.ad.FiveAdNative")
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "$workerName: init")

        // With no activity nothing is read, so slotId and packageName keep their previous values.
        activity?.let { act ->
            val appId = serverParams?.getString("app_id")

            // A null app_id logs an error and skips the slot_id read entirely. A blank app_id is
            // not caught here and still reaches FiveAdConfig.
            appId?.let {
                slotId = serverParams?.getString("slot_id")
                val sid = slotId
                if (sid != null && sid.isNotBlank()) {
                    // The guard means only the first worker to initialize sets the formats and
                    // test flag; later workers leave the existing SDK config untouched.
                    if (!FiveAd.isInitialized()) {
                        val config = FiveAdConfig(appId)
                        config.formats = EnumSet.of(FiveAdFormat.VIDEO_REWARD, FiveAdFormat.W320_H180, FiveAdFormat.CUSTOM_LAYOUT)
                        // SDK-wide test mode forces true; otherwise the worker's own flag is used.
                        // For example, global off with mIsTestMode false gives false.
                        config.isTest = if (!AdfurikunSdk.isAdNetworkTestMode()) {
                            mIsTestMode
                        } else {
                            true
                        }

                        FiveAd.initialize(act, config)
                    }
                } else {
                    LogUtil.debug_e(
                        "adfurikun",
                        "$workerName: init is failed. slot_id is empty"
                    )
                }
            } ?: LogUtil.debug_e(
                "adfurikun",
                "$workerName: init is failed. app_id is empty"
            )

            // Read whenever an activity exists, even when app_id or slot_id was missing.
            packageName = serverParams?.getString("package_name")
        }
    }

    /**
     * Calls getState by reflection. A null ad object, a result that is not a FiveAdState, or any
     * exception all give NOT_LOADED, so callers treat an unknown state as not loaded.
     */
    private fun getAdState(): FiveAdState {

        var state = FiveAdState.NOT_LOADED

        state = try {

            var ret: Any? = null
            mFiveAdNative?.let {
                val m = it.javaClass.getMethod("getState")
                ret = m.invoke(mFiveAdNative)
            }

            ret as? FiveAdState ?: FiveAdState.NOT_LOADED

        } catch (e: Exception) {
            FiveAdState.NOT_LOADED
        }

        return state
    }

    /**
     * Only LOADED counts as prepared; LOADING, error states and a failed reflection read all
     * return false.
     */
    override fun isPrepared(): Boolean {
        val isPrepared = getAdState() == FiveAdState.LOADED

        LogUtil.debug("adfurikun", "$workerName: try isPrepared: $isPrepared")

        return isPrepared
    }

    /**
     * Clearing both fields makes the next preload construct a fresh ad object and a fresh
     * listener.
     */
    override fun destroy() {
        super.destroy()

        mFiveAdNative = null
        fiveAdListener = null
    }

    /**
     * Returns silently unless there is an activity, the SDK is initialized and slotId is
     * non-blank.
     */
    override fun preload() {
        activity?.let { act ->
            if (FiveAd.isInitialized()) {

                // 広告ロード
                slotId?.let { sid ->
                    if (sid.isNotBlank()) {

                        val state = getAdState()
                        // LOADING or LOADED keeps the current object so an in-flight or ready ad
                        // is not replaced. Any other state, including NOT_LOADED when no object
                        // exists yet, creates a new one.
                        if (state != FiveAdState.LOADING && state != FiveAdState.LOADED) {

                            try {
                                // The object is constructed with the (Context, String)
                                // constructor, passing the activity and the slot id.
                                val c = Class.forName("com.five_corp.ad.FiveAdNative")
                                val constructor = c.getConstructor(
                                    Context::class.java, String::class.java
                                )
                                val nativeAd = constructor.newInstance(act, sid)

                                nativeAd?.let {

                                    val m = it.javaClass.getMethod("setListener", FiveAdListener::class.java)

                                    // The listener is created once and reused, so every ad object
                                    // built later reports to the same callbacks.
                                    if (fiveAdListener == null) {

                                        fiveAdListener = object : FiveAdListener {

                                            override fun onFiveAdLoad(fai: FiveAdInterface) {
                                                val slotId = fai.slotId
                                                LogUtil.debug(
                                                    "adfurikun",
                                                    "$workerName: FiveAdListener.onFiveAdLoad slotId:$slotId"
                                                )

                                                // A movie placement gets native ad info with a media
                                                // type, while any other placement gets rectangle
                                                // info; both wrap the same FiveParts.
                                                if (isMovie()) {

                                                    val adInfo = AdfurikunMovieNativeAdInfo(
                                                        this@NativeAdWorker_6018,
                                                        adNetworkKey, slotId,
                                                        FiveParts(
                                                            this@NativeAdWorker_6018,
                                                            null,
                                                            mFiveAdNative
                                                        )
                                                    )

                                                    // CreativeType MOVIE maps to Movie and IMAGE maps to
                                                    // Image; any other value is recorded as Unknown.
                                                    if (fai.creativeType == CreativeType.MOVIE) {
                                                        adInfo.mediaTypeStatus =
                                                            AdNetworkWorkerCommon.MediaType.Movie.name
                                                    } else if (fai.creativeType == CreativeType.IMAGE) {
                                                        adInfo.mediaTypeStatus =
                                                            AdNetworkWorkerCommon.MediaType.Image.name
                                                    } else {
                                                        adInfo.mediaTypeStatus =
                                                            AdNetworkWorkerCommon.MediaType.Unknown.name
                                                    }

                                                    notifyLoadSuccess(adInfo)
                                                } else {

                                                    val adInfo = AdfurikunRectangleAdInfo(
                                                        this@NativeAdWorker_6018,
                                                        adNetworkKey, slotId,
                                                        FiveParts(
                                                            this@NativeAdWorker_6018,
                                                            null,
                                                            mFiveAdNative
                                                        )
                                                    )

                                                    notifyLoadSuccess(adInfo)
                                                }
                                            }

                                            override fun onFiveAdError(
                                                fai: FiveAdInterface,
                                                code: FiveAdListener.ErrorCode
                                            ) {
                                                LogUtil.debug(
                                                    "adfurikun",
                                                    "$workerName: FiveAdListener.onFiveAdError slotId:${fai.slotId}, errorCode:$code"
                                                )

                                                // The failure is reported with a numeric code of 0,
                                                // and the SDK error code's name is passed as the
                                                // detail.
                                                sendLoadFail(adNetworkKey, 0, code.toString())
                                            }

                                            override fun onFiveAdClose(fai: FiveAdInterface) {
                                                LogUtil.debug(
                                                    "adfurikun",
                                                    "$workerName: FiveAdListener.onFiveAdClose"
                                                )
                                            }

                                            override fun onFiveAdStart(fai: FiveAdInterface) {
                                                LogUtil.debug(
                                                    "adfurikun",
                                                    "$workerName: FiveAdListener.onFiveAdStart: slotId:${fai.slotId}"
                                                )

                                                // Start is reported only when isReplayed is false,
                                                // so a replay does not raise a second start
                                                // notification.
                                                if (!isReplayed) {
                                                    notifyMovieStart()
                                                }
                                            }

                                            override fun onFiveAdResume(fai: FiveAdInterface) {
                                                LogUtil.debug(
                                                    "adfurikun",
                                                    "$workerName: FiveAdListener.onFiveAdResume"
                                                )
                                            }

                                            override fun onFiveAdStall(fai: FiveAdInterface) {
                                                LogUtil.debug(
                                                    "adfurikun",
                                                    "$workerName: FiveAdListener.onFiveAdStall"
                                                )
                                            }

                                            override fun onFiveAdRecover(fai: FiveAdInterface) {
                                                LogUtil.debug(
                                                    "adfurikun",
                                                    "$workerName: FiveAdListener.onFiveAdRecover"
                                                )
                                            }

                                            override fun onFiveAdPause(fai: FiveAdInterface) {
                                                LogUtil.debug(
                                                    "adfurikun",
                                                    "$workerName: FiveAdListener.onFiveAdPause"
                                                )
                                            }

                                            override fun onFiveAdClick(fai: FiveAdInterface) {
                                                LogUtil.debug(
                                                    "adfurikun",
                                                    "$workerName: FiveAdListener.onFiveAdClick"
                                                )

                                                notifyClick()
                                            }

                                            override fun onFiveAdReplay(fai: FiveAdInterface) {
                                                LogUtil.debug(
                                                    "adfurikun",
                                                    "$workerName: FiveAdListener.onFiveAdReplay"
                                                )

                                                // Setting this flag suppresses the start and
                                                // view-through notifications for the replayed
                                                // playback.
                                                isReplayed = true
                                            }

                                            override fun onFiveAdViewThrough(fai: FiveAdInterface) {
                                                LogUtil.debug(
                                                    "adfurikun",
                                                    "$workerName: FiveAdListener.onFiveAdViewThrough"
                                                )

                                                // A completed view is reported as finished with true
                                                // only for the first playback, not for a replay.
                                                if (!isReplayed) {
                                                    notifyMovieFinish(true)
                                                }
                                            }

                                            override fun onFiveAdImpressionImage(fai: FiveAdInterface) {
                                                LogUtil.debug(
                                                    "adfurikun",
                                                    "$workerName: FiveAdListener.onFiveAdImpressionImage"
                                                )

                                                // An image impression starts the viewability check
                                                // from the base worker.
                                                createViewableChecker()
                                            }
                                        }
                                    }

                                    // The listener is attached before loadAdAsync so that the load
                                    // callbacks reach it.
                                    m.invoke(it, fiveAdListener)

                                    val access = it.javaClass.getMethod("loadAdAsync")
                                    access.invoke(it)
                                }

                                // Assigned only after loadAdAsync returns. If the constructor
                                // returned null, this field is set to null.
                                mFiveAdNative = nativeAd

                            } catch (ex: Exception) {
                            }
                        }
                    }
                }
            }
        }
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    /**
     * No view is returned; display goes through FiveParts, which carries the ad object.
     */
    override fun getNativeAdView(): View? {
        /* no support */
        return null
    }

    override fun changeAdSize(width: Int, height: Int) {
        /* no support */
    }

    override fun play() {
        /* no support */
    }
}
