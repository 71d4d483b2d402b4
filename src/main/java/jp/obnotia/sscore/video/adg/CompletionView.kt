/*
 * Half-transparent end-card overlay with a replay button and a link button side by side, centred
 * in the view. onMeasure and onLayout derive the button size from the view width with the same
 * constants. Clicks are forwarded to the optional listener, which ADGEndCardContent sets after
 * construction; while it is null, clicks do nothing.
 */
package jp.obnotia.sscore.video.adg

import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout

internal class CompletionView(context: Context) : FrameLayout(context) {

    interface Listener {
        fun onReplayClicked()
        fun onLinkClicked()
    }

    private val replayButton: ReplayButton = ReplayButton(context)
    private val linkButton: LinkButton = LinkButton(context)
    var listener: Listener? = null

    init {
        setBackgroundColor(Color.argb(128, 0, 0, 0))
        replayButton.setOnClickListener { listener?.onReplayClicked() }
        addView(replayButton)
        linkButton.setOnClickListener { listener?.onLinkClicked() }
        addView(linkButton)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // Example: a 1000 px width gives buttons 285 px wide and 217 px tall (285 / 1.3125 =
        // 217.1). Both buttons get the same exact spec.
        val buttonWidth = (widthSize * LINEAR_LAYOUT_WEIGHT_END_CARD).toInt()
        val buttonHeight = (buttonWidth / BUTTON_ASPECT_RATIO).toInt()

        val buttonWidthSpec = MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY)
        val buttonHeightSpec = MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY)
        replayButton.measure(buttonWidthSpec, buttonHeightSpec)
        linkButton.measure(buttonWidthSpec, buttonHeightSpec)

        val selfWidth = widthSize
        // Only an exact height is honoured; otherwise the view wraps to one button height. The
        // width mode is ignored and the spec size is taken as is.
        val selfHeight = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            MeasureSpec.getSize(heightMeasureSpec)
        } else {
            buttonHeight
        }

        setMeasuredDimension(selfWidth, selfHeight)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val selfWidth = right - left
        // Recomputed from the laid-out width rather than stored, so this must stay the same
        // formula as in onMeasure.
        val buttonWidth = (selfWidth * LINEAR_LAYOUT_WEIGHT_END_CARD).toInt()
        val buttonHeight = (buttonWidth / BUTTON_ASPECT_RATIO).toInt()

        // Replay ends and link starts at the horizontal centre. With 1000 × 600, replay spans x
        // 215 to 500 and link spans 500 to 785, both at y 191 to 408.
        replayButton.layout(
            selfWidth / 2 - buttonWidth,
            (bottom - top - buttonHeight) / 2,
            selfWidth / 2,
            (bottom - top - buttonHeight) / 2 + buttonHeight
        )
        linkButton.layout(
            selfWidth / 2,
            (bottom - top - buttonHeight) / 2,
            selfWidth / 2 + buttonWidth,
            (bottom - top - buttonHeight) / 2 + buttonHeight
        )
    }

    companion object {
        // Share of the view width taken by each button
        private const val LINEAR_LAYOUT_WEIGHT_END_CARD = 0.285f

        // Width-to-height ratio of each button
        private const val BUTTON_ASPECT_RATIO = 1.3125f
    }
}
