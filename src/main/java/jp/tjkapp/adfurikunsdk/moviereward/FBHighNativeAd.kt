/*
 * Loads one com.facebook.ads NativeAd and builds a white RelativeLayout showing its media,
 * AdChoices icon, icon, advertiser name, body text and call-to-action button, then scales those
 * views to a requested size. load() starts the request with an internal forwarder as listener. The
 * ad reaches the rest of the class only when onAdLoaded stores it in mNativeAd, so setup() and
 * isLoaded() do nothing useful before that callback. setup() rebuilds the container from scratch,
 * registers it with the ad for clicks and impressions, and calls changeNativeAdViewSize, which
 * derives every media and info-bar size from one width and height. Child views are found again by
 * fixed integer ids set while building, so building and resizing must agree on them. Ad and media
 * events pass through two forwarders to whichever outer listeners are set at the time, and
 * release() drops all of this state.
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
import com.facebook.ads.AdIconView
import com.facebook.ads.DefaultMediaViewVideoRenderer
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener

class FBHighNativeAd {

    /**
     * Set only by NativeAdForwarder.onAdLoaded and cleared by load() and release(); every other
     * method treats null as no ad and returns early or does nothing.
     */
    private var mNativeAd: NativeAd? = null
    // The ad of the most recent load() request; only its onAdLoaded is stored in mNativeAd.
    private var mRequestedAd: NativeAd? = null
    /**
     * Replaced, not reused, on each setup(); getNativeAdView() returns whatever container was
     * built last.
     */
    private var adContainer: RelativeLayout? = null

    /**
     * Created by load() only when a Context is given, and used by every later setup() until the
     * next load() replaces them.
     */
    private var mediaView: MediaView? = null
    private var videoRenderer: DefaultMediaViewVideoRenderer? = null

    /**
     * Forwarders are created lazily once and kept across loads, until release() clears them and
     * the next load() makes new ones.
     */
    private var internalAdListener: NativeAdListener? = null
    private var internalMediaViewListener: MediaViewListener? = null
    /**
     * Outer listeners are read when each event fires, so setting them after load() still receives
     * later callbacks.
     */
    private var mFBHighNativeAdListener: FBHighNativeAdListener? = null
    private var mFBHighMediaViewListener: FBHighMediaViewListener? = null

    // -----------------------------------------------------------------
    // load/utility
    // -----------------------------------------------------------------

    fun release() {
        // Unregister before dropping the reference so the ad stops tracking the old container; the
        // object can be loaded again afterwards.
        mNativeAd?.unregisterView()
        mNativeAd?.destroy()
        if (mRequestedAd !== mNativeAd) mRequestedAd?.destroy()
        mNativeAd = null
        mRequestedAd = null
        adContainer = null
        mediaView = null
        videoRenderer = null
        internalAdListener = null
        internalMediaViewListener = null
        mFBHighNativeAdListener = null
        mFBHighMediaViewListener = null
    }

    fun isLoaded() : Boolean {
        // True only for an ad that finished loading and has not been invalidated since; a null ad,
        // as during a pending load, gives false.
        return mNativeAd?.let {
            it.isAdLoaded && !it.isAdInvalidated
        } ?: run {
            false
        }
    }

    fun isVideoAd() : Boolean {
        // A null ad's creative type is null, which is not VIDEO, so the result is false.
        return mNativeAd?.adCreativeType == NativeAd.AdCreativeType.VIDEO
    }

    fun getNativeAd() : NativeAd? {
        return mNativeAd
    }

    fun getMediaView() : MediaView? {
        return mediaView
    }

    fun load(context: Context?, placementId : String) {
        // Clear the previous ad first so isLoaded() and setup() see nothing until this request's
        // onAdLoaded arrives.
        mNativeAd?.destroy()
        if (mRequestedAd !== mNativeAd) mRequestedAd?.destroy()
        mNativeAd = null

        context?.also {
            // The media view and its renderer exist before the ad loads so that setup() and
            // changeMediaViewSize() can size them; id 101 marks the media view.
            mediaView = MediaView(it).also { mv ->
                mv.id = 101

                videoRenderer = DefaultMediaViewVideoRenderer(it)
                mv.setVideoRenderer(videoRenderer)
                if (internalMediaViewListener == null) {
                    internalMediaViewListener = MediaViewForwarder()
                }
                mv.setListener(internalMediaViewListener)
            }
        }

        // The new ad is only a local here; the forwarder stores the ad it receives when the load
        // is reported.
        val nativeAd = NativeAd(context, placementId)
        mRequestedAd = nativeAd

        if (internalAdListener == null) {
            internalAdListener = NativeAdForwarder()
        }
        nativeAd.setAdListener(internalAdListener)

        nativeAd.loadAd()
    }

    /**
     * Converts dp to px by screen density, e.g. 4 dp at density 2.75 gives 11.0, which callers
     * truncate to 11.
     */
    private fun toPixels(context: Context, dip: Int) : Float {
        val res = context.resources
        val density = res.displayMetrics.density
        return dip * density
    }

    // -----------------------------------------------------------------
    // register
    // -----------------------------------------------------------------

    fun registerViewForInteraction(view: View, mediaView: MediaView) {
        // These overloads pass straight to the ad; with no loaded ad they do nothing.
        mNativeAd?.registerViewForInteraction(view, mediaView)
    }

    fun registerViewForInteraction(view: View, mediaView: MediaView, imageView: ImageView?) {
        mNativeAd?.registerViewForInteraction(view, mediaView, imageView)
    }

    fun registerViewForInteraction(view: View, mediaView: MediaView, imageView: ImageView?, clickableViews: List<View>?) {
        mNativeAd?.registerViewForInteraction(view, mediaView, imageView, clickableViews)
    }

    fun registerViewForInteraction(view: View, mediaView: MediaView, adIconView: AdIconView?) {
        mNativeAd?.registerViewForInteraction(view, mediaView, adIconView)
    }

    fun registerViewForInteraction(view: View, mediaView: MediaView, adIconView: AdIconView?, clickableViews: List<View>?) {
        mNativeAd?.registerViewForInteraction(view, mediaView, adIconView, clickableViews)
    }

    fun registerViewForInteraction(view: View, mediaView: MediaView, clickableViews: List<View>?) {
        mNativeAd?.registerViewForInteraction(view, mediaView, clickableViews)
    }

    // -----------------------------------------------------------------
    // setup
    // -----------------------------------------------------------------

    /**
     * Setup Ad
     */
    fun setup(context: Context?, adWidth: Int, adHeight: Int) {

        if (context == null) {
            return
        }

        // Unregister the previous views before the container is thrown away and rebuilt.
        val nativeAd = mNativeAd ?: return
        nativeAd.unregisterView()

        resetContainer(context)

        // Media goes in before the info bar, so the bar, aligned to the bottom, is drawn over the
        // lower part of the media.
        addMediaAndChoices(context, nativeAd)

        buildAdInfoViews(context, nativeAd)

        adContainer?.also { ad_container ->
            val clickableList = ArrayList<View>()
            // Only the call-to-action button (id 106) is a clickable child here; the icon, if
            // built (id 102), goes through the icon overload instead.
            ad_container.findViewById<View>(106)?.also {
                clickableList.add(it)
            }
            val iconView = ad_container.findViewById<View>(102) as? AdIconView
            if (iconView != null) {
                nativeAd.registerViewForInteraction(ad_container, mediaView, iconView, clickableList)
            } else {
                nativeAd.registerViewForInteraction(ad_container, mediaView, clickableList)
            }

            // Sizing comes last because it looks up the views just built by their ids.
            changeNativeAdViewSize(adWidth, adHeight)
        }
    }

    /**
     * Setup Ad
     *
     * @param viewList Views on which setOnClickListener should be set, addable so many
     */
    fun setup(context: Context?, adWidth: Int, adHeight: Int, viewList: ArrayList<View>?) {
        // Same steps as the other setup(), except that the caller's views are appended to the
        // clickable list after the call-to-action button.
        if (context == null) {
            return
        }

        val nativeAd = mNativeAd ?: return
        nativeAd.unregisterView()

        resetContainer(context)

        addMediaAndChoices(context, nativeAd)

        buildAdInfoViews(context, nativeAd)

        adContainer?.also { ad_container ->
            val clickableList = ArrayList<View>()
            ad_container.findViewById<View>(106)?.also {
                clickableList.add(it)
            }
            // A null list adds nothing, giving the same registration as the other setup().
            if (viewList != null) {
                for (view in viewList) {
                    clickableList.add(view)
                }
            }
            val iconView = ad_container.findViewById<View>(102) as? AdIconView
            if (iconView != null) {
                nativeAd.registerViewForInteraction(ad_container, mediaView, iconView, clickableList)
            } else {
                nativeAd.registerViewForInteraction(ad_container, mediaView, clickableList)
            }

            changeNativeAdViewSize(adWidth, adHeight)
        }
    }

    // -----------------------------------------------------------------
    // ad view
    // -----------------------------------------------------------------

    fun getNativeAdView() : View? {
        return adContainer
    }

    /**
     * The container gets centered FrameLayout params of exactly the given size, then media and
     * info-bar sizes are derived from the same width and height.
     */
    fun changeNativeAdViewSize(width: Int, height: Int) {
        adContainer?.also {
            // Resize ADView
            var layout_params = FrameLayout.LayoutParams(
                width,
                height,
                Gravity.CENTER
            )
            it.layoutParams = layout_params

            resizeAdViews(it, width, height)

            resizeInfoViews(it, width, height)
        }
    }

    /**
     * Does nothing unless load() created both views; only the renderer and its play button are
     * resized, not the media view.
     */
    fun changeMediaViewSize(width: Int, height: Int) {
        if (mediaView == null || videoRenderer == null) {
            return
        }

        videoRenderer?.also {
            it.layoutParams = RelativeLayout.LayoutParams(width, height)

            // changed play-button size
            val play_button_holder = it.getChildAt(0) as? RelativeLayout
            // The play button is reached by child position inside the renderer: first child, its
            // second child, then that child's first child as a TextView; if any step is missing or
            // of another type, only the renderer is resized. Its side is one seventh of the
            // height, e.g. 350 px gives 50.
            val play_button = play_button_holder?.getChildAt(1) as? RelativeLayout
            (play_button?.getChildAt(0) as? TextView)?.also { play_view ->
                val button_size = height / 7
                play_view.layoutParams.width = button_size
                play_view.layoutParams.height = button_size
            }
        }
    }

    /**
     * Reset AdContainer
     */
    private fun resetContainer(context: Context) {
        // Reset AdContainer View
        adContainer?.also {
            // Detach the old container from whatever parent holds it; the new container is not
            // attached anywhere until the caller adds getNativeAdView().
            it.removeAllViews()
            val parent = it.parent as? ViewGroup
            parent?.also { p ->
                p.removeView(it)
            }
        }

        adContainer = RelativeLayout(context).also {
            it.setBackgroundColor(Color.WHITE)
        }
    }

    /**
     * Add mediaView and ChoiceIconView
     */
    private fun addMediaAndChoices(context: Context, nativeAd: NativeAd) {
        // Create Media & ChoiceIconView at first, then add to ad_container

        val media_ui = RelativeLayout(context)

        // The media view gets its own layer so the AdChoices icon can be pinned to its top-right
        // corner.
        mediaView?.also {
            (it.parent as? ViewGroup)?.removeView(it)
            media_ui.addView(it)
        }

        // ChoiceIconView
        if (nativeAd.getAdChoicesIcon() != null) {
            // Id 105 lets resizeAdViews find this icon later.
            val adChoicesView = AdChoicesView(context, nativeAd, true).also {
                it.id = 105

                val choices_params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                choices_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                choices_params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                choices_params.rightMargin = toPixels(context, 4).toInt()
                it.layoutParams = choices_params
            }

            media_ui.addView(adChoicesView)
        }

        // The layer is added only when it holds something, e.g. not when load() had no Context and
        // the ad has no AdChoices icon.
        if (media_ui.childCount > 0) {
            adContainer?.addView(media_ui)
        }
    }

    /**
     * Resize MediaView and Choices View
     */
    private fun resizeAdViews(ui_view: RelativeLayout, adWidth: Int, adHeight: Int) {
        // image_ui resize
        val imageHeight = (adHeight * 0.8).toInt()

        // mediaView resize
        mediaView?.also {
            // The media view takes the full width and height, while the renderer below takes the
            // full width and imageHeight, 80% of the height, e.g. 360 gives 288.
            val media_params =
                RelativeLayout.LayoutParams(adWidth, adHeight)
            media_params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            it.layoutParams = media_params
        }

        // videoRenderer resize
        videoRenderer?.also {
            // Centered horizontally inside the media view.
            val ad_resize_params =
                RelativeLayout.LayoutParams(adWidth, imageHeight)
            ad_resize_params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            it.layoutParams = ad_resize_params

            // changed play-button size
            val play_button_holder = it.getChildAt(0) as? RelativeLayout
            val play_button = play_button_holder?.getChildAt(1) as? RelativeLayout
            // Same child-position walk as changeMediaViewSize, but any view type is accepted; the
            // side is adHeight / 7, e.g. 360 gives 51.
            play_button?.getChildAt(0)?.also { play_view ->
                val button_size = adHeight / 7
                play_view.layoutParams.width = button_size
                play_view.layoutParams.height = button_size
            }
        }

        // ChoiceIconView resize
        val choice_view = ui_view.findViewById<View>(105) as? AdChoicesView
        choice_view?.also {
            // The AdChoices icon side is 14% of imageHeight, e.g. 288 gives 40 px.
            val choice_size = (imageHeight * 0.14).toInt()
            val choice_params = it.layoutParams
            choice_params.width = choice_size
            choice_params.height = choice_size
            it.layoutParams = choice_params
        }
    }

    /**
     * IconView, AdCallToAction, AdTitle, AdBody
     */
    private fun buildAdInfoViews(context: Context, nativeAd: NativeAd) {

        // Create AdInfoView at first, then add to ad_container
        val ad_ui_view = RelativeLayout(context).also {
            // Id 107 marks the info bar; it fills the width at the bottom of the container, and
            // resizeInfoViews sets its height.
            it.id = 107

            val infoview_params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            infoview_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

            it.layoutParams = infoview_params
        }
        // The text column sits between the icon (102) and the call-to-action (106) with 4 dp
        // margins on each side, stacking the advertiser name over the body.
        val info_text_layout = LinearLayout(context).also {
            it.orientation = LinearLayout.VERTICAL
            it.gravity = Gravity.CENTER_VERTICAL

            val layout_params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            layout_params.addRule(RelativeLayout.RIGHT_OF, 102)
            layout_params.addRule(RelativeLayout.LEFT_OF, 106)
            layout_params.addRule(RelativeLayout.CENTER_VERTICAL)
            layout_params.leftMargin = toPixels(context, 4).toInt()
            layout_params.rightMargin = toPixels(context, 4).toInt()
            it.layoutParams = layout_params
        }

        // AdIconView
        if (nativeAd.adIcon != null) {
            // Built only when the ad has an icon; without it setup() uses the overload that takes
            // no icon view.
            val iconView = AdIconView(context).also {
                it.id = 102

                val icon_params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                icon_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                icon_params.addRule(RelativeLayout.CENTER_VERTICAL)
                icon_params.leftMargin = toPixels(context, 4).toInt()
                it.layoutParams = icon_params
            }

            ad_ui_view.addView(iconView)
        }

        // AdCallToAction
        nativeAd.adCallToAction?.also { cta ->
            if (nativeAd.hasCallToAction()) {
                // A button is built only when the text exists and the ad reports a call-to-action;
                // it gets id 106, white text on a rounded blue background, and right alignment.
                val cta_text_view = TextView(context).also {
                    it.id = 106

                    it.text = cta
                    it.gravity = Gravity.CENTER
                    it.setTextColor(Color.WHITE)

                    val cta_shape = GradientDrawable()
                    cta_shape.cornerRadius = toPixels(context, 5)
                    cta_shape.setColor(Color.parseColor("#4286F4"))
                    it.setBackgroundDrawable(cta_shape)
                    val pad = toPixels(context, 4).toInt()
                    it.setPadding(pad, 0, pad, 0)

                    val cta_params = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )

                    cta_params.also { icon_params ->
                        icon_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        icon_params.addRule(RelativeLayout.CENTER_VERTICAL)
                        icon_params.rightMargin = toPixels(context, 4).toInt()
                    }

                    it.layoutParams = cta_params
                }

                ad_ui_view.addView(cta_text_view)
            }
        }

        // AdTitle
        nativeAd.advertiserName?.also {
            // Advertiser name, bold, id 103, goes first in the column.
            val advertiser = TextView(context).also { tv ->
                tv.id = 103

                tv.text = it
                tv.typeface = Typeface.DEFAULT_BOLD

                val advertiser_params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                tv.layoutParams = advertiser_params
            }

            info_text_layout.addView(advertiser)
        }

        // AdBodyText
        nativeAd.adBodyText?.also {
            // Body text, id 104, goes below the name.
            val body_text_view = TextView(context).also { tv ->
                tv.id = 104

                tv.text = it

                val body_params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                tv.layoutParams = body_params
            }

            info_text_layout.addView(body_text_view)
        }

        // Empty groups are not added, so an ad with no icon, button or text leaves the container
        // with only the media layer.
        if (info_text_layout.childCount > 0) {
            ad_ui_view.addView(info_text_layout)
        }

        if (ad_ui_view.childCount > 0) {
            adContainer?.addView(ad_ui_view)
        }
    }

    /**
     * Resize IconView, AdCallToAction, AdTitle, AdBody
     */
    private fun resizeInfoViews(ui_view: RelativeLayout, _adWidth: Int, _adHeight: Int) {
        // IconView sized with info_height
        //   default info_height 20% Height of ADView
        var rate_width = 1f
        // rate_width compares the ad's aspect ratio with 16:9: e.g. 640x360 gives 1 and
        // info_height 72, while 320x360 gives 0.5 and info_height 36. When either side is zero or
        // negative, as with the MATCH_PARENT or WRAP_CONTENT constants, the rate stays 1 and
        // info_height comes from the height alone.
        if (_adWidth > 0 && _adHeight > 0) {
            rate_width = (_adWidth.toFloat() / _adHeight.toFloat()) / (16f / 9f)
        }
        val info_height = _adHeight * 0.2 * rate_width

        val infoview = ui_view.findViewById<View>(107) as? RelativeLayout
        infoview?.also {
            val lp = it.layoutParams
            lp.height = info_height.toInt()
            it.layoutParams = lp
        }

        // The icon is a square of 80% of info_height, e.g. 72 gives 57 px; its params are changed
        // in place without being reassigned.
        val icon = ui_view.findViewById<View>(102) as? AdIconView
        icon?.also {
            val icon_params = it.layoutParams
            icon_params.height = (info_height * 0.8).toInt()
            icon_params.width = (info_height * 0.8).toInt()
        }

        // Button height is 80% and its text 30% of info_height in px, e.g. 21.6 px for 72.
        val cta = ui_view.findViewById<View>(106) as? TextView
        cta?.also {
            it.layoutParams.height = (info_height * 0.8).toInt()
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, (info_height * 0.3).toFloat())
        }

        // Advertiser text is 40% of info_height, e.g. 28.8 px for 72.
        val advertiser = ui_view.findViewById<View>(103) as? TextView
        advertiser?.also {
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, (info_height * 0.4).toFloat())
        }

        // Body text is 20% of info_height, e.g. 14.4 px for 72.
        val body = ui_view.findViewById<View>(104) as? TextView
        body?.also {
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, (info_height * 0.2).toFloat())
        }
    }

    // -----------------------------------------------------------------
    // AdListener
    // -----------------------------------------------------------------

    fun setNativeAdListener(listener: FBHighNativeAdListener?) {
        // Replaces any earlier listener; null stops forwarding ad events.
        mFBHighNativeAdListener = listener
    }

    fun setMediaViewListener(listener: FBHighMediaViewListener?) {
        mFBHighMediaViewListener = listener
    }

    /**
     * internal listener forwarder
     */
    private inner class NativeAdForwarder : NativeAdListener {
        override fun onAdLoaded(ad: Ad?) {
            // keep the loaded ad so that setup() can build its views
            if (ad != null && ad === mRequestedAd) {
                // The cast matches load(), which attaches this forwarder only to NativeAd objects;
                // a null or superseded ad leaves the value that load() already cleared.
                mNativeAd = ad as NativeAd
            }

            // Stored before the outer callback so that a listener calling isLoaded() or setup()
            // from onAdLoaded sees the new ad.
            mFBHighNativeAdListener?.onAdLoaded(ad)
        }

        /**
         * The remaining events pass through unchanged and alter none of this object's state.
         */
        override fun onError(ad: Ad?, adError: AdError?) {
            mFBHighNativeAdListener?.onError(ad, adError)
        }

        override fun onAdClicked(ad: Ad?) {
            mFBHighNativeAdListener?.onAdClicked(ad)
        }

        override fun onLoggingImpression(ad: Ad?) {
            mFBHighNativeAdListener?.onLoggingImpression(ad)
        }

        override fun onMediaDownloaded(ad: Ad?) {
            mFBHighNativeAdListener?.onMediaDownloaded(ad)
        }

    }

    /**
     * Relays playback, volume and fullscreen events to the outer media listener, if one is set
     * when they fire.
     */
    private inner class MediaViewForwarder : MediaViewListener {
        override fun onPlay(mediaView: MediaView?) {
            mFBHighMediaViewListener?.onPlay(mediaView)
        }

        override fun onVolumeChange(mediaView: MediaView?, v: Float) {
            mFBHighMediaViewListener?.onVolumeChange(mediaView, v)
        }

        override fun onComplete(mediaView: MediaView?) {
            mFBHighMediaViewListener?.onComplete(mediaView)
        }

        override fun onPause(mediaView: MediaView?) {
            mFBHighMediaViewListener?.onPause(mediaView)
        }

        override fun onFullscreenBackground(mediaView: MediaView?) {
            mFBHighMediaViewListener?.onFullscreenBackground(mediaView)
        }

        override fun onFullscreenForeground(mediaView: MediaView?) {
            mFBHighMediaViewListener?.onFullscreenForeground(mediaView)
        }

        override fun onExitFullscreen(mediaView: MediaView?) {
            mFBHighMediaViewListener?.onExitFullscreen(mediaView)
        }

        override fun onEnterFullscreen(mediaView: MediaView?) {
            mFBHighMediaViewListener?.onEnterFullscreen(mediaView)
        }
    }

    companion object
}
