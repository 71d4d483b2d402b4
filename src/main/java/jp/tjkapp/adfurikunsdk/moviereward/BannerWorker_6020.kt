/*
 * Adapts MoPub banner ads to the SDK's BannerWorker flow under network key 6020. initWorker reads
 * the ad unit id from the options and starts the MoPub SDK if it is not yet initialized. preload
 * then builds a fresh 50-dp-high MoPubView, held in loadingView, and loads it with refresh off.
 * One shared listener moves a matching loaded view into bannerView and reports success, or reports
 * a NO_AD failure. isPrepared, play and getNativeAdView all key off bannerView, so a load must
 * succeed before play can start the viewable checker.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView

class BannerWorker_6020 : BannerWorker() {
    companion object {
        const val KEY_AD_UNIT_ID = "ad_unit_id"

    }

    /**
     * Banner ready for display; while it is non-null, isPrepared returns true and play goes ahead.
     */
    private var bannerView: MoPubView? = null
    /**
     * View whose load is in flight; it is cleared once its banner is promoted to bannerView, or
     * destroyed by the next preload or destroy.
     */
    private var loadingView: MoPubView? = null
    private var bannerAdListener: MoPubView.BannerAdListener? = null

    /**
     * Set in initWorker from the options; preload does nothing while it is null or blank.
     */
    private var adUnitId: String? = null

    // banner destroy
    override fun destroy() {
        bannerView?.destroy()
        loadingView?.destroy()
        loadingView = null
        super.destroy()
    }

    /**
     * Builds the listener on the first call and returns that same instance afterwards, so every
     * MoPubView made by preload reports through one object.
     */
    private fun getBannerAdListener(): MoPubView.BannerAdListener {
        bannerAdListener ?: let {
            bannerAdListener = object : MoPubView.BannerAdListener {
                override fun onBannerLoaded(banner: MoPubView) {
                    LogUtil.debug("adfurikun", logPrefix() + ": BannerAdListener.onBannerLoaded adUnitId=" + banner.adUnitId)

                    // The callback is accepted only when a non-blank adUnitId is set and equals
                    // the banner's own id; any other load is ignored and no success is reported.
                    if (!(adUnitId.isNullOrBlank() || adUnitId != banner.adUnitId)) {
                        bannerView = banner
                        // The loaded view is now bannerView, so loadingView drops it; otherwise
                        // destroy would call destroy on the same view through both fields.
                        if (loadingView == banner) {
                            loadingView = null
                        }
                        notifyLoadSuccess(AdfurikunBannerAdInfo(this@BannerWorker_6020, adNetworkKey, banner.adUnitId))
                    }
                }

                override fun onBannerFailed(banner: MoPubView?, error: MoPubErrorCode?) {
                    LogUtil.debug("adfurikun", logPrefix() + ": BannerAdListener.onBannerFailed adUnitId=${banner?.adUnitId}, errorCode=${error?.name}")
                    // A null error code is recorded as 0 with a null name.
                    recordLoadError(adNetworkKey, error?.ordinal ?: 0, error?.name)
                    notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD), adNetworkKey)
                }

                override fun onBannerClicked(banner: MoPubView?) {
                    LogUtil.debug("adfurikun", logPrefix() + ": BannerAdListener.onBannerClicked adUnitId=${banner?.adUnitId}")
                    notifyClick()
                }

                override fun onBannerExpanded(banner: MoPubView?) {
                    LogUtil.debug("adfurikun", logPrefix() + ": BannerAdListener.onBannerExpanded adUnitId=${banner?.adUnitId}")
                }

                override fun onBannerCollapsed(banner: MoPubView?) {
                    LogUtil.debug("adfurikun", logPrefix() + ": BannerAdListener.onBannerCollapsed adUnitId=${banner?.adUnitId}")
                }
            }
        }
        return bannerAdListener!!
    }

    // 再生可能か
    override fun isPrepared() : Boolean {
        val prepared = (bannerView != null)
        LogUtil.debug("adfurikun", logPrefix() + ": try isPrepared: " + prepared)
        return prepared
    }

    // 広告再生
    override fun play() {
        if (bannerView == null) {
            notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
        } else {
            // The flag lets only the first play call, while it stays set, start the viewable
            // checker; later calls do nothing.
            if (!mIsSentOnAdStartCallback) {
                mIsSentOnAdStartCallback = true
                createViewableChecker()
            }
        }
    }

    // 広告表示View
    override fun getNativeAdView(): View? {
        return bannerView
    }

    override fun getAdNetworkKey(): String {
        return "6020"
    }

    override fun getAdNetworkName(): String {
        return "MoPub"
    }

    // 広告読み込み
    override fun preload() {
        adUnitId?.let {
            if (!(it.isBlank())) {
                // An activity is needed as the view context; without one nothing is torn down or
                // loaded.
                mActivity?.let {
                    @Suppress("DEPRECATION")
                    bannerView?.destroy()
                    bannerView = null
                    loadingView?.destroy()
                    loadingView = null
                    // the view is shown only once onBannerLoaded delivers it
                    MoPubView(it).also {
                        loadingView = it
                        it.setAdUnitId(adUnitId)
                        it.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50)
                        it.bannerAdListener = getBannerAdListener()
                        // With auto-refresh off, each new ad needs another preload call.
                        it.setAutorefreshEnabled(false)
                        it.loadAd()
                    }
                }
            }
        }
    }

    override fun isEnable(): Boolean {
        // Passes the MoPub entry class name, together with this network key, to the inherited
        // availability check.
        return isEnable(adNetworkKey, "com.mopub.common.MoPub")
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", logPrefix() + ": init")

        mActivity?.let { activity ->
            adUnitId = mOptions?.getString(KEY_AD_UNIT_ID)

            // A missing or blank id stops init before the SDK is touched, and preload then stays
            // inert.
            if(adUnitId.isNullOrBlank()) {
                LogUtil.debug_e("adfurikun", logPrefix() + ": init is failed. ad_unit_id is empty")
                return
            }
            // Initialization is skipped when MoPub already reports it is done. The ad unit id
            // doubles as the configuration id, and completion is only logged, so preload does not
            // wait for it.
            if (!MoPub.isSdkInitialized()) {
                val sdkConfiguration = SdkConfiguration.Builder(adUnitId ?: "").build()
                MoPub.initializeSdk(activity, sdkConfiguration, object : SdkInitializationListener {
                    override fun onInitializationFinished() {
                        LogUtil.debug("adfurikun", logPrefix() + ": SdkInitializationListener.onInitializationFinished")
                    }
                })
            }
        }
    }
}
