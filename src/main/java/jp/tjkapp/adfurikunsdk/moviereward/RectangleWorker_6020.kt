/*
 * Loads a MoPub 300x250-style banner, of height 250, as a rectangle ad for the host SDK.
 * initWorker only checks the ad unit id and starts the MoPub SDK. preload builds a fresh MoPubView
 * with auto refresh off, and the shared listener stores it in bannerView once it loads.
 * isPrepared, play and getNativeAdView all read bannerView, so they see an ad only after
 * onBannerLoaded has accepted it. Failures are reported both as a network error code and as NO_AD.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView

class RectangleWorker_6020: RectangleWorker() {
//MoPub
    private var bannerView: MoPubView? = null
    /**
     * Read from extras in initWorker; preload and the load check in the listener both need it to
     * be non-blank.
     */
    private var adUnitId: String? = null
    /**
     * Built once and shared by every MoPubView that preload creates.
     */
    private var bannerListener: MoPubView.BannerAdListener? = null

    companion object {
        const val KEY_AD_UNIT_ID = "ad_unit_id"
    }

//Workerクラスからのコールバック
    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logTag()}: init")
        activity?.let {
            adUnitId = extras?.getString(KEY_AD_UNIT_ID)
            if (!adUnitId.isNullOrBlank()) {
                // The SDK is started only once per process. A blank id is only logged here, and
                // preload then skips loading.
                if (!MoPub.isSdkInitialized()) {
                    MoPub.initializeSdk(it, SdkConfiguration.Builder(adUnitId ?: "").build(), object : SdkInitializationListener {
                        override fun onInitializationFinished() {
                            LogUtil.debug("adfurikun", "${logTag()}: SdkInitializationListener.onInitializationFinished")
                        }
                    })
                }
            } else {
                LogUtil.debug_e("adfurikun", "${logTag()}: init is failed. $KEY_AD_UNIT_ID is empty")
            }
        }
    }

    override fun isEnable(): Boolean {
        return isEnable(getAdNetworkKey(), "com.mopub.common.MoPub")
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun isPrepared(): Boolean {
        val isPrepared = (bannerView != null)
        LogUtil.debug("adfurikun", "${logTag()}: try isPrepared: $isPrepared")
        return isPrepared
    }

    override fun play() {
        bannerView?.let {
            // The viewability check is started only on the first play for a loaded banner; later
            // calls do nothing.
            if (!hasPlayed) {
                hasPlayed = true
                createViewableChecker()
            }
        } ?: run {
            // Playing before a banner has loaded is reported as a playback failure.
            notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
        }
    }

    override fun preload() {
        if (!adUnitId.isNullOrBlank()) {
            activity?.let {
                // The previous banner is destroyed and cleared first, so isPrepared reports false
                // until the new one loads.
                bannerView?.destroy()
                bannerView = null
                // 読み込み完了時にonBannerLoadedでbannerViewへ設定する
                MoPubView(it).apply {
                    this.adUnitId = this@RectangleWorker_6020.adUnitId
                    setAdSize(MoPubView.MoPubAdSize.HEIGHT_250)
                    bannerAdListener = getBannerListener()
                    // Auto refresh is off so each banner maps to one preload and one load
                    // callback.
                    setAutorefreshEnabled(false)
                    loadAd()
                }
            }
        }
    }

    override fun getAdNetworkKey(): String { return "6020" }

    override fun getAdNetworkName(): String {
        return "MoPub"
    }

    override fun destroy() {
        // The banner is destroyed before the base class cleanup; it is null if no load succeeded.
        bannerView?.destroy()
        super.destroy()
    }

    override fun getNativeAdView(): View? {
        return bannerView
    }

//リスナー
    private fun getBannerListener(): MoPubView.BannerAdListener? {
        if (bannerListener == null) {
            bannerListener = object : MoPubView.BannerAdListener {
                override fun onBannerLoaded(banner: MoPubView) {
                    LogUtil.debug("adfurikun", "${logTag()}: BannerAdListener.onBannerLoaded adUnitId=${banner.adUnitId}")
                    // A loaded banner is kept only if its unit id equals the current one;
                    // otherwise the banner is destroyed.
                    if (!adUnitId.isNullOrBlank() && adUnitId == banner.adUnitId) {
                        bannerView = banner
                        notifyLoadFinished(AdfurikunRectangleAdInfo(this@RectangleWorker_6020, getAdNetworkKey(), banner.adUnitId))
                    } else {
                        banner.destroy()
                    }
                }

                override fun onBannerFailed(banner: MoPubView?, errorCode: MoPubErrorCode?) {
                    LogUtil.debug("adfurikun", "${logTag()}: BannerAdListener.onBannerFailed adUnitId=${banner?.adUnitId}, errorCode=${errorCode?.name}")
                    if (banner !== bannerView) {
                        banner?.destroy()
                    }
                    // A null error code is reported as code 0 with a null name.
                    notifyError(getAdNetworkKey(), errorCode?.ordinal ?: 0, errorCode?.name)
                    notifyMovieError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD), getAdNetworkKey())
                }

                override fun onBannerClicked(banner: MoPubView?) {
                    LogUtil.debug("adfurikun", "${logTag()}: BannerAdListener.onBannerClicked adUnitId=${banner?.adUnitId}")
                    notifyClick()
                }

                override fun onBannerExpanded(banner: MoPubView?) {
                    LogUtil.debug("adfurikun", "${logTag()}: BannerAdListener.onBannerExpanded adUnitId=${banner?.adUnitId}")
                }

                override fun onBannerCollapsed(banner: MoPubView?) {
                    LogUtil.debug("adfurikun", "${logTag()}: BannerAdListener.onBannerCollapsed adUnitId=${banner?.adUnitId}")
                }
            }
        }

        return bannerListener
    }
}
