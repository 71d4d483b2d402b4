/*
 * Relays Adfurikun banner load results to the MoPub listener held by the outer banner. Every
 * failure, whether a load error, missing ad info or no view, is reported as NO_FILL. If no
 * listener is stored, nothing is reported.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.mopub.mobileads.MoPubErrorCode

class AdfurikunMoPubBannerLoadListenerClosure1x1(private val outer: AdfurikunMoPubBanner): AdfurikunBannerLoadListener {
    override fun onBannerLoadError(error: AdfurikunMovieError?, appId: String?) {
        LogUtil.debug("adfurikun", "${outer.tag}: AdfurikunBannerLoadListener.onBannerLoadError appId=$appId, errorCode=${error?.errorCode}")
        outer.mCustomEventListener?.onBannerFailed(MoPubErrorCode.NO_FILL)
    }

    override fun onBannerLoadFinish(adInfo: AdfurikunBannerAdInfo?, appId: String?) {
        LogUtil.debug("adfurikun", "${outer.tag}: AdfurikunBannerLoadListener.onBannerLoadFinish appId=$appId")
        if (adInfo == null) {
            outer.mCustomEventListener?.onBannerFailed(MoPubErrorCode.NO_FILL)
            return
        }
        // Starts playback before asking for the view; success is reported only if a view is
        // returned after play.
        outer.mBanner?.play()
        val bannerView = outer.mBanner?.getBannerView()
        if (bannerView == null) {
            outer.mCustomEventListener?.onBannerFailed(MoPubErrorCode.NO_FILL)
            return
        }
        outer.mCustomEventListener?.onBannerLoaded(bannerView)
    }
}
