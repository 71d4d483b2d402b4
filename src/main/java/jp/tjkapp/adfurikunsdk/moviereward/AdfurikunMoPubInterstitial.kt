/*
 * Bridges a MoPub custom interstitial event to the Adfurikun interstitial API. MoPub calls
 * loadInterstitial, which checks the context and the "appid" server extra, stores the listener and
 * app id, posts the server extras through MoPubSetting and starts AdfurikunInterstitial.prepare.
 * showInterstitial then plays by the stored app id. Adfurikun results come back through the inner
 * listener, which turns them into MoPub callbacks. onInvalidate clears the shared listener and app
 * id so that later events are dropped.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import com.mopub.mobileads.CustomEventInterstitial
import com.mopub.mobileads.MoPubErrorCode

class AdfurikunMoPubInterstitial : CustomEventInterstitial() {

    companion object

    private val tag = AdfurikunMoPubInterstitial::class.java.simpleName

    /**
     * Set only once the context is an Activity. It is cleared in onInvalidate, after which every
     * forwarding callback below does nothing.
     */
    private var listener: CustomEventInterstitialListener? = null
    /**
     * App id of the current load. Playback events whose id differs from it, or that arrive while
     * it is null or blank, are ignored.
     */
    private var appId: String? = null

    override fun loadInterstitial(context: Context, listener: CustomEventInterstitialListener?, localExtras: Map<String?, Any?>, serverExtras: Map<String, String>) {
        LogUtil.debug("adfurikun", "$tag loadInterstitial appId=[${serverExtras["appid"]}], config=[$localExtras]")

        // Prepare needs an Activity. On this failure the listener passed in is called, because
        // this.listener has not been set yet.
        if (context !is Activity) {
            LogUtil.debug("adfurikun", "$tag loadInterstitial context is not activity")
            listener?.onInterstitialFailed(MoPubErrorCode.NO_FILL)
            return
        }

        this.listener = listener
        // A missing key becomes an empty string, so one blank check rejects both an absent id and
        // a whitespace-only id.
        val appId = serverExtras["appid"] ?: ""
        if (appId.isBlank()) {
            LogUtil.debug("adfurikun", "$tag loadInterstitial appId is blankl")
            listener?.onInterstitialFailed(MoPubErrorCode.NO_FILL)
            return
        }
        this.appId = appId

        MoPubSetting.postOnce(serverExtras.toList(), context.applicationContext)
        AdfurikunInterstitial.setAdfurikunInterListener(AdfurikunInterListenerImpl())
        AdfurikunInterstitial.prepare(context, appId)
    }

    override fun showInterstitial() {
        LogUtil.debug("adfurikun", "$tag showInterstitial")
        AdfurikunInterstitial.play(appId)
    }

    override fun onInvalidate() {
        LogUtil.debug("adfurikun", "$tag onInvalidate")
        listener = null
        appId = null
    }

    /**
     * This is an inner class, so it reads the outer listener and appId when each callback fires.
     * Only prepare results, start, click and close reach MoPub; the other events are only logged.
     */
    private inner class AdfurikunInterListenerImpl : AdfurikunInterListener {

        override fun onPrepareSuccess() {
            LogUtil.debug("adfurikun", "$tag: AdfurikunListener.onPrepareSuccess")
            listener?.onInterstitialLoaded()
        }

        override fun onPrepareFailure(error: AdfurikunMovieError?) {
            LogUtil.debug("adfurikun", "$tag: AdfurikunListener.onPrepareFailure errorCode=${error?.errorCode}")
            listener?.onInterstitialFailed(MoPubErrorCode.NO_FILL)
        }

        override fun onStartPlaying(data: InterData) {
            LogUtil.debug("adfurikun", "$tag: AdfurikunListener.onStartPlaying appId=${data.adfurikunAppId}")
            // Both checks keep events from another app id sharing the Adfurikun interstitial from
            // reaching MoPub. For example, with stored id "A" and data id "B", the method returns
            // before shown and impression are reported.
            if (this@AdfurikunMoPubInterstitial.appId.isNullOrBlank()) {
                return
            }
            if (this@AdfurikunMoPubInterstitial.appId != data.adfurikunAppId) {
                return
            }

            listener?.onInterstitialShown()
            listener?.onInterstitialImpression()
        }

        override fun onFailedPlaying(data: InterData) {
            LogUtil.debug("adfurikun", "$tag: AdfurikunListener.onFailedPlaying appId=${data.adfurikunAppId}")
        }

        override fun onStartShowing(data: InterData) {
            LogUtil.debug("adfurikun", "$tag: AdfurikunListener.onStartShowing appId=${data.adfurikunAppId}")
        }

        override fun onFinishedPlaying(data: InterData) {
            LogUtil.debug("adfurikun", "$tag: AdfurikunListener.onFinishedPlaying appId=${data.adfurikunAppId}")
        }

        override fun onClick(data: InterData) {
            LogUtil.debug("adfurikun", "$tag: AdfurikunListener.onClick appId=${data.adfurikunAppId}")
            if (this@AdfurikunMoPubInterstitial.appId.isNullOrBlank()) {
                return
            }
            if (this@AdfurikunMoPubInterstitial.appId != data.adfurikunAppId) {
                return
            }

            // A click is reported to MoPub both as a click and as leaving the application.
            listener?.onInterstitialClicked()
            listener?.onLeaveApplication()
        }

        override fun onAdClose(data: InterData) {
            LogUtil.debug("adfurikun", "$tag: AdfurikunListener.onAdClose appId=${data.adfurikunAppId}")
            if (this@AdfurikunMoPubInterstitial.appId.isNullOrBlank()) {
                return
            }
            if (this@AdfurikunMoPubInterstitial.appId != data.adfurikunAppId) {
                return
            }

            listener?.onInterstitialDismissed()
        }

    }

}
