/*
 * Passes accessibility touch-exploration state changes on to a hide-on-scroll behavior attached to
 * a view. The mode set at construction decides the target: 0 treats the behavior as a
 * HideBottomViewOnScrollBehavior, and any other value as a HideViewOnScrollBehavior. Each case
 * calls that class's static helper with the view and the new state.
 */
package behavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;

public final class TouchExplorationListener implements android.view.accessibility.AccessibilityManager.TouchExplorationStateChangeListener{
	public final int mode;
	public final CoordinatorLayout.Behavior behavior;
	public final View target;

	public TouchExplorationListener(CoordinatorLayout.Behavior hideViewOnScrollBehavior, final View fabView, int kind){
		mode=kind;
		behavior=hideViewOnScrollBehavior;
		target=fabView;
	}

	@Override
	public final void onTouchExplorationStateChanged(boolean enable){
		// The cast must match the behavior's real class; a mismatch throws ClassCastException when
		// the state changes, not at construction.
		switch(mode){
			case 0:
				HideBottomViewOnScrollBehavior.a((HideBottomViewOnScrollBehavior)behavior, target, enable);
				return;
			default:
				HideViewOnScrollBehavior.a((HideViewOnScrollBehavior)behavior, target, enable);
				return;
		}
	}
}
