/*
 * A text button that flips an auto-install flag on each click and passes the new value to its
 * listener. The isAutoInstall setter calls updateText, which picks the label and rebuilds a
 * rounded background whose colors show the state. Text size, minimum width and corner radius scale
 * with the shorter screen side relative to 480 pixels, and this is set once in init.
 */
package jp.obnotia.sscore.video.vamp

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import kotlin.math.floor

/**
 * Install/Reserve button with auto-install toggle
 */
@SuppressLint("ViewConstructor")
class InstallButton(
    context: Context,
    val buttonText: String,
    val autoInstallText: String?,
    paddingDp: Int,
    val listener: InstallButtonListener
) : TextView(context), View.OnClickListener {

    /**
     * Any assignment, from a click or from outside, refreshes the label and background. Only
     * onClick notifies the listener.
     */
    var isAutoInstall = false
        set(value) {
            field = value
            updateText()
        }

    val scale: Float

    init {
        setOnClickListener(this)

        val displayMetrics = resources.displayMetrics
        val mDensity = displayMetrics.density
        val screenSize = Math.min(displayMetrics.widthPixels.toFloat(), displayMetrics.heightPixels.toFloat())

        var scaleValue = 1.0f
        // For example, a 1080-pixel shorter side gives a scale of 1080 / 480 = 2.25 and 15 × 2.25
        // = 33.75-pixel text. At 200 pixels or less the scale stays 1 and the text is 12 sp.
        if (screenSize > 200) {
            scaleValue = screenSize / 480f
            setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE * scaleValue)
        } else {
            setTextSize(12f)
        }
        scale = scaleValue

        // The caller's dp padding is converted to pixels and rounded down, and the horizontal
        // padding is twice the vertical.
        val padding = floor((paddingDp * mDensity).toDouble()).toInt()
        setPadding(padding * 2, padding, padding * 2, padding)
        gravity = Gravity.CENTER
        minWidth = (120 * scale).toInt()

        updateText()
    }

    fun show() {
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }

    val isShowing: Boolean
        get() = visibility == VISIBLE

    fun updateText() {
        // The auto-install label is used only when it is non-null and non-empty. Otherwise both
        // states show buttonText and differ only in colors.
        val text = if (isAutoInstall && autoInstallText?.isNotEmpty() == true) {
            autoInstallText
        } else {
            buttonText
        }
        setText(text)
        setBackgroundForState(isAutoInstall)
    }

    override fun onClick(v: View) {
        // The setter refreshes text and background
        isAutoInstall = !isAutoInstall
        listener.onClick(isAutoInstall)
    }

    private fun setBackgroundForState(forAutoInstall: Boolean) {
        background = null

        val r = (7.5f * scale)
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = r
        }

        if (forAutoInstall) {
            drawable.setStroke(3, Color.WHITE)
            drawable.setColor(Color.rgb(194, 209, 234))
            setTextColor(Color.BLACK)
        } else {
            drawable.setColor(Color.rgb(41, 98, 255))
            setTextColor(Color.WHITE)
        }

        background = drawable
    }

    /**
     * Install button listener
     */
    interface InstallButtonListener {
        fun onClick(autoInstall: Boolean)
    }

    companion object {
        private const val TEXT_SIZE = 15f
    }
}
