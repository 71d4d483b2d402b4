/*
 * Bridges the Adfurikun movie reward singleton to the MoPub rewarded-video custom event.
 * loadWithSdkInitialized stores the app id from the server extras, registers an inner listener on
 * the singleton and asks it to prepare. That listener then forwards prepare results and playback
 * events to MoPubRewardedVideoManager under this class. hasVideoAvailable and showVideo both look
 * up the stored app id, so they act only after a load has set it and before onInvalidate clears
 * it.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import com.mopub.common.LifecycleListener
import com.mopub.common.MoPubReward
import com.mopub.mobileads.CustomEventRewardedVideo
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubRewardedVideoManager

class AdfurikunMoPubReward : CustomEventRewardedVideo() {
    private val logTag = this.javaClass.simpleName

    /**
     * Set by loadWithSdkInitialized and cleared by onInvalidate; null means no load is active.
     */
    private var appId: String? = null

    override fun getLifecycleListener(): LifecycleListener? {
        return null
    }

    override fun getAdNetworkId(): String? {
        return appId
    }

    /**
     * Always returns false and does no setup of its own.
     */
    override fun checkAndInitializeSdk(activity: Activity?, extras: MutableMap<String, Any>?, serverExtras: MutableMap<String, String>?): Boolean {
        return false
    }

    /**
     * Readiness is asked of the shared singleton by app id, so false comes back both before any
     * load and after onInvalidate.
     */
    override fun hasVideoAvailable(): Boolean {
        appId?.let {
            return AdfurikunMovieReward.getInstance().isPrepared(it)
        }
        return false
    }

    /**
     * Without a stored app id this does nothing and reports nothing; otherwise it starts play. The
     * start reaches MoPub from the listener's onStartPlaying.
     */
    override fun showVideo() {
        appId?.let {
            AdfurikunMovieReward.getInstance().play(it)
            return
        }
    }

    /**
     * Both the app id and a non-null activity are needed to prepare. If either is missing, control
     * falls through to the load failure below, which carries the app id if one was stored.
     */
    override fun loadWithSdkInitialized(activity: Activity?, extras: MutableMap<String, Any>?, serverExtras: MutableMap<String, String>?) {
        serverExtras?.apply {
            get("adfurikun_appid")?.let {
                appId = it
                activity?.let {
                    val movieRewardInstance = AdfurikunMovieReward.getInstance()
                    // The listener is registered on the shared instance from getInstance before
                    // prepare, so the results of prepare can reach this adapter.
                    movieRewardInstance.setAdfurikunMovieRewardListener(AdfurikunMoPubRewardMovieRewardListener())
                    movieRewardInstance.prepare(appId)
                    return
                }
            }
        }
        MoPubRewardedVideoManager.onRewardedVideoLoadFailure(AdfurikunMoPubReward::class.java, appId, MoPubErrorCode.NETWORK_NO_FILL)
    }

    override fun onInvalidate() {
        appId = null
    }

    inner class AdfurikunMoPubRewardMovieRewardListener : AdfurikunMovieRewardListener {
        override fun onPrepareFailure(error: AdfurikunMovieError?) {
            LogUtil.debug("adfurikun", logTag + ": AdfurikunMovieRewardListener.onPrepareFailure errorCode=" + error?.errorCode)
            // Prepare results are dropped once onInvalidate has cleared appId, while the playback
            // callbacks below use the app id carried in the event data instead.
            appId?.let { MoPubRewardedVideoManager.onRewardedVideoLoadFailure(AdfurikunMoPubReward::class.java, it, MoPubErrorCode.VIDEO_DOWNLOAD_ERROR) }
        }

        override fun onPrepareSuccess() {
            LogUtil.debug("adfurikun", logTag + ": AdfurikunMovieRewardListener.onPrepareSuccess")
            appId?.let { MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(AdfurikunMoPubReward::class.java, it) }
        }

        override fun onAdClose(data: MovieRewardData) {
            LogUtil.debug("adfurikun", logTag + ": AdfurikunMovieRewardListener.onAdClose appId=" + data.adfurikunAppId)
            MoPubRewardedVideoManager.onRewardedVideoClosed(AdfurikunMoPubReward::class.java, data.adfurikunAppId)
        }

        override fun onFailedPlaying(data: MovieRewardData) {
            LogUtil.debug("adfurikun", logTag + ": AdfurikunMovieRewardListener.onFailedPlaying appId=" + data.adfurikunAppId)
            MoPubRewardedVideoManager.onRewardedVideoPlaybackError(AdfurikunMoPubReward::class.java, data.adfurikunAppId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR)
        }

        override fun onFinishedPlaying(data: MovieRewardData) {
            LogUtil.debug("adfurikun", logTag + ": AdfurikunMovieRewardListener.onFinishedPlaying appId=" + data.adfurikunAppId)
            // Completion is reported with a success reward built from fixed constants, not from
            // the event data.
            MoPubRewardedVideoManager.onRewardedVideoCompleted(AdfurikunMoPubReward::class.java, data.adfurikunAppId, MoPubReward.success("", 0))
        }

        override fun onStartPlaying(data: MovieRewardData) {
            LogUtil.debug("adfurikun", logTag + ": AdfurikunMovieRewardListener.onStartPlaying appId=" + data.adfurikunAppId)
            MoPubRewardedVideoManager.onRewardedVideoStarted(AdfurikunMoPubReward::class.java, data.adfurikunAppId)
        }
    }

    companion object
}
