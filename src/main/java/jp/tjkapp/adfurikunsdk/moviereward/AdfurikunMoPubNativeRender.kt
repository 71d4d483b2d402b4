/*
 * Renders the wrapped Adfurikun native ad into a MoPub ad view. createAdView inflates the binder's
 * layout, and supports accepts only MoPubNative. renderAdView looks up or creates a holder for the
 * view, swaps the ad's own view into the holder's main view and then applies the binder extras
 * through NativeRendererHelper. ViewBinder and its Builder carry the layout id and a map from
 * extra names to resource ids.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mopub.nativeads.BaseNativeAd
import com.mopub.nativeads.MoPubAdRenderer
import com.mopub.nativeads.NativeRendererHelper
import java.util.WeakHashMap

class AdfurikunMoPubNativeRender constructor(private val mViewBinder: ViewBinder) : MoPubAdRenderer<AdfurikunMoPubNativeAd.MoPubNative> {

    /**
     * The weak keys let a holder disappear once its ad view is no longer referenced elsewhere.
     * Reused views keep their holder, and dropped views do not hold on to theirs.
     */
    private var mViewHolders: WeakHashMap<View, MoPubViewHolder>?

    init {
        mViewHolders = WeakHashMap()
    }

    /**
     * Inflates without attaching, so the parent supplies only the layout parameters.
     */
    override fun createAdView(context: Context, viewGroup: ViewGroup?): View = LayoutInflater.from(context).inflate(mViewBinder.layoutId, viewGroup, false)

    override fun supports(baseNativeAd: BaseNativeAd): Boolean = baseNativeAd is AdfurikunMoPubNativeAd.MoPubNative

    override fun renderAdView(view: View, movieNativeAd: AdfurikunMoPubNativeAd.MoPubNative) {
        LogUtil.debug("adfurikun", "AdfurikunMoPubNativeRender renderAdView")
        // A holder is built on the first render of a view and then cached, so later renders of the
        // same view reuse it.
        var moPubViewHolder: MoPubViewHolder? = mViewHolders?.get(view)
        if (mViewHolders == null || moPubViewHolder == null) {
            try {
                moPubViewHolder = MoPubViewHolder().fromViewBinder(view, mViewBinder)
                mViewHolders?.put(view, moPubViewHolder)
            } catch (e: Exception) {
                LogUtil.debug_e("adfurikun", "AdfurikunMoPubNativeRender renderAdView error", e)
                e.printStackTrace()
                MoPubViewHolder()
            }
        }
        if (moPubViewHolder != null) {
            LogUtil.debug("adfurikun", "AdfurikunMoPubNativeRender updateViews")
            LogUtil.debug("adfurikun", "AdfurikunMoPubNativeRender updateViews video type:" + movieNativeAd.isVideo)
            (moPubViewHolder.mainView as ViewGroup).removeAllViews()
            val nativeView = movieNativeAd.getNativeView()
            (moPubViewHolder.mainView as ViewGroup).addView(nativeView)
            moPubViewHolder.mainView?.let{
                moPubViewHolder.mainView?.visibility = View.VISIBLE
            }
        }
        // Runs even when no holder was built.
        NativeRendererHelper.updateExtras(view, mViewBinder.extras, movieNativeAd.extras)
    }
    class MoPubViewHolder {
        var mainView: View? = null

        /**
         * Returns a new holder whose mainView is the given view only when both view and binder are
         * non-null. Otherwise mainView stays null and renderAdView skips the swap.
         */
        fun fromViewBinder(view: View?, viewBinder: ViewBinder?): MoPubViewHolder {
            var moPubViewHolder = MoPubViewHolder()
            LogUtil.debug("adfurikun", "MoPubViewHolder.fromViewBinder() status=> view:{" + (view != null) + "} binder:{" + (viewBinder != null) + "}")
            if (view != null && viewBinder != null) {
                try {
                    LogUtil.debug_e("adfurikun", "MoPubViewHolder init ")
                    moPubViewHolder.mainView = view
                } catch (e: ClassCastException) {
                    LogUtil.debug_e("adfurikun", "Could not cast from id in ViewBinder to expected View type", e)
                    moPubViewHolder = MoPubViewHolder()
                }
            }
            return moPubViewHolder
        }
    }

    class ViewBinder {
        var layoutId: Int = 0
        var extras: Map<String, Int>

        constructor(builder: Builder) {
            layoutId = builder.layoutId
            extras   = builder.extras
        }

        data class Builder(var layoutId: Int) {

            var extras: MutableMap<String, Int> = LinkedHashMap()

            init {
                extras = HashMap()
            }

            fun addExtra(key: String, resourceId: Int): Builder {
                extras[key] = resourceId
                return this
            }

            /**
             * Replaces the whole map with a copy of resourceIds instead of merging, so call it
             * before addExtra.
             */
            fun addExtras(resourceIds: Map<String, Int>): Builder {
                extras = HashMap(resourceIds)
                return this
            }

            fun build(): ViewBinder = ViewBinder(this)
        }
    }
}
