/*
 * A transparent FrameLayout that, when clicked, passes its current Key to a listener fixed at
 * construction. It can only be created through addTo, which appends it to a LinearLayout with
 * height 0 and weight 1 so it fills the space that sibling views leave.
 */
package jp.obnotia.sscore.video.base

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * Transparent clickable area inside the player's control layout.
 *
 * Each instance carries a [Key] so listeners can identify which area was tapped.
 */
class ClickableAreaView private constructor(
    context: Context,
    private var key: Key,
    private val listener: Listener
) : FrameLayout(context), View.OnClickListener {

    interface Listener {
        fun onClick(key: Key)
    }

    /**
     * A data class, so two keys with equal names compare as equal.
     */
    data class Key(val name: String)

    init {
        setBackgroundColor(Color.TRANSPARENT)
        visibility = VISIBLE
        setOnClickListener(this)
    }

    /**
     * Reports the key current at click time, so a setKey call affects the next tap.
     */
    override fun onClick(v: View) {
        listener.onClick(key)
    }

    fun setKey(key: Key) {
        this.key = key
    }

    companion object {
        fun addTo(
            parent: LinearLayout,
            context: Context,
            initKey: Key,
            listener: Listener
        ): ClickableAreaView {
            val view = ClickableAreaView(context, initKey, listener)
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1.0f
            )
            parent.addView(view, lp)
            return view
        }
    }
}
