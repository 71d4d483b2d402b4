/*
 * Adapts one ad network's SDK to the AdNetworkWorker contract, serving either full-screen
 * interstitial videos or rewarded videos depending on isInterstitial(). initWorker must run first:
 * it reads the app and slot ids from mOptions, initializes the SDK and creates adNative, without
 * which preload does nothing. preload builds an AdSlot and loads into interstitialAd or rewardAd
 * through a load listener, and isPrepared reports whether that field is filled. play attaches a
 * playback listener, shows the loaded ad and clears the field, so each loaded ad is shown at most
 * once and a new preload is needed before the next play.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

/**
 * <pre>
 * 【概 要】ネットワーク動画広告 AD Worker
 * 【説 明】ネットワーク動画広告の広告データ処理内容を記載
 * </pre>
 */
class AdNetworkWorker_6017 : AdNetworkWorker() {

    /**
     * Set in initWorker from the "ad_slot_id" option; preload refuses to load while it is null or
     * blank.
     */
    private var adSlotId: String? = null

    // 広告インスタンスのインターフェース
    private var adNative: TTAdNative? = null

    // ロードインスタンス
    private var rewardAd: TTRewardVideoAd? = null

    // 動画広告リスナー
    private var rewardLoadListener: TTAdNative.RewardVideoAdListener? = null

    // 再生アクションリスナー
    private var rewardPlayListener: TTRewardVideoAd.RewardAdInteractionListener? = null

    // ロードインスタンス
    private var interstitialAd: TTFullScreenVideoAd? = null

    // 動画広告リスナー
    private var interstitialLoadListener: TTAdNative.FullScreenVideoAdListener? = null

    // 再生アクションリスナー
    private var interstitialPlayListener: TTFullScreenVideoAd.FullScreenVideoAdInteractionListener? = null

    // アドネットワークキー
    override val adNetworkKey: String
        get() = "6017"

    // SDKの設定名称
    override val adNetworkName: String
        get() = "Pangle"

    // アダプター対象確認
    override val isEnable: Boolean
        get() = isEnable(adNetworkKey, "com.bytedance.sdk.openadsdk.TTAdSdk")

    // TestMode状態を保有しているか
    override val isProvideTestMode: Boolean
        get() = false

    /**
     * True only when the ad for the current mode is loaded; play nulls that field after showing,
     * so this flips back to false until the next load succeeds.
     */
    override val isPrepared: Boolean
        get() {
            var result = true
            if (isInterstitial()) {
                if (interstitialAd == null) {
                    result = false
                }
            } else {
                if (rewardAd == null) {
                    result = false
                }
            }
            LogUtil.debug(TAG, logPrefix() + ": try isPrepared: " + result)
            return result
        }

    // 初期化処理
    override fun initWorker() {
        LogUtil.debug(TAG, logPrefix() + ": init")
        // Without an activity nothing is initialized and adNative stays null, which later makes
        // preload return early.
        val ctx = mActivity ?: return
        if (mOptions == null) {
            LogUtil.debug_e(TAG, logPrefix() + ": init is failed. app_id is empty")
            return
        }
        // A missing "appid" aborts init before the slot id is read, so adSlotId also stays null in
        // that case.
        val appId = mOptions!!.getString("appid")
        if (appId == null) {
            LogUtil.debug_e(TAG, logPrefix() + ": init is failed. app_id is empty")
            return
        }
        // The slot id is stored even when blank; the blank check just below then aborts init, and
        // preload checks it again.
        adSlotId = mOptions!!.getString("ad_slot_id")
        if (adSlotId.isNullOrBlank()) {
            LogUtil.debug_e(TAG, logPrefix() + ": init is failed. ad_slot_id is empty")
            return
        }
        // 初期化
        val options = TTAdConfig.Builder()
        options.appId(appId)
        options.appName("Adfullykun")
        options.useTextureView(true)
        options.allowShowPageWhenScreenLock(true)
        options.supportMultiProcess(true)
        // The age is sent only when positive: ages 1 to 19 give 1 (for example 12 gives 1), above
        // 19 gives 0 (25 gives 0), and 0 or less sends nothing.
        val userAge = AdfurikunMovieOptions.commonUserAge
        try {
            if (0 < userAge) {
                val coppa = if (19 < userAge) 0 else 1
                options.coppa(coppa)
            }
            // Sits in the same try block as the age setting, so if the coppa call throws
            // NoSuchMethodError this call is skipped too.
            options.setGDPR(if (AdfurikunMovieOptions.hasUserConsent) 1 else 0)
        } catch (ne: NoSuchMethodError) {
            // SDKがこれらのメソッドを持たない場合は設定しない
        }
        // The global test mode switch forces debug on; otherwise this worker's own mIsTestMode
        // decides.
        options.debug(if (AdfurikunSdk.isAdNetworkTestMode()) true else mIsTestMode)
        TTAdSdk.init(ctx, options.build())
        // adNative is only assigned after the SDK has been initialized with the built config.
        adNative = TTAdSdk.getAdManager().createAdNative(ctx)
    }

    /**
     * 動画広告読み込み処理
     */
    // 動画広告読み込み
    public override fun preload() {
        // Covers both an init that never ran and one that stopped early on a missing or blank slot
        // id.
        if (adSlotId.isNullOrBlank()) {
            return
        }
        val nativeAd = adNative ?: return
        val screenOrientation = screenOrientation
        val point = Util.getDisplaySize(mActivity)
        var width = point.x
        var height = point.y
        // When the display size can't be read, a fixed size is used that matches the orientation,
        // 1080x1920 in portrait and 1920x1080 otherwise.
        if (width <= 0 || height <= 0) {
            // 横幅・高さ取得に失敗した場合デフォルト表示
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                width = 1080
                height = 1920
            } else {
                width = 1920
                height = 1080
            }
        }
        // The same slot settings serve both formats; only the load call chosen below differs.
        val settings = AdSlot.Builder()
            .setCodeId(adSlotId)
            .setImageAcceptedSize(width, height)
            .setSupportDeepLink(true)
            .setOrientation(screenOrientation) // 縦横スクリーン
            .build()
        if (isInterstitial()) {
            // The load listener is created once and reused on every later preload, so its
            // callbacks always write to this worker's fields.
            if (interstitialLoadListener == null) {
                interstitialLoadListener = object : TTAdNative.FullScreenVideoAdListener {
                    override fun onError(errorCode: Int, errorMessage: String?) {
                        LogUtil.debug(TAG, logPrefix() + ": FullScreenVideoAdListener.onError errorCode=" +
                                errorCode + ", errorMessage=$errorMessage")
                        sendLoadError(adNetworkKey, errorCode, errorMessage)
                        notifyLoadFail()
                    }

                    // A null ad is ignored with no success or failure notification.
                    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                        LogUtil.debug(TAG, logPrefix() + ": FullScreenVideoAdListener.onFullScreenVideoAdLoad")
                        if (ad != null) {
                            // The ad is stored before notifyLoadSuccess so that isPrepared already
                            // returns true when the success is reported.
                            interstitialAd = ad
                            notifyLoadSuccess()
                        }
                    }

                    override fun onFullScreenVideoCached() {
                        LogUtil.debug(TAG, logPrefix() + ": FullScreenVideoAdListener.onFullScreenVideoCached")
                    }
                }
            }
            interstitialLoadListener?.run {
                nativeAd.loadFullScreenVideoAd(settings, this)
            }
        } else {
            if (rewardLoadListener == null) {
                rewardLoadListener = object : TTAdNative.RewardVideoAdListener {
                    // A load error leaves any previously loaded rewardAd in place, so isPrepared
                    // can still be true after this.
                    override fun onError(errorCode: Int, errorMessage: String?) {
                        LogUtil.debug(TAG, logPrefix() + ": RewardVideoAdListener.onError errorCode=" +
                                errorCode + ", errorMessage=$errorMessage")
                        sendLoadError(adNetworkKey, errorCode, errorMessage)
                        notifyLoadFail()
                    }

                    // As with the interstitial path, the ad is stored before notifying so that
                    // isPrepared agrees with the notification.
                    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                        LogUtil.debug(TAG, logPrefix() + ": RewardVideoAdListener.onRewardVideoAdLoad")
                        if (ad != null) {
                            rewardAd = ad
                            notifyLoadSuccess()
                        }
                    }

                    // not implemented
                    override fun onRewardVideoCached() {
                        LogUtil.debug(TAG, logPrefix() + ": RewardVideoAdListener.onRewardVideoCached")
                    }
                }
            }
            rewardLoadListener?.run {
                nativeAd.loadRewardVideoAd(settings, this)
            }
        }
    }

    /**
     * 動画広告再生実行処理
     */
    public override fun play() {
        // The base class play runs first, even when there is no activity or no loaded ad.
        super.play()
        // With no activity, neither format is shown and the loaded ad is kept for a later call.
        val ctx = mActivity ?: return
        if (isInterstitial()) {
            val it = interstitialAd
            if (it != null) {
                // Like the load listener, the playback listener is created once and then attached
                // again to each new ad.
                if (interstitialPlayListener == null) {
                    interstitialPlayListener = object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                        override fun onAdVideoBarClick() {
                            LogUtil.debug(TAG, logPrefix() + ": FullScreenVideoAdInteractionListener.onAdVideoBarClick")
                        }

                        // Playback start is reported when the ad is displayed, not when the show
                        // call is made.
                        override fun onAdShow() {
                            LogUtil.debug(TAG, logPrefix() + ": FullScreenVideoAdInteractionListener.onAdShow")
                            notifyStart()
                        }

                        // Closing reports the close to the base class and then calls
                        // resetAfterClose, in that order.
                        override fun onAdClose() {
                            LogUtil.debug(TAG, logPrefix() + ": FullScreenVideoAdInteractionListener.onAdClose")
                            notifyAdClose()
                            resetAfterClose()
                        }

                        override fun onVideoComplete() {
                            LogUtil.debug(TAG, logPrefix() + ": FullScreenVideoAdInteractionListener.onVideoComplete")
                            notifyFinishPlaying()
                        }

                        override fun onSkippedVideo() {
                            LogUtil.debug(TAG, logPrefix() + ": FullScreenVideoAdInteractionListener.onSkippedVideo")
                            notifyFailedPlaying()
                        }
                    }
                }
                it.setFullScreenVideoAdInteractionListener(interstitialPlayListener)
            }
            // The field is nulled right after the show call, so a second play does nothing until
            // another load succeeds.
            interstitialAd?.let {
                it.showFullScreenVideoAd(ctx)
                interstitialAd = null
            }
        } else {
            val ra = rewardAd
            if (ra != null) {
                if (rewardPlayListener == null) {
                    rewardPlayListener = object : TTRewardVideoAd.RewardAdInteractionListener {
                        override fun onAdVideoBarClick() {
                            LogUtil.debug(TAG, logPrefix() + ": RewardAdInteractionListener.onAdVideoBarClick")
                        }

                        override fun onAdShow() {
                            LogUtil.debug(TAG, logPrefix() + ": RewardAdInteractionListener.onAdShow")
                            notifyStart()
                        }

                        override fun onAdClose() {
                            LogUtil.debug(TAG, logPrefix() + ": RewardAdInteractionListener.onAdClose")
                            notifyAdClose()
                            resetAfterClose()
                        }

                        override fun onVideoComplete() {
                            LogUtil.debug(TAG, logPrefix() + ": RewardAdInteractionListener.onVideoComplete")
                            notifyFinishPlaying()
                        }

                        // This error callback passes a fixed code of 0 to notifyPlayError, since
                        // the callback itself gives no error details.
                        override fun onVideoError() {
                            LogUtil.debug(TAG, logPrefix() + ": RewardAdInteractionListener.onVideoError")
                            notifyPlayError(0, "")
                        }

                        // not implemented
                        override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) {
                            LogUtil.debug(TAG, logPrefix() + ": RewardAdInteractionListener.onRewardVerify")
                        }

                        override fun onSkippedVideo() {
                            LogUtil.debug(TAG, logPrefix() + ": RewardAdInteractionListener.onSkippedVideo")
                        }
                    }
                }
                // The listener is attached before showRewardVideoAd below, so the first show
                // callbacks reach it.
                ra.setRewardAdInteractionListener(rewardPlayListener)
            }
            // Clearing rewardAd here is what makes isPrepared false after a rewarded video has
            // been shown.
            rewardAd?.let {
                it.showRewardVideoAd(ctx)
                rewardAd = null
            }
        }
    }

    // 縦横取得
    val screenOrientation: Int
        get() {
            // Any value other than portrait, including a null activity or an undefined
            // orientation, is reported as landscape, so preload always passes one of the two
            // values to the slot.
            val orientation = mActivity?.resources?.configuration?.orientation
            return if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                Configuration.ORIENTATION_PORTRAIT
            } else {
                Configuration.ORIENTATION_LANDSCAPE
            }
        }

    /**
     * TAG is the log tag for every message this worker writes.
     */
    public companion object {
        private const val TAG: String = "adfurikun"
    }

}
