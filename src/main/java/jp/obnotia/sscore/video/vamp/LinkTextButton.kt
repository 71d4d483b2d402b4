/*
 * A rounded text button that stays hidden until it holds non-empty text. It is sized by the same
 * shorter-screen-side scale as the install button. setLinkText sets the label and shows or hides
 * the view to match, while show will not reveal an empty button. A click listener is registered,
 * but clicks do nothing. addTo creates the button and adds it to a parent with the given gravity
 * and scaled margins, using FrameLayout layout params.
 */
package jp.obnotia.sscore.video.vamp

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import kotlin.math.floor

/**
 * Link text button at bottom of screen
 */
@SuppressLint("ViewConstructor")
class LinkTextButton(context: Context) : TextView(context), View.OnClickListener {

    val density: Float
    val scale: Float

    init {
        setTextColor(Color.WHITE)
        setOnClickListener(this)

        val displayMetrics = resources.displayMetrics
        density = displayMetrics.density
        val screenSize = Math.min(displayMetrics.widthPixels.toFloat(), displayMetrics.heightPixels.toFloat())

        var scaleValue = 1.0f
        if (screenSize > 200) {
            scaleValue = screenSize / 480f
            setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE * scaleValue)
        } else {
            setTextSize(12f)
        }
        scale = scaleValue

        // Padding is a fixed 5 dp rounded down to pixels, while the install button takes its
        // padding from the caller.
        val padding = floor((5 * density).toDouble()).toInt()
        setPadding(padding * 2, padding, padding * 2, padding)
        gravity = Gravity.CENTER
        minWidth = (120 * scale).toInt()

        setBackgroundForState(false)
        // The button starts hidden because it has no text yet.
        visibility = GONE
    }

    fun show() {
        val currentText = text?.toString() ?: ""
        if (currentText.isNotEmpty()) {
            visibility = VISIBLE
        }
    }

    fun hide() {
        visibility = GONE
    }

    val isShowing: Boolean
        get() = visibility == VISIBLE

    override fun onClick(v: View) {
        // Clicks are not handled
    }

    fun setLinkText(text: String?) {
        val safeText = text ?: ""
        this.text = safeText
        visibility = if (safeText.isEmpty()) GONE else VISIBLE
    }

    /**
     * init applies the false style, which is blue with white text. Passing true switches to the
     * white-bordered light style with black text.
     */
    fun setBackgroundForState(forIndividual: Boolean) {
        background = null

        val r = (7.5f * scale)
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = r
        }

        if (forIndividual) {
            drawable.setStroke(3, Color.WHITE)
            drawable.setColor(Color.rgb(194, 209, 234))
            setTextColor(Color.BLACK)
        } else {
            drawable.setColor(Color.rgb(41, 98, 255))
            setTextColor(Color.WHITE)
        }

        background = drawable
    }

    companion object {
        private const val TEXT_SIZE = 15f

        fun addTo(parent: ViewGroup, gravity: Int): LinkTextButton {
            val btn = LinkTextButton(parent.context)

            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                this.gravity = gravity
            }
            // The margin multiplies density and scale together. With density 3 and scale 2.25, 15
            // × 2.25 = 33.75, which rounds down to 33 pixels on every side.
            val linkMargin = btn.density * 5
            val linkMm = floor((btn.scale * linkMargin).toDouble()).toInt()
            lp.setMargins(linkMm, linkMm, linkMm, linkMm)

            parent.addView(btn, lp)
            return btn
        }
    }
}
