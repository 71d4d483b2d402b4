/*
 * Stacks a video surface, a frame-capture image and a vertical control column (header row,
 * weighted clickable area, footer row) inside one FrameLayout, and relays VideoView callbacks to a
 * single BasePlayerViewListener. Public calls such as play, pause and setMuted act on the video
 * view first and then notify the listener. When playback completes, onCompleted captures the last
 * frame, asks the listener for endcard content and inserts that endcard either beneath or above
 * the control column. Optional close, sound, IMark and progress widgets are created by the add
 * methods and held in nullable fields, so their show/hide calls do nothing until the matching add
 * method has run.
 */
package jp.obnotia.sscore.video.base

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import jp.obnotia.sscore.logger.SSCoreLogger
import jp.obnotia.sscore.video.vamp.CloseButton

import kotlin.math.min

/**
 * Base video player view.
 *
 * Hosts the video view, a capture overlay and the control layout with
 * its header, clickable area and footer slots.
 */
class BasePlayerView @JvmOverloads constructor(
    context: Context
) : FrameLayout(context), VideoView.Listener {

    // ---- Decode target (host level) ----
    private val videoView: VideoView
    /**
     * Added after videoView, so it draws on top of the video and can cover it with the captured
     * last frame; it starts INVISIBLE.
     */
    private val captureView: ImageView
    /**
     * Set only when onCompleted obtains a non-null capture. setCaptureOverlayVisibility will not
     * show the overlay while this is false, and release resets it.
     */
    private var captureShown: Boolean = false

    // ---- Control layer (slot hierarchy) ----
    private val controlLayout: LinearLayout
    /**
     * Top slot of controlLayout; addCloseButton and the no-argument addSoundButton place their
     * widgets here, and changeLayout sets its padding.
     */
    internal val headerRow: FrameLayout
    /**
     * Sits between headerRow and footerRow and takes the leftover height through its weight of 1.
     */
    private val clickableArea: ClickableAreaView
    internal val footerRow: FrameLayout

    // ---- Slots managed by host ----
    private var endCardView: View? = null
    /**
     * These stay null until the matching add method runs, and release sets them back to null.
     */
    private var closeButton: CloseButton? = null
    private var soundButton: SoundButton? = null
    private var imarkButton: IMarkButton? = null
    private var progressBar: ProgressBarView? = null

    var listener: BasePlayerViewListener? = null
    /**
     * Passed on to any sound button. It also decides whether onCompleted hides the sound button:
     * the button stays visible when this is true.
     */
    private var tiny: Boolean = false

    init {
        // Until setClickableAreaKey replaces it, taps on the clickable area report the name
        // "click".
        val clickKey = ClickableAreaView.Key("click")

        SSCoreLogger.DEVELOPMENT.debug("BasePlayerView init")
        // With splitting off, one multi-touch gesture is not divided among the overlapping child
        // layers.
        setMotionEventSplittingEnabled(false)

        videoView = VideoView(context).apply {
            setListener(this@BasePlayerView)
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply { gravity = Gravity.CENTER }
        }
        // The order of these addView calls sets the z-order: video at the bottom, capture overlay
        // above it, control column on top. onCompleted relies on this order when it inserts the
        // endcard at controlLayout's index.
        addView(videoView)

        captureView = ImageView(context).apply {
            setBackgroundColor(0xFF000000.toInt())
            scaleType = ImageView.ScaleType.FIT_CENTER
            visibility = INVISIBLE
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        addView(captureView)

        controlLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.TRANSPARENT)
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        headerRow = FrameLayout(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        controlLayout.addView(headerRow)

        // addTo appends the area to controlLayout after headerRow and before footerRow, so the
        // order of these calls fixes the vertical order of the three slots.
        clickableArea = ClickableAreaView.addTo(
            controlLayout,
            context,
            clickKey,
            object : ClickableAreaView.Listener {
                override fun onClick(key: ClickableAreaView.Key) {
                    // Passes the key's name string, not the Key object.
                    listener?.onClickableAreaTapped(this@BasePlayerView, key.name)
                }
            }
        )

        footerRow = FrameLayout(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        controlLayout.addView(footerRow)

        addView(controlLayout)

        // Single taps on the host view are forwarded to the listener.
        val gestureDetector = GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    listener?.onPlayerTapped(this@BasePlayerView)
                    return true
                }
            }
        )

        // Every event that reaches the host's own touch handling goes to the detector, and the
        // listener consumes it.
        this.setOnTouchListener { _, event ->
            forwardTouchEvent(gestureDetector, this, event)
        }

        // Apply initial orientation-derived paddings.
        changeLayout(resources.configuration.orientation)
    }

    // ---- Video control passthroughs ----

    val currentPosition: Int get() = videoView.currentPosition
    val duration: Int get() = videoView.duration
    val state: PlayerState get() = videoView.state
    val isMuted: Boolean get() = videoView.isMuted
    val isTiny: Boolean get() = tiny

    /**
     * Parses the string with Uri.parse and delegates to the Uri overload.
     */
    fun load(url: String) = load(Uri.parse(url))

    fun load(url: Uri) {
        SSCoreLogger.DEVELOPMENT.debug("load() called: url=$url")
        videoView.load(url)
    }

    fun play() {
        // Sampled before play(). A position above 0 counts as a resume, so the first start from 0
        // sends no onPlayerResumed, but play after a seek does.
        val resumed = videoView.currentPosition > 0
        videoView.play()
        // Runs on every play, so a sound button hidden by onCompleted becomes visible again on
        // replay.
        showSoundButton()

        if (resumed) {
            listener?.onPlayerResumed(this)
        }
    }

    fun pause() {
        videoView.pause()
        // Sent on every call, whether or not the video was actually playing.
        listener?.onPlayerPaused(this)
    }

    fun seekTo(positionMs: Int) = videoView.seekTo(positionMs)

    fun seekToEnd() = videoView.seekToEnd()

    fun setMuted(muted: Boolean) {
        videoView.setMuted(muted)
        // Keeps the button icon matched to mute changes made in code; the listener is notified
        // only after both updates.
        if (muted) soundButton?.mute() else soundButton?.unmute()
        listener?.onMuteStateChanged(this)
    }

    fun setTiny(tiny: Boolean) {
        this.tiny = tiny
        soundButton?.setTiny(tiny)
    }

    /**
     * Takes a Configuration.ORIENTATION_* value, and any value other than landscape gets the
     * portrait padding. Example: at density 2.0, landscape gives 30 px on the sides and 36 px on
     * the outer top and bottom edges, while portrait gives 30 px on every outer edge.
     */
    fun changeLayout(orientation: Int) {
        val displayMetrics = resources.displayMetrics

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val mg = (15.0f * displayMetrics.density).toInt()
            val top = (18.0f * displayMetrics.density).toInt()
            headerRow.setPadding(mg, top, mg, 0)
            footerRow.setPadding(mg, 0, mg, top)
        } else {
            val mg = (15.0f * displayMetrics.density).toInt()
            headerRow.setPadding(mg, mg, mg, 0)
            footerRow.setPadding(mg, 0, mg, mg)
        }
    }

    /**
     * Release the video view, remove the endcard, recycle the captured
     * frame and drop the references to the added widgets.
     */
    fun release() {
        videoView.release()
        endCardView?.let { removeView(it) }
        endCardView = null
        val drawable = captureView.drawable
        if (drawable is BitmapDrawable) {
            // Only a BitmapDrawable's bitmap is recycled. The image is cleared right after, so the
            // view no longer draws the recycled bitmap.
            drawable.bitmap?.recycle()
        }
        captureView.setImageDrawable(null)
        captureShown = false
        // Only the references are dropped here; the widget views are not removed from their
        // parents.
        soundButton = null
        imarkButton = null
        closeButton = null
        progressBar = null
    }

    // ---- VideoView.Listener ----

    override fun onPrepared(durationMs: Int) {
        SSCoreLogger.DEVELOPMENT.debug("onPrepared: durationMs=$durationMs")
        listener?.onPlayerPrepared(this)
    }

    override fun onBuffering(percent: Int) {
        SSCoreLogger.DEVELOPMENT.debug("onBuffering: $percent%")
        listener?.onPlayerBuffering(this, percent)
    }

    override fun onProgress(position: Int, duration: Int) {
        listener?.onPlayerProgress(this, position, duration)
        progressBar?.setProgress(position, duration)
    }

    override fun onCompleted() {
        // If VideoView returns no capture, captureShown keeps its previous value.
        videoView.getCapture()?.let { bitmap ->
            SSCoreLogger.DEVELOPMENT.debug("setCaptureImage: captured frame ${bitmap.width}x${bitmap.height}")
            captureView.setImageBitmap(bitmap)
            captureShown = true
        }

        // The listener's return value decides everything that follows. A null result, or no
        // listener at all, skips every endcard step.
        val endCard = listener?.onPlayerCompleted(this)
        if (endCard != null) {
            // Removes any earlier endcard first, so a second completion does not stack two
            // endcards.
            endCardView?.let { removeView(it) }
            setCaptureOverlayVisibility(View.VISIBLE)

            val endCardView = endCard.createEndCard(context)
            this.endCardView = endCardView

            val endCardLayoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // Searches the whole view subtree of the endcard, not just its root.
            val hasWebView = containsWebView(endCardView)
            // With no WebView and no request to hide the controls, the endcard goes in at
            // controlLayout's index, beneath the control column, so its widgets stay usable.
            // Example: children [video, capture, controls] puts the endcard at index 2 and moves
            // controls to 3. Otherwise the endcard is added on top and the controls are hidden.
            if (!hasWebView && !endCard.shouldHideControlLayout()) {
                addView(endCardView, indexOfChild(controlLayout), endCardLayoutParams)
            } else {
                addView(endCardView, endCardLayoutParams)
                controlLayout.visibility = INVISIBLE
            }

            listener?.onEndCardShown(this, hasWebView)
        }

        // In tiny mode the sound button stays visible after completion.
        if (!tiny) hideSoundButton()
    }

    override fun onError(error: SSCorePlayerError) {
        listener?.onPlayerError(this, error)
    }

    // ---- Skin-facing APIs ----

    /**
     * Replace the clickable area key that is reported via
     * [BasePlayerViewListener.onClickableAreaTapped].
     */
    fun setClickableAreaKey(keyName: String) {
        // Wraps the name in a Key; later taps report this name.
        clickableArea.setKey(ClickableAreaView.Key(keyName))
    }

    /** Typed overload. */
    fun setClickableAreaKey(key: ClickableAreaView.Key) {
        clickableArea.setKey(key)
    }

    /**
     * COUNT_DOWN_VIEW always maps to null, and the widget types return null until their add method
     * has run.
     */
    fun getObstructionView(type: SSCoreObstructionViewType): View? {
        return when (type) {
            SSCoreObstructionViewType.HEADER_VIEW -> headerRow
            SSCoreObstructionViewType.FOOTER_VIEW -> footerRow
            SSCoreObstructionViewType.COUNT_DOWN_VIEW -> null
            SSCoreObstructionViewType.IMARK_BUTTON -> imarkButton
            SSCoreObstructionViewType.SOUND_BUTTON -> soundButton
            SSCoreObstructionViewType.CLOSE_BUTTON -> closeButton
        }
    }

    /**
     * INVISIBLE keeps the area's weighted space, so the header and footer rows do not move.
     */
    fun showClickableArea() { clickableArea.visibility = VISIBLE }
    fun hideClickableArea() { clickableArea.visibility = INVISIBLE }

    fun showControlLayout() { controlLayout.visibility = VISIBLE }
    fun hideControlLayout() { controlLayout.visibility = INVISIBLE }

    fun showIMarkButton() { imarkButton?.visibility = VISIBLE }
    fun hideIMarkButton() { imarkButton?.visibility = INVISIBLE }

    fun showSoundButton() { soundButton?.visibility = VISIBLE }
    fun hideSoundButton() { soundButton?.visibility = INVISIBLE }

    fun showCloseButton() { closeButton?.show() }
    fun hideCloseButton() { closeButton?.hide() }

    /**
     * Remove the currently-displayed endcard (if any), restore the control
     * layout and hide the capture overlay.
     */
    fun removeEndCard() {
        // The control layout is made visible again even when the endcard had not hidden it.
        endCardView?.let { removeView(it) }
        endCardView = null
        controlLayout.visibility = VISIBLE
        setCaptureOverlayVisibility(INVISIBLE)
    }

    // ---- Skin builders ----

    /**
     * Add a close button into the header slot.
     */
    fun addCloseButton(listener: CloseButton.CloseButtonListener) {
        closeButton = CloseButton.addTo(headerRow, Gravity.TOP or Gravity.END, listener)
    }

    /**
     * Add an IMark button into the footer slot.
     */
    fun addIMarkButton(infoContext: SSCoreInfoContext, listener: IMarkButton.Listener) {
        imarkButton = IMarkButton.addTo(footerRow, Gravity.BOTTOM or Gravity.START, infoContext, listener)
    }

    /**
     * Lay a progress bar along the host's bottom edge.
     */
    fun addProgressBar() {
        val ctx = context
        val pb = ProgressBarView(ctx)
        // Example at density 2.0: the height is 60 px and the offset is -30 px. Under BOTTOM
        // gravity, the negative bottom margin pushes the bar down half its height, so it is
        // centred on the host's bottom edge.
        val heightPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 30f, resources.displayMetrics
        ).toInt()
        val offsetPx = -TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 15f, resources.displayMetrics
        ).toInt()

        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            heightPx
        ).apply {
            gravity = Gravity.BOTTOM
            setMargins(0, offsetPx, 0, offsetPx)
        }
        // Added after controlLayout, so the bar draws above the control column.
        addView(pb, lp)
        progressBar = pb
    }

    /**
     * Add a sound (mute/unmute) button into the header slot.
     */
    fun addSoundButton() {
        val sc = SoundButton.addTo(
            headerRow,
            Gravity.TOP or Gravity.START,
            object : SoundButton.SoundButtonListener {
                // Goes through setMuted, so the video view and the listener both see the button's
                // toggle.
                override fun onMute() {
                    setMuted(true)
                    soundButton?.mute()
                }

                override fun onUnmute() {
                    setMuted(false)
                    soundButton?.unmute()
                }
            }
        )

        // A new button starts from the host's current tiny and mute state.
        sc.setTiny(tiny)
        if (isMuted) sc.mute() else sc.unmute()
        soundButton = sc
    }

    /**
     * Position of a widget attached directly to the host. Margins are
     * expressed in dp and translated to pixels against the current
     * display density.
     */
    sealed class WidgetPosition {
        /**
         * Margin values are in dp; addSoundButton(position) multiplies them by the display
         * density.
         */
        data class TopLeft(
            val marginTop: Int = 0,
            val marginLeft: Int = 0
        ) : WidgetPosition()

        data class BottomLeft(
            val marginBottom: Int = 0,
            val marginLeft: Int = 0
        ) : WidgetPosition()
    }

    /**
     * Add the sound button at an explicit position. The button is
     * attached as a direct child of the host (not the LinearLayout
     * controlLayout slot).
     */
    fun addSoundButton(position: WidgetPosition) {
        // The when is exhaustive over the sealed subclasses, so a new position type will not
        // compile until it is handled here.
        val gravity = when (position) {
            is WidgetPosition.TopLeft -> Gravity.TOP or Gravity.START
            is WidgetPosition.BottomLeft -> Gravity.BOTTOM or Gravity.START
        }

        // Added directly to the host after controlLayout, so it draws above the controls and is
        // not affected by the changeLayout row padding.
        val sc = SoundButton.addTo(this,
            gravity,
            object : SoundButton.SoundButtonListener {
                override fun onMute() {
                    setMuted(true)
                    soundButton?.mute()
                }

                override fun onUnmute() {
                    setMuted(false)
                    soundButton?.unmute()
                }
            }
        )
        sc.setTiny(tiny)
        if (isMuted) sc.mute() else sc.unmute()

        val density = sc.resources.displayMetrics.density
        // Margins are applied only if addTo left FrameLayout.LayoutParams on the button. Example:
        // TopLeft(marginTop = 10) at density 3.0 gives a 30 px top margin.
        val lp = sc.layoutParams as? LayoutParams
        if (lp != null) {
            when (position) {
                is WidgetPosition.TopLeft -> {
                    lp.setMargins(
                        (position.marginLeft * density).toInt(),
                        (position.marginTop * density).toInt(),
                        0,
                        0
                    )
                }
                is WidgetPosition.BottomLeft -> {
                    lp.setMargins(
                        (position.marginLeft * density).toInt(),
                        0,
                        0,
                        (position.marginBottom * density).toInt()
                    )
                }
            }
        }

        soundButton = sc
    }

    // ---- Layout overrides ----

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only when the video size is known and the parent offers an AT_MOST height is the height
        // forced to EXACTLY width × videoHeight / videoWidth, capped by the available height.
        // Example: width 1080 with a 1920×1080 video and AT_MOST 2000 gives 1166400 / 1920 = 607
        // (integer division), so EXACTLY 607.
        val videoWidth = videoView.videoWidth
        val videoHeight = videoView.videoHeight
        var newHeightMeasureSpec = heightMeasureSpec

        if (videoWidth > 0 && videoHeight > 0) {
            val mode = MeasureSpec.getMode(heightMeasureSpec)
            if (mode == MeasureSpec.AT_MOST) {
                val maxHeight = MeasureSpec.getSize(widthMeasureSpec) * videoHeight / videoWidth
                newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    min(maxHeight, MeasureSpec.getSize(heightMeasureSpec)),
                    MeasureSpec.EXACTLY
                )
            }
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
    }

    // ---- Internals ----

    private fun setCaptureOverlayVisibility(value: Int) {
        // Any request to show the overlay becomes INVISIBLE unless a frame was captured.
        captureView.visibility = if (captureShown) value else INVISIBLE
    }

    companion object {
        private fun forwardTouchEvent(
            gestureDetector: GestureDetector,
            view: BasePlayerView,
            event: MotionEvent
        ): Boolean {
            // The detector's result is discarded. Returning true keeps the host receiving the rest
            // of each gesture, which the detector needs before it can confirm a single tap.
            gestureDetector.onTouchEvent(event)
            return true
        }

        /**
         * A depth-first search that stops at the first WebView it finds.
         */
        private fun containsWebView(view: View): Boolean {
            return when (view) {
                is WebView -> true
                is ViewGroup -> (0 until view.childCount).any {
                    containsWebView(view.getChildAt(it))
                }
                else -> false
            }
        }
    }
}
