/*
 * Forwards Adfurikun banner playback events to the outer banner's MoPub listener. Play start is
 * reported as an impression and a click as a click.
 */
package jp.tjkapp.adfurikunsdk.moviereward

class AdfurikunMoPubBannerVideoListenerClosure1x1(private val outer: AdfurikunMoPubBanner): AdfurikunBannerVideoListener {
    override fun onBannerViewPlayStart(appId: String?) {
        LogUtil.debug("adfurikun", "${outer.tag}: AdfurikunBannerVideoListener.onBannerViewPlayStart appId=$appId")
        outer.mCustomEventListener?.onBannerImpression()
    }

    /**
     * Playback failures and finishes are only logged, so MoPub is never told of them.
     */
    override fun onBannerViewPlayFail(appId: String?, error: AdfurikunMovieError?) {
        LogUtil.debug("adfurikun", "${outer.tag}: AdfurikunBannerVideoListener.onBannerViewPlayFail appId=$appId, errorCode=${error?.errorCode}")
    }

    override fun onBannerViewPlayFinish(appId: String?, playedAll: Boolean) {
        LogUtil.debug("adfurikun", "${outer.tag}: AdfurikunBannerVideoListener.onBannerViewPlayFinish appId=$appId")
    }

    override fun onBannerViewClicked(appId: String?) {
        LogUtil.debug("adfurikun", "${outer.tag}: AdfurikunBannerVideoListener.onBannerViewClicked appId=$appId")
        outer.mCustomEventListener?.onBannerClicked()
    }
}
