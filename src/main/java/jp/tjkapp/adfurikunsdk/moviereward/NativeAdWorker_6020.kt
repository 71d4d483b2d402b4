/*
 * Wraps a MoPub native ad so the host SDK can load it and show it as a native ad view of any size.
 * initWorker reads the ad unit id from extras, starts the MoPub SDK if it has not been started,
 * and builds a MoPubNative request object. preload registers an image renderer and a video
 * renderer, then requests an ad. The load callback stores the ad and whether it is a video. setup
 * inflates the matching layout into a fresh white RelativeLayout and sizes its parts; changeAdSize
 * resizes that same tree later without rebuilding it.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.nativeads.MediaLayout
import com.mopub.nativeads.MediaViewBinder
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.MoPubStaticNativeAdRenderer
import com.mopub.nativeads.MoPubVideoNativeAdRenderer
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.NativeErrorCode
import com.mopub.nativeads.RequestParameters
import com.mopub.nativeads.VideoNativeAd
import com.mopub.nativeads.ViewBinder

open class NativeAdWorker_6020: NativeAdWorker() {
//MoPub
    private var moPubNative: MoPubNative? = null
    /**
     * Created once on first use and reused, so every MoPubNative built by initWorker reports to
     * the same callbacks.
     */
    private var networkListener: MoPubNative.MoPubNativeNetworkListener? = null
    private var eventListener: NativeAd.MoPubNativeEventListener? = null
    /**
     * Set only by a successful load; isPrepared and setup both depend on it, and destroy releases
     * it.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Chosen at load time from the ad's base type; it picks the layout in setup and which media
     * view applyImageHeight resizes.
     */
    private var isVideoAd = false
    private var adUnitId: String? = null

    /**
     * Outer container handed out by getNativeAdView; setup replaces it on every call.
     */
    private var rootLayout: RelativeLayout? = null

    companion object {
        const val KEY_AD_UNIT_ID = "ad_unit_id"
    }

//Workerクラスからのコールバック
    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logTag()}: init")
        activity?.let {
            // A null or blank id leaves moPubNative null, so the later preload calls do nothing
            // and no ad ever loads.
            adUnitId = extras?.getString(KEY_AD_UNIT_ID)
            if (!adUnitId.isNullOrBlank()) {
                // The SDK is started only once per process; the ad unit id doubles as the
                // configuration id.
                if (!MoPub.isSdkInitialized()) {
                    MoPub.initializeSdk(it, SdkConfiguration.Builder(adUnitId ?: "").build(), object : SdkInitializationListener {
                        override fun onInitializationFinished() {
                            LogUtil.debug("adfurikun", "${logTag()}: SdkInitializationListener.onInitializationFinished")
                        }
                    })
                }
                // If no listener is available the method returns before assigning, leaving
                // moPubNative null.
                moPubNative = MoPubNative(it, adUnitId ?: "", getNetworkListener() ?: return)
            } else {
                LogUtil.debug_e("adfurikun", "${logTag()}: init is failed. $KEY_AD_UNIT_ID is empty")
            }
        }
    }

    override fun isEnable(): Boolean {
        return isEnable(getAdNetworkKey(), "com.mopub.common.MoPub")
    }

    override fun isPrepared(): Boolean {
        val isPrepared = (nativeAd != null)
        LogUtil.debug("adfurikun", "${logTag()}: try isPrepared: $isPrepared")
        return isPrepared
    }

    override fun preload() {
        val videoRenderer = MoPubVideoNativeAdRenderer(MediaViewBinder.Builder(R.layout.mopub_native_video_layout).mediaLayoutId(R.id.mopub_native_main_image).iconImageId(R.id.mopub_native_icon).titleId(R.id.mopub_native_title).textId(R.id.mopub_native_text).privacyInformationIconImageId(R.id.mopub_native_privacy_information_icon).callToActionId(R.id.mopub_native_call_to_action).build())
        val imageRenderer = MoPubStaticNativeAdRenderer(ViewBinder.Builder(R.layout.mopub_native_image_layout).mainImageId(R.id.mopub_native_main_image).iconImageId(R.id.mopub_native_icon).titleId(R.id.mopub_native_title).textId(R.id.mopub_native_text).privacyInformationIconImageId(R.id.mopub_native_privacy_information_icon).callToActionId(R.id.mopub_native_call_to_action).build())
        // Both renderers are registered so the request can return either a static or a video ad;
        // each binds the same view ids, and the video one uses a MediaLayout in place of the main
        // image.
        moPubNative?.registerAdRenderer(imageRenderer)
        moPubNative?.registerAdRenderer(videoRenderer)
        moPubNative?.makeRequest(RequestParameters.Builder().build())
    }

    override fun setup(width: Int, height: Int) {
        activity?.let {
            // The old container is emptied and detached from its parent first, so repeated setup
            // calls never leave two ad views on screen.
            rootLayout?.let {
                it.removeAllViews()
                (it.parent as? ViewGroup)?.removeView(rootLayout)
            }
            rootLayout = RelativeLayout(it).apply {
                setBackgroundColor(Color.WHITE)
            }
            // This must match the renderer MoPub picked for the ad, or the ad's views would not be
            // found in the inflated tree.
            val layout = if(isVideoAd) R.layout.mopub_native_video_layout else R.layout.mopub_native_image_layout
            val adView = LayoutInflater.from(it).inflate(layout, null)
            nativeAd?.let {
                val view = it.createAdView(activity, adView as ViewGroup)
                // The view is prepared for impression and click tracking before it is filled with
                // the ad's assets.
                it.prepare(view)
                it.renderAdView(view)
                // Sizing applies only if the layout has the mopub_native_parent container; without
                // it the view is added with its inflated size.
                view.findViewById<RelativeLayout>(R.id.mopub_native_parent)?.let {
                    view.layoutParams = RelativeLayout.LayoutParams(width, height)
                    applyImageHeight(it, height)
                    scaleLayout(it, width, height)
                }
                // A new event listener is built on every setup and replaces the previous one for
                // this ad.
                it.setMoPubNativeEventListener(getEventListener())
                rootLayout?.addView(view)
            }
        }
    }

    override fun getAdNetworkKey(): String { return "6020" }

    override fun getAdNetworkName(): String {
        return "MoPub"
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    override fun destroy() {
        super.destroy()
        // The ad is destroyed before the request object; either may be null if init or load never
        // succeeded.
        nativeAd?.destroy()
        moPubNative?.destroy()
    }

    override fun getNativeAdView(): View? {
        return rootLayout
    }

    /**
     * Resizes the existing tree in place with the same steps setup uses; it does nothing before
     * setup has run.
     */
    override fun changeAdSize(width: Int, height: Int) {
        rootLayout?.let {
            it.findViewById<RelativeLayout>(R.id.mopub_native_parent)?.let {
                it.layoutParams = RelativeLayout.LayoutParams(width, height)
                applyImageHeight(it, height)
                scaleLayout(it, width, height)
            }
        }
    }

//リスナー
    private fun getNetworkListener(): MoPubNative.MoPubNativeNetworkListener? {
        if (networkListener == null) {
            networkListener = object : MoPubNative.MoPubNativeNetworkListener {
                override fun onNativeLoad(ad: NativeAd?) {
                    LogUtil.debug("adfurikun", "${logTag()}: MoPubNativeNetworkListener.onNativeLoad")
                    ad?.let {
                        // A null ad is treated as no fill and reported as NO_AD instead of a load.
                        isVideoAd = it.baseNativeAd is VideoNativeAd
                        nativeAd = it
                        notifyLoadFinished(AdfurikunMovieNativeAdInfo(this@NativeAdWorker_6020, getAdNetworkKey(), it.adUnitId))
                    } ?: run {
                        notifyMovieError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD), getAdNetworkKey())
                    }
                }

                // Every MoPub error code is reported the same way, as NO_AD; the code itself only
                // goes to the log.
                override fun onNativeFail(code: NativeErrorCode?) {
                    LogUtil.debug("adfurikun", "${logTag()}: MoPubNativeNetworkListener.onNativeFail errorCode=${code?.name}")
                    notifyMovieError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD), getAdNetworkKey())
                }
            }
        }
        return networkListener
    }

    private fun getEventListener(): NativeAd.MoPubNativeEventListener? {
        eventListener = object : NativeAd.MoPubNativeEventListener {
            override fun onImpression(view: View?) {
                LogUtil.debug("adfurikun", "${logTag()}: MoPubNativeEventListener.onImpression")
                // An impression starts the host's viewability check; clicks are passed straight to
                // notifyClick.
                createViewableChecker()
            }

            override fun onClick(view: View?) {
                LogUtil.debug("adfurikun", "${logTag()}: MoPubNativeEventListener.onClick")
                notifyClick()
            }
        }

        return eventListener
    }

    private fun applyImageHeight(adLayout: RelativeLayout, height: Int) {
        // The media area takes 80% of the ad height. For example, height 360 gives 288 px, and the
        // privacy icon becomes a square of 288 * 0.14 = 40 px.
        val imageHeight = (height * 0.8).toInt()
        if (isVideoAd) {
            adLayout.findViewById<MediaLayout>(R.id.mopub_native_media)?.let {
                it.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageHeight)
            }
        } else {
            adLayout.findViewById<ImageView>(R.id.mopub_native_main_image)?.let {
                it.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageHeight)
            }
        }
        adLayout.findViewById<ImageView>(R.id.mopub_native_privacy_information_icon)?.let {
            val buttonWidth = (imageHeight * 0.14).toInt()
            val params = it.layoutParams
            params.width = buttonWidth
            params.height = buttonWidth
            it.layoutParams = params
        }
    }

    private fun scaleLayout(adLayout: RelativeLayout, width: Int, height: Int) {
        // The bottom area starts at 20% of the height and is scaled by how wide the ad is relative
        // to 16:9.
        val percentBase: Double = height * 0.2
        var size = percentBase
        // 16:9を基準にした縦横比で補正する
        if (width > 0 && height > 0) {
            val baseAspect = 1.7777778f
            // For 640x360, aspect is 640/360/1.7778 = 1.0, so size stays 72; for 360x360 it is
            // 0.5625, giving size 40.5. A zero or negative side skips the correction.
            val aspect = width.toFloat() / height.toFloat() / baseAspect
            size *= aspect
        }

        adLayout.findViewById<RelativeLayout>(R.id.mopub_native_bottom_area)?.let {
            val moPubParams = it.layoutParams
            // With size 72, the bottom area is 72 px high, the icon and button are 57 px, the
            // button text is 21.6 px, the title 28.8 px and the body text 14.4 px.
            moPubParams.height = size.toInt()
            it.layoutParams = moPubParams
        }

        adLayout.findViewById<ImageView>(R.id.mopub_native_icon)?.let {
            val moPubParams = it.layoutParams
            // The icon is kept square at 80% of the bottom area height.
            moPubParams.height = (size * 0.8).toInt()
            moPubParams.width = (size * 0.8).toInt()
        }

        adLayout.findViewById<TextView>(R.id.mopub_native_call_to_action)?.let {
            val moPubParams = it.layoutParams
            moPubParams.height = (size * 0.8).toInt()
            // Text sizes are set in raw pixels, so they follow the computed size rather than the
            // screen density.
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size * 0.3).toFloat())
        }

        adLayout.findViewById<TextView>(R.id.mopub_native_title)?.let {
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size * 0.4).toFloat())
        }

        adLayout.findViewById<TextView>(R.id.mopub_native_text)?.let {
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size * 0.2).toFloat())
        }
    }
}
