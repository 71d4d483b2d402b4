/*
 * Runs one overlay lifecycle step, chosen by actionId, on an OverlayWindow. OverlayWindow posts
 * new instances from show, hide and destroy, and keeps two instances (ids 1 and 2) that
 * FadeListener posts when a fade ends.
 */
package overlay;

import android.animation.ObjectAnimator;

import app.task.Task;

/**
 * 指定の動作.
 */
public final class ActionTask extends Task {
	/**
	 * 0 detaches, 1 does nothing, 2 calls onHidden, 3 starts the fade-out, 4 attaches and fades
	 * in, and any other value first detaches and then does the same as 4.
	 */
	public final int actionId;
	public final OverlayWindow w;

	public ActionTask(OverlayWindow w, int actionId){
		super();
		this.actionId = actionId;
		this.w = w;
	}

	@Override
	public final void execute(){
		final OverlayWindow overlay = w;
		switch(actionId){
			case 0:
				// 破棄
				overlay.detach();
				break;

			case 1:
				// 表示完了後: 何もしない
				break;

			case 2:
				overlay.onHidden();
				break;

			case 3:{
				// 非表示
				overlay.showAnimator.cancel();
				final ObjectAnimator hide = overlay.hideAnimator;
				hide.cancel();
				hide.start();
				overlay.onHide();
			}
			break;

			case 4:{
				// 表示
				final ObjectAnimator show = overlay.showAnimator;
				// Both cancels must come before setVisibility, because a running fade-out's end
				// listener sets the view GONE and detaches it.
				show.cancel();
				overlay.hideAnimator.cancel();
				overlay.view.setVisibility(android.view.View.VISIBLE);
				overlay.onShow();
				// attach is a no-op while already attached, so the window keeps its current layout
				// params here.
				overlay.attach();
				show.start();
				// onShown runs just after the fade starts, not when it ends; the end of the fade
				// only posts the no-op task.
				overlay.onShown();
			}
			break;

			default:{
				// 付け直して表示
				overlay.detach();
				final ObjectAnimator show = overlay.showAnimator;
				show.cancel();
				overlay.hideAnimator.cancel();
				overlay.view.setVisibility(android.view.View.VISIBLE);
				overlay.onShow();
				overlay.attach();
				show.start();
				overlay.onShown();
			}
			break;
		}
	}
}
