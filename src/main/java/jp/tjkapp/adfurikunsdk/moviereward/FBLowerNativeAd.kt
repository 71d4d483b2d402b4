/*
 * Loads a Facebook native ad, keeps only the result of the latest request, and builds a white
 * RelativeLayout from it: a media layer with an AdChoices badge, and a bottom row with an icon,
 * title and body text, and a call-to-action. Call load() first, because setup() does nothing until
 * onAdLoaded has stored the ad. Once it has, setup() builds the views, registers them for clicks
 * and sizes them through changeNativeAdViewSize(). Two nested forwarders pass SDK ad and media
 * events on to the listeners set on this object. release() destroys the ads and drops every view
 * and listener reference.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.ads.Ad
import com.facebook.ads.AdChoicesView
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.facebook.ads.NativeAd

class FBLowerNativeAd {

    companion object {
        /**
         * These are view ids for the generated children. changeNativeAdViewSize and
         * layoutChildViews find views by these ids, and the RIGHT_OF/LEFT_OF rules in
         * buildAdLayout anchor on them, so the ids must stay distinct.
         */
        private const val AD_ID_MEDIA_VIEW = 101
        private const val AD_ID_ICON_IMAGE = 102
        private const val AD_ID_TITLE_TEXT = 103
        private const val AD_ID_SUB_TITLE_TEXT = 104
        private const val AD_ID_ADCHOICES_IMAGE = 105
        private const val AD_ID_CTA_BUTTON = 106
        private const val AD_ID_BASE_LAYOUT = 107
    }

    /**
     * Set only by NativeAdEventForwarder.onAdLoaded for the current request, so a non-null value
     * means an ad has loaded; load() and release() clear it.
     */
    var nativeAd: NativeAd? = null
        private set
    private var adContainer: RelativeLayout? = null
    /**
     * Recreated on each load() when the context is non-null; with a null context the previous
     * MediaView is kept. setup() moves it into the media layer.
     */
    var mediaView: MediaView? = null
        private set

    private var nativeAdListener: FBLowerNativeAdListener? = null
    private var mediaViewListener: FBLowerMediaViewListener? = null
    /**
     * Created once on the first load and reused for every later request; release() sets it to
     * null, so the next load creates a fresh one.
     */
    private var internalAdListener: AdListener? = null
    private var internalMediaViewListener: MediaViewListener? = null
    // The ad of the most recent load() request; only its onAdLoaded is stored in nativeAd.
    private var requestedAd: NativeAd? = null

    fun load(context: Context?, placementId: String) {

        // Destroys the stored ad and, if it is a different object, the pending one too; the
        // identity check avoids destroying the same object twice when the last request has already
        // loaded.
        nativeAd?.destroy()
        if (requestedAd !== nativeAd) requestedAd?.destroy()
        // Cleared so that isLoaded() and setup() see no ad until the new request's onAdLoaded
        // arrives.
        nativeAd = null

        context?.let {
            mediaView = MediaView(it).apply {
                id = AD_ID_MEDIA_VIEW
                if (internalMediaViewListener == null) {
                    internalMediaViewListener = MediaViewEventForwarder(this@FBLowerNativeAd)
                }
                setListener(internalMediaViewListener)
            }
        }

        val ad = NativeAd(context, placementId)
        // The new ad is stored as requestedAd before loadAd is called, so a late callback from an
        // earlier request fails the identity test in onAdLoaded.
        requestedAd = ad

        if (internalAdListener == null) {
            internalAdListener = NativeAdEventForwarder(this)
        }

        ad.setAdListener(internalAdListener)
        ad.loadAd(NativeAd.MediaCacheFlag.ALL)
    }

    fun registerViewForInteraction(view: View, clickableViews: List<View>?) {
        nativeAd?.registerViewForInteraction(view, clickableViews)
    }

    fun registerViewForInteraction(view: View) {
        nativeAd?.registerViewForInteraction(view)
    }

    val nativeAdView: View?
        get() = adContainer

    fun isLoaded(): Boolean {
        return nativeAd?.isAdLoaded ?: false
    }

    /**
     * Does nothing without a context or before an ad has loaded. Each call rebuilds the container
     * from scratch: the previous registration is undone, and the old container is emptied and
     * detached from its parent before the new one replaces it.
     */
    fun setup(context: Context?, width: Int, height: Int, clickableChildViews: ArrayList<View>?) {

        if (context != null) {
            val ad = nativeAd
            if (ad != null) {
                ad.unregisterView()

                adContainer?.let {
                    it.removeAllViews()
                    it.parent?.let {
                        (it as? ViewGroup)?.removeView(adContainer)
                    }
                }

                adContainer = RelativeLayout(context).apply {
                    setBackgroundColor(Color.WHITE)
                }

                // The media layer is added before the bottom row, so the row draws over the media
                // inside the RelativeLayout.
                addAdChoicesView(context, ad)

                buildAdLayout(context, ad)

                adContainer?.let {
                    // The call-to-action view goes first in the clickable list, followed by any
                    // views the caller passes in; the list is empty if the ad has no
                    // call-to-action and no views are passed.
                    val clickableViews = ArrayList<View>().also { clickable ->

                        it.findViewById<View>(AD_ID_CTA_BUTTON)?.let { cta ->
                            clickable.add(cta)
                        }

                        clickableChildViews?.let {
                            it.forEach { child ->
                                clickable.add(child)
                            }
                        }
                    }
                    ad.registerViewForInteraction(it, clickableViews)
                    // Sizing runs last because it finds children by id, which only works after
                    // buildAdLayout has added them.
                    changeNativeAdViewSize(width, height)
                }
            }
        }
    }

    /**
     * Sizes the container, then scales the bottom row from the height and a ratio measured against
     * 16:9. For example, 1600x900 gives a ratio of 1.0 and an iconSize of 180, so the icon and
     * call-to-action are 144px tall, the call-to-action text is 54px, the title 72px and the body
     * 36px; 800x900 gives a ratio of 0.5 and an iconSize of 90.
     */
    fun changeNativeAdViewSize(width: Int, height: Int) {
        adContainer?.let {
            it.layoutParams = FrameLayout.LayoutParams(width, height, Gravity.CENTER)

            layoutChildViews(it, width, height)

            // Scale relative to a 16:9 layout
            val ratio = if ((width > 0) && (height > 0)) {
                width.toFloat() / height / (16f/9f)
            } else {
                1.0f
            }

            // The row height is 20% of the container height, stretched or shrunk by the ratio; the
            // icon and the call-to-action each take 80% of that height.
            val iconBaseSize = 0.2 * height
            val iconSize = iconBaseSize * ratio

            (it.findViewById<View>(AD_ID_BASE_LAYOUT) as? RelativeLayout)?.apply {
                val params = layoutParams
                params.height = iconSize.toInt()
                // Assigning the params again makes the view request a new layout.
                layoutParams = params
            }

            (it.findViewById<View>(AD_ID_ICON_IMAGE) as? ImageView)?.apply {
                val params = layoutParams
                params.width = (iconSize * 0.8).toInt()
                params.height = (iconSize * 0.8).toInt()
            }

            (it.findViewById<View>(AD_ID_CTA_BUTTON) as? TextView)?.apply {
                val params = layoutParams
                params.height = (iconSize * 0.8).toInt()
                setTextSize(TypedValue.COMPLEX_UNIT_PX, (iconSize * 0.3).toFloat())
            }

            (it.findViewById<View>(AD_ID_TITLE_TEXT) as? TextView)?.apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, (iconSize * 0.4).toFloat())
            }

            (it.findViewById<View>(AD_ID_SUB_TITLE_TEXT) as? TextView)?.apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, (iconSize * 0.2).toFloat())
            }
        }
    }

    /**
     * Builds the bottom row: the icon on the left, the call-to-action on the right and a vertical
     * title/body column between them, each added only when the ad supplies that asset. Empty
     * layouts are not added, so an ad with no icon, text or call-to-action adds no row at all.
     */
    private fun buildAdLayout(context: Context, ad: NativeAd) {

        val baseLayout = RelativeLayout(context).apply {
            id = AD_ID_BASE_LAYOUT
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
        }

        ad.adIcon?.run {
            ImageView(context).apply {
                NativeAd.downloadAndDisplayImage(this@run, this)
                id = AD_ID_ICON_IMAGE
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    leftMargin = dpToPx(context, 4).toInt()
                }
                baseLayout.addView(this)
            }
        }

        ad.adCallToAction?.run {
            TextView(context).apply {
                id = AD_ID_CTA_BUTTON
                text = this@run
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundDrawable(GradientDrawable().apply {
                    cornerRadius = dpToPx(context, 5)
                    setColor(Color.parseColor("#4286F4"))
                })
                val paddingPx = dpToPx(context, 4).toInt()
                setPadding(paddingPx, 0, paddingPx, 0)

                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    rightMargin = dpToPx(context, 4).toInt()
                }

                baseLayout.addView(this)
            }
        }

        val textLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // These rules anchor the column by id between the icon and the call-to-action, so
                // the text fills the space those two leave.
                addRule(RelativeLayout.RIGHT_OF, AD_ID_ICON_IMAGE)
                addRule(RelativeLayout.LEFT_OF, AD_ID_CTA_BUTTON)
                addRule(RelativeLayout.CENTER_VERTICAL)
                leftMargin = dpToPx(context, 4).toInt()
                rightMargin = dpToPx(context, 4).toInt()
            }
        }

        ad.adTitle?.run {
            TextView(context).apply {
                id = AD_ID_TITLE_TEXT
                text = this@run
                typeface = Typeface.DEFAULT_BOLD
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                textLayout.addView(this)
            }
        }

        ad.adBody?.run {
            TextView(context).apply {
                id = AD_ID_SUB_TITLE_TEXT
                text = this@run
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                textLayout.addView(this)
            }
        }

        if (textLayout.childCount > 0) {
            baseLayout.addView(textLayout)
        }

        if (baseLayout.childCount > 0) {
            adContainer?.let {
                it.addView(baseLayout)
            }
        }
    }

    /**
     * Builds the top media layer from the current MediaView bound to the ad, plus an AdChoicesView
     * at the top right when the ad has an AdChoices icon. The layer is added to the container only
     * if it has at least one child.
     */
    private fun addAdChoicesView(context: Context, ad: NativeAd) {

        val mediaViewLayout = RelativeLayout(context)

        mediaView?.let {
            it.setNativeAd(ad)
            (it.parent as? ViewGroup)?.removeView(it)
            mediaViewLayout.addView(it)
        }

        ad.adChoicesIcon?.let {
            AdChoicesView(context, ad, true).apply {
                id = AD_ID_ADCHOICES_IMAGE
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    rightMargin = dpToPx(context, 4).toInt()
                }
                mediaViewLayout.addView(this)
            }
        }

        if (mediaViewLayout.childCount > 0) {
            adContainer?.let {
                it.addView(mediaViewLayout)
            }
        }
    }

    /**
     * Gives the media view the full width and the top 80% of the height, then sizes the AdChoices
     * badge to 14% of that media height, returning early when there is no badge. For example, a
     * height of 900 gives a mediaHeight of 720 and a 100px square badge (100.8 truncated).
     */
    private fun layoutChildViews(baseView: RelativeLayout, width: Int, height: Int) {

        val mediaHeight = (0.8 * height).toInt()

        mediaView?.run {
            layoutParams = RelativeLayout.LayoutParams(width, mediaHeight).apply {
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
        }

        val adchoicesImage = (baseView.findViewById<View>(AD_ID_ADCHOICES_IMAGE) as? AdChoicesView) ?: let {
            return
        }

        val adchoicesImageSize = (mediaHeight * 0.14).toInt()
        adchoicesImage.apply {
            val params = layoutParams
            params.width = adchoicesImageSize
            params.height = adchoicesImageSize
            layoutParams = params
        }
    }

    /**
     * Converts dp to pixels using the display density; at density 2.0, 4 dp gives 8f.
     */
    private fun dpToPx(context: Context, dp : Int): Float {
        return dp * context.resources.displayMetrics.density
    }

    /**
     * Changes only the media view's params in place, leaving the container and the bottom row as
     * they were; does nothing when there is no media view.
     */
    fun changeMediaViewSize(width: Int, height: Int) {
        mediaView?.apply {
            val params = layoutParams
            params.width = width
            params.height = height
        }
    }

    /**
     * Unregisters the view before destroying the ads. Afterwards requestedAd is null, so a
     * callback that still arrives from a pending load cannot be stored, and with the listeners
     * cleared nothing is forwarded.
     */
    fun release() {

        nativeAd?.unregisterView()
        nativeAd?.destroy()
        if (requestedAd !== nativeAd) requestedAd?.destroy()
        nativeAd = null
        requestedAd = null

        adContainer = null

        mediaView = null
        internalAdListener = null
        internalMediaViewListener = null
        nativeAdListener = null
        mediaViewListener = null
    }

    fun setMediaViewListener(listener: FBLowerMediaViewListener?) {
        mediaViewListener = listener
    }

    fun setNativeAdListener(listener: FBLowerNativeAdListener?) {
        nativeAdListener = listener
    }

    /**
     * Passes SDK ad events on to nativeAdListener. It holds the owning object, so each event
     * reaches whichever listener is set at that moment rather than the one set at load time.
     */
    class NativeAdEventForwarder(private val owner: FBLowerNativeAd) : AdListener {

        override fun onAdClicked(ad: Ad?) {
            owner.nativeAdListener?.onAdClicked(ad)
        }

        override fun onAdLoaded(ad: Ad?) {
            // Only the result of the latest request is stored, and the identity test also
            // guarantees that the cast to NativeAd succeeds. Every load result is still forwarded,
            // stale ones included.
            if (ad != null && ad === owner.requestedAd) {
                owner.nativeAd = ad as NativeAd
            }

            owner.nativeAdListener?.onAdLoaded(ad)
        }

        override fun onError(ad: Ad?, adError: AdError?) {
            owner.nativeAdListener?.onError(ad, adError)
        }

        override fun onLoggingImpression(ad: Ad?) {
            owner.nativeAdListener?.onLoggingImpression(ad)
        }
    }

    /**
     * Passes every MediaView event on to mediaViewListener, if one is set when the event arrives.
     */
    class MediaViewEventForwarder(private val owner: FBLowerNativeAd) : MediaViewListener {

        override fun onVolumeChange(view: MediaView?, volume: Float) {
            owner.mediaViewListener?.onVolumeChange(view, volume)
        }

        override fun onComplete(view: MediaView?) {
            owner.mediaViewListener?.onComplete(view)
        }

        override fun onEnterFullscreen(view: MediaView?) {
            owner.mediaViewListener?.onEnterFullscreen(view)
        }

        override fun onExitFullscreen(view: MediaView?) {
            owner.mediaViewListener?.onExitFullscreen(view)
        }

        override fun onFullscreenBackground(view: MediaView?) {
            owner.mediaViewListener?.onFullscreenBackground(view)
        }

        override fun onFullscreenForeground(view: MediaView?) {
            owner.mediaViewListener?.onFullscreenForeground(view)
        }

        override fun onPause(view: MediaView?) {
            owner.mediaViewListener?.onPause(view)
        }

        override fun onPlay(view: MediaView?) {
            owner.mediaViewListener?.onPlay(view)
        }
    }

}
