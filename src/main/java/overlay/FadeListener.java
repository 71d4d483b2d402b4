/*
 * Finishes a fade when its animator ends: id 0 is used for the show animator and any other id for
 * the hide animator.
 */
package overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class FadeListener extends AnimatorListenerAdapter{
	public final int actionId;
	public final OverlayWindow w;

	public FadeListener(OverlayWindow w, int actionId){
		super();
		this.actionId = actionId;
		this.w = w;
	}

	@Override
	public final void onAnimationEnd(Animator animation){
		final OverlayWindow overlay = w;
		switch(actionId){
			case 0:
				// 表示アニメーション終了
				overlay.view.setAlpha(1.0f);
				overlay.postTask(overlay.onShownTask);
				break;

			default:{
				// 非表示アニメーション終了
				final View view = overlay.view;
				view.setAlpha(0.0f);
				// After a fade-out, the view is hidden and removed from the window manager, and
				// onHiddenTask is posted so onHidden runs later on the main handler.
				view.setVisibility(View.GONE);
				overlay.detach();
				overlay.postTask(overlay.onHiddenTask);
			}
			break;
		}
	}
}
