/*
 * A StateListDrawable that shows activeDrawable when pressed or focused and normalDrawable
 * otherwise. States are matched in the order added, so the WILD_CARD entry must be added last as
 * the fallback.
 */
package overlay;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

/**
 * 押下/フォーカス時と通常時で背景を切り替えるdrawable.
 */
public final class PressedStateDrawable extends StateListDrawable{
	public final GradientDrawable normalDrawable;
	public final GradientDrawable activeDrawable;
	public int[] pressedStates;
	public int[] focusedStates;

	public PressedStateDrawable(GradientDrawable normal, GradientDrawable active){
		normalDrawable = normal;
		activeDrawable = active;

		addState(new int[]{android.R.attr.state_pressed}, active);
		addState(new int[]{android.R.attr.state_focused}, active);
		addState(StateSet.WILD_CARD, normal);
	}

	public PressedStateDrawable(boolean inside){
		normalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, null);
		// With inside false, both states share one drawable, so pressing changes nothing visible.
		activeDrawable = inside ? new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, null)
				: normalDrawable;

		addState(new int[]{android.R.attr.state_pressed}, activeDrawable);
		addState(new int[]{android.R.attr.state_focused}, activeDrawable);
		addState(StateSet.WILD_CARD, normalDrawable);
	}
}
