/*
 * Connects the MoPub SDK to the AdNetworkWorker base class, serving either a MoPub interstitial or
 * a MoPub rewarded video for one ad unit id taken from the options. initWorker must run first: it
 * reads the id, starts the MoPub SDK if needed, and in interstitial mode builds the
 * MoPubInterstitial. After that, preload and play either drive that interstitial or register the
 * rewarded listener on the static MoPubRewardedVideos API and call it with the id. The two inner
 * listener classes turn MoPub callbacks into the base class notify calls. Rewarded callbacks carry
 * an ad unit id, so that listener drops any whose id is not mAdUnitId.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.mopub.common.MoPub
import com.mopub.common.MoPubReward
import com.mopub.common.SdkConfiguration
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import com.mopub.mobileads.MoPubRewardedVideoListener
import com.mopub.mobileads.MoPubRewardedVideos

class AdNetworkWorker_6020: AdNetworkWorker() {
    /**
     * Built only by initWorker in interstitial mode and null otherwise, so in rewarded mode the
     * interstitial branches of isPrepared, play and preload never touch it.
     */
    private var interstitial: MoPubInterstitial? = null
    /**
     * Null until initWorker reads the "ad_unit_id" option; every rewarded call and every rewarded
     * callback filter uses this value.
     */
    internal var mAdUnitId: String? = null
    /**
     * Created lazily by getRewardedVideoListener and then reused, so each load or show registers
     * the same object.
     */
    private var rewardedVideoListener: AdNetworkWorker_6020.AdNetworkRewardedVideoListener? = null
    /**
     * Created lazily by getInterstitialAdListener; it is attached only to the interstitial built
     * in initWorker.
     */
    private var interstitialAdListener: AdNetworkWorker_6020.AdNetworkInterstitialAdListener? = null

    /**
     * Every callback except completion first returns early on a blank id or an id other than
     * mAdUnitId.
     */
    private inner class AdNetworkRewardedVideoListener : MoPubRewardedVideoListener {
        override fun onRewardedVideoLoadSuccess(adUnitId: String) {
            if (adUnitId.isBlank() || this@AdNetworkWorker_6020.mAdUnitId != adUnitId) return
            LogUtil.debug("adfurikun", "${logTag()}: MoPubRewardedVideoListener.onRewardedVideoLoadSuccess")
            notifyLoadSuccess()
        }

        override fun onRewardedVideoLoadFailure(adUnitId: String, errorCode: MoPubErrorCode) {
            if (adUnitId.isBlank() || this@AdNetworkWorker_6020.mAdUnitId != adUnitId) return
            LogUtil.debug("adfurikun", "${logTag()}: MoPubRewardedVideoListener.onRewardedVideoLoadFailure")
            notifyLoadFail()
        }

        override fun onRewardedVideoStarted(adUnitId: String) {
            if (adUnitId.isBlank() || this@AdNetworkWorker_6020.mAdUnitId != adUnitId) return
            LogUtil.debug("adfurikun", "${logTag()}: MoPubRewardedVideoListener.onRewardedVideoStarted")
            notifyStart()
        }

        override fun onRewardedVideoPlaybackError(adUnitId: String, errorCode: MoPubErrorCode) {
            if (adUnitId.isBlank() || this@AdNetworkWorker_6020.mAdUnitId != adUnitId) return
            LogUtil.debug("adfurikun", "${logTag()}: MoPubRewardedVideoListener.onRewardedVideoPlaybackError")
            notifyFailedPlaying()
        }

        /**
         * Reports the close to the base class, then calls finishClose.
         */
        override fun onRewardedVideoClosed(adUnitId: String) {
            if (adUnitId.isBlank() || this@AdNetworkWorker_6020.mAdUnitId != adUnitId) return
            LogUtil.debug("adfurikun", "${logTag()}: MoPubRewardedVideoListener.onRewardedVideoClosed")
            notifyAdClose()
            finishClose()
        }

        /**
         * Completion receives a set of ad unit ids, so the filter checks membership rather than
         * equality. A successful reward counts as a finished play and an unsuccessful one as a
         * failed play.
         */
        override fun onRewardedVideoCompleted(adUnitIds: Set<String>, reward: MoPubReward) {
            if (mAdUnitId.isNullOrBlank() || !adUnitIds.contains(mAdUnitId ?: "")) return
            val isSuccessful = reward.isSuccessful
            LogUtil.debug("adfurikun", "${logTag()}: MoPubRewardedVideoListener.onRewardedVideoCompleted isSuccessful=$isSuccessful")
            if (isSuccessful) {
                notifyFinishPlaying()
            } else {
                notifyFailedPlaying()
            }
        }

        /**
         * Clicks are only logged; the base class is not notified.
         */
        override fun onRewardedVideoClicked(adUnitId: String) {
            if (adUnitId.isBlank() || this@AdNetworkWorker_6020.mAdUnitId != adUnitId) return
            LogUtil.debug("adfurikun", "${logTag()}: MoPubRewardedVideoListener.onRewardedVideoClicked")
        }
    }

    /**
     * Does not check which interstitial fired, because it is attached only to this worker's own
     * MoPubInterstitial.
     */
    private inner class AdNetworkInterstitialAdListener : MoPubInterstitial.InterstitialAdListener {
        override fun onInterstitialLoaded(interstitial: MoPubInterstitial?) {
            LogUtil.debug("adfurikun", "${logTag()}: InterstitialAdListener.onInterstitialLoaded")
            notifyLoadSuccess()
        }

        override fun onInterstitialFailed(interstitial: MoPubInterstitial?, errorCode: MoPubErrorCode?) {
            LogUtil.debug("adfurikun", "${logTag()}: InterstitialAdListener.onInterstitialFailed errorCode=${errorCode?.name}")
            notifyLoadFail()
        }

        override fun onInterstitialShown(interstitial: MoPubInterstitial?) {
            LogUtil.debug("adfurikun", "${logTag()}: InterstitialAdListener.onInterstitialShown")
            notifyStart()
        }

        override fun onInterstitialClicked(interstitial: MoPubInterstitial?) {
            LogUtil.debug("adfurikun", "${logTag()}: InterstitialAdListener.onInterstitialClicked")
        }

        /**
         * A dismiss always counts as a finished play before the close, because interstitials give
         * no reward result to check.
         */
        override fun onInterstitialDismissed(interstitial: MoPubInterstitial?) {
            LogUtil.debug("adfurikun", "${logTag()}: InterstitialAdListener.onInterstitialDismissed")
            notifyFinishPlaying()
            notifyAdClose()
            finishClose()
        }
    }

    /**
     * Does nothing without an activity. A missing or blank id is only logged, which leaves
     * interstitial null and makes later calls no-ops or not prepared.
     */
    override fun initWorker() {
        val activity = mActivity
        LogUtil.debug("adfurikun", "${logTag()}: init")
        if (activity != null) {
            mAdUnitId = mOptions?.getString("ad_unit_id")
            if (!mAdUnitId.isNullOrBlank()) {
                // Starts the SDK only if it is not already started, configured with this worker's
                // ad unit id. The completion callback only logs, so initWorker does not wait for
                // it before building the interstitial.
                if (!MoPub.isSdkInitialized()) {
                    MoPub.initializeSdk(activity, SdkConfiguration
                            .Builder(mAdUnitId ?: "")
                            .build()) {
                        LogUtil.debug("adfurikun", "${logTag()}: SdkInitializationListener.onInitializationFinished")
                    }
                }
                if (isInterstitial()) {
                    // The `?: ""` only satisfies the nullable type; the id was already checked as
                    // non-blank.
                    interstitial = MoPubInterstitial(activity, mAdUnitId ?: "")
                    interstitial?.interstitialAdListener =  getInterstitialAdListener()
                }
            } else {
                LogUtil.debug("adfurikun", "${logTag()}: init is failed. ad_unit_id is empty")
            }
        }
    }

    override fun isEnable(): Boolean {
        return isEnable(getAdNetworkKey(), "com.mopub.common.MoPub")
    }

    /**
     * In rewarded mode, a video counts as ready only if MoPub reports one for the id and lists at
     * least one available reward. For example, hasRewardedVideo true with an empty reward set
     * gives false.
     */
    override fun isPrepared(): Boolean {
        val hasVideo = if (isInterstitial()) {
            interstitial?.isReady ?: false
        } else {
            val adUnitId = mAdUnitId
            if (adUnitId != null && MoPubRewardedVideos.hasRewardedVideo(adUnitId)) {
                val availableRewards = MoPubRewardedVideos.getAvailableRewards(adUnitId)
                availableRewards != null && availableRewards.isNotEmpty()
            } else {
                false
            }
        }
        LogUtil.debug("adfurikun", "${logTag()}: try isPrepared: $hasVideo")
        return hasVideo
    }

    /**
     * Calls super.play before showing. In rewarded mode the listener is set again just before the
     * show, so this worker's listener is the registered one when playback callbacks arrive.
     */
    override fun play() {
        super.play()
        if (isInterstitial()) {
            interstitial?.show()
        } else {
            mAdUnitId?.let {
                MoPubRewardedVideos.setRewardedVideoListener(getRewardedVideoListener())
                MoPubRewardedVideos.showRewardedVideo(it)
            }
        }
    }

    /**
     * Like play, registers the rewarded listener before loading, so the load result reaches this
     * worker's notifyLoadSuccess or notifyLoadFail.
     */
    override fun preload() {
        if (isInterstitial()) {
            interstitial?.load()
        } else {
            mAdUnitId?.let {
                MoPubRewardedVideos.setRewardedVideoListener(getRewardedVideoListener())
                MoPubRewardedVideos.loadRewardedVideo(it)
            }
        }
    }

    override fun getAdNetworkKey(): String {
        return "6020"
    }

    override fun getAdNetworkName(): String {
        return "MoPub"
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    /**
     * Returns the same instance on every call once it is created.
     */
    private fun getRewardedVideoListener(): AdNetworkWorker_6020.AdNetworkRewardedVideoListener {
        if (rewardedVideoListener == null) {
            rewardedVideoListener = AdNetworkRewardedVideoListener()
        }
        return rewardedVideoListener!!
    }

    private fun getInterstitialAdListener() : AdNetworkWorker_6020.AdNetworkInterstitialAdListener{
        if (interstitialAdListener == null) {
            interstitialAdListener = AdNetworkInterstitialAdListener()
        }
        return interstitialAdListener!!
    }

    companion object
}
