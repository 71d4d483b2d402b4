/*
 * Adapts an Adfurikun native ad to MoPub's static native ad model. loadNativeAd rejects expired or
 * app-id-less requests with NETWORK_NO_FILL, builds an AdfurikunNativeAd on the application
 * context and hands MoPub a MoPubNative wrapper at once. The wrapper's init registers load and
 * video listeners on that ad, and loadAd starts the load. A successful load fills the title and
 * text, starts playback and reports the wrapper loaded again. Video start and click events become
 * MoPub impression and click notifications, and destroy removes the Adfurikun ad and drops the
 * reference.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.view.View
import com.mopub.nativeads.CustomEventNative
import com.mopub.nativeads.NativeErrorCode
import com.mopub.nativeads.StaticNativeAd

/**
 * カスタムアダプター
 */
@Suppress("unused")
class AdfurikunMoPubNativeAd : CustomEventNative() {

    companion object {
        const val CUSTOM_EVENT_KEY_WIDTH  = "custom_event_width"
        const val CUSTOM_EVENT_KEY_HEIGHT = "custom_event_height"
    }

    private val tag = AdfurikunMoPubNativeAd::class.java.simpleName

    override fun loadNativeAd(context: Context, customEventNativeListener: CustomEventNativeListener, localExtras: Map<String, Any?>, serverExtras: Map<String, String>) {
        LogUtil.debug("adfurikun", "$tag loadNativeAd appId=[${serverExtras["appid"]}]")

        // isExpired inspects the server extras, so an expired configuration fails before any app
        // id check.
        if (isExpired(serverExtras)) {
            LogUtil.debug("adfurikun", "$tag loadInterstitial isExpired")
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL)
            return
        }

        val appId = serverExtras["appid"] ?: ""
        if (AdfurikunMoPubNativeAd@ appId.isBlank()) {
            LogUtil.debug("adfurikun", "$tag loadInterstitial appId is blank")
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL)
            return
        }


        var ad:AdfurikunNativeAd? = null
        MoPubSetting.postOnce(serverExtras.toList(), context.applicationContext)
        if (appId.isNotBlank()) {
            ad = AdfurikunNativeAd(context.applicationContext, appId)
            // When the ad already reports prepared info, loading returns here without calling the
            // MoPub listener and without wrapping the ad.
            if(ad.isPreparedAdInfo){
                // ロードされるまで待つ
                LogUtil.debug("adfurikun", tag + ": isPreparedAdInfo is true")
                return
            }
            ad.setAnimationDuration(0.0f)
        }
        // The ad is non-null here, because a blank app id returned earlier. The wrapper is
        // reported loaded before its content exists; onNativeAdLoadFinish fills the title and text
        // later.
        customEventNativeListener.onNativeAdLoaded(MoPubNative(ad,customEventNativeListener))
    }
    /**
     * Owns the Adfurikun ad for one MoPub request and keeps the loaded ad info that isVideo reads.
     */
    inner class MoPubNative(nativeAd: AdfurikunNativeAd?, val mCustomEventNativeAdListener: CustomEventNativeListener) : StaticNativeAd() {

        private var nativeAdInfo: AdfurikunNativeAdInfo? = null   // AdfurikunNativeAdInfo
        private var nativeAd: AdfurikunNativeAd? = null
        private var loadListener: AdfurikunNativeAdLoadListener? = null
        private var videoListener: AdfurikunNativeAdVideoListener? = null
        init{
            this.nativeAd = nativeAd;
            nativeAd?.let{
                LogUtil.debug("adfurikun", "$tag: AdfurikunNativeAd init")
                // Because of the null checks, each listener object is built once per wrapper, in
                // init, before the ad can deliver results.
                if (loadListener == null) {
                    loadListener = object : AdfurikunNativeAdLoadListener {
                        override fun onNativeAdLoadError(e: AdfurikunMovieError?, appId: String?) {
                            LogUtil.debug("adfurikun", "$tag: AdfurikunNativeAdLoadListener.onNativeAdLoadError appId=$appId, errorCode~${e?.errorCode}")
                            mCustomEventNativeAdListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL)
                        }

                        override fun onNativeAdLoadFinish(nativeAdInfo: AdfurikunNativeAdInfo?, appId: String?) {
                            LogUtil.debug("adfurikun", "$tag: AdfurikunNativeAdLoadListener.onNativeAdLoadFinish appId=$appId")
                            // A null info is reported as no fill, the same as a load error.
                            if (nativeAdInfo != null) {
                                this@MoPubNative.nativeAdInfo = nativeAdInfo
                                this@MoPubNative.setTitle(nativeAdInfo.title);
                                this@MoPubNative.setText(nativeAdInfo.description)
                                // Playback starts as soon as the content arrives, before MoPub is
                                // told again that the ad is loaded.
                                this@MoPubNative.nativeAd?.play();
                                mCustomEventNativeAdListener.onNativeAdLoaded(this@MoPubNative)
                            } else {
                                mCustomEventNativeAdListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL)
                            }
                        }
                    }
                }
                nativeAd.setAdfurikunNativeAdLoadListener(loadListener)
                if (videoListener == null) {
                    videoListener = object : AdfurikunNativeAdVideoListener {
                        override fun onNativeAdViewPlayFinish(appId: String?, isRewarded: Boolean) {
                            LogUtil.debug("adfurikun", "$tag: AdfurikunNativeAdVideoListener.onNativeAdViewPlayFinish appId=$appId")
                        }

                        override fun onNativeAdViewPlayStart(appId: String?) {
                            LogUtil.debug("adfurikun", "$tag: AdfurikunNativeAdVideoListener.onNativeAdViewPlayStart appId=$appId")
                            // インプレッション計測
                            notifyAdImpressed()
                        }

                        override fun onNativeAdViewClicked(appId: String?) {
                            LogUtil.debug("adfurikun", "$tag: AdfurikunNativeAdVideoListener.onNativeAdViewClicked appId=$appId")
                            // クリック計測。
                            notifyAdClicked()
                        }

                        override fun onNativeAdViewPlayFail(appId: String?, e: AdfurikunMovieError?) {
                            LogUtil.debug("adfurikun", "$tag: AdfurikunNativeAdVideoListener.onNativeAdViewPlayFail appId=$appId, errorCode=${e?.errorCode}")
                        }
                    }
                }
                nativeAd.setAdfurikunNativeAdVideoListener(videoListener)
            }
        }

        /**
         * prepare and clear do nothing, so impression and click tracking rely only on the video
         * listener callbacks.
         */
        override fun prepare(view: View) {

        }
        override fun clear(view: View) {

        }

        /**
         * After destroy, loadAd does nothing and getNativeView returns null, because both see a
         * null ad.
         */
        override fun destroy() {
            nativeAd?.remove()
            nativeAd = null
        }

        /**
         * Starts the Adfurikun load. Its outcome arrives through loadListener.
         */
        fun loadAd() {
            nativeAd?.load()
        }
        /**
         * 動画かどうか
         */
        val isVideo:Boolean get() {
            // Returns false until load finish stores the info, and false for info that is not
            // movie info. Otherwise it is true only when the network key begins with "6".
            return (nativeAdInfo as? AdfurikunMovieNativeAdInfo)?.adNetworkKey?.startsWith("6") ?: false
        }

        /**
         * Returns null once the wrapper is destroyed. The renderer adds this view to its main
         * view.
         */
        fun getNativeView(): View?{
            return nativeAd?.nativeAdView
        }
    }
}
