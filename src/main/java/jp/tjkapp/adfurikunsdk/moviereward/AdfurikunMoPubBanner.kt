/*
 * Acts as a MoPub custom event banner that loads an Adfurikun banner for the "appid" server extra
 * and reports back through MoPub's banner listener. loadBanner stores that listener and the banner
 * in fields that the two closure listener classes read through their outer reference. onInvalidate
 * destroys the banner.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context

import com.mopub.mobileads.CustomEventBanner
import com.mopub.mobileads.MoPubErrorCode

class AdfurikunMoPubBanner: CustomEventBanner() {
    internal val tag: String = AdfurikunMoPubBanner::class.java.simpleName
    internal var mBanner: AdfurikunBanner? = null
    internal var mCustomEventListener: CustomEventBanner.CustomEventBannerListener? = null

    override fun loadBanner(context: Context?, customEventListener: CustomEventBanner.CustomEventBannerListener?, localExtras: MutableMap<String, Any>?, serverExtras: MutableMap<String, String>?) {
        // With no listener there is nobody to report to, so a null listener or a null context
        // returns silently.
        if (customEventListener == null || context == null) {
            return
        }
        // A context that is not an Activity is reported as UNSPECIFIED.
        val activity = context as? Activity ?: return customEventListener.onBannerFailed(MoPubErrorCode.UNSPECIFIED)
        mCustomEventListener = customEventListener
        // A missing appid becomes an empty string and is passed on as is.
        val appId = serverExtras?.get("appid") ?: ""
        mBanner = AdfurikunBanner(activity, appId)

        mBanner?.setAdfurikunBannerLoadListener(AdfurikunMoPubBannerLoadListenerClosure1x1(this))
        mBanner?.setAdfurikunBannerVideoListener(AdfurikunMoPubBannerVideoListenerClosure1x1(this))

        mBanner?.load()
    }

    override fun onInvalidate() {
        mBanner?.destroy()
    }

    companion object
}
