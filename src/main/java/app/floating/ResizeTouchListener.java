/*
 * Drag handler on the sizer view that resizes FloatWindowView's inner window. Touch down sets
 * resizing and enlarges the overlay to all the space right of and below its origin. Each move
 * grows layoutParams2 within that space. Finishing shrinks the overlay back to wrap content and
 * stores the new size in ConfigService.
 */
package app.floating;

import android.view.View;
import android.view.WindowManager;

import app.base.Utils;
import app.bridge.CleanupRunnable;
import elsaren.copyhistory.keep.ConfigService;
import elsaren.copyhistory.service.CopyService;

public final class ResizeTouchListener extends DragTouchListener {
	public final FloatWindowView owner;
	public final CopyService service;

	public ResizeTouchListener(FloatWindowView owner, CopyService service) {
		super(owner);
		this.owner = owner;
		this.service = service;
	}

	/**
	 * リサイズ操作後に {@link ConfigService#winW}, {@link ConfigService#winH} を更新します。
	 */
	@Override
	public final void onDragFinished() {
		final ConfigService k = service.configService;

		// The config is written, and CleanupRunnable 23 posted, only when the size actually
		// changed, so a tap without movement saves nothing.
		if (!(k.winW == owner.layoutParams2.width && k.winH == owner.layoutParams2.height)) {
			k.winW = owner.layoutParams2.width;
			k.winH = owner.layoutParams2.height;
			service.postUi(new CleanupRunnable(service, 23));
		}

		// Restoring WRAP_CONTENT undoes the temporary full-area size set in onTouchDown. Clearing
		// resizing below lets isSettled stop returning false.
		owner.layoutParams.width  = WindowManager.LayoutParams.WRAP_CONTENT;
		owner.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		owner.view.requestLayout();
		if (owner.state != null) {
			owner.state.keepFocus = false;
			owner.updateMoveAnimation();
		}
		owner.resizing = false;
		owner.updateLayout();
	}

	/**
	 * ウィンドウのサイズを更新します。
	 */
	@Override
	public final void onMoved(float deltaX, float deltaY) {
		// Compound assignment casts the float sum back to int, truncating: width 300 plus 2.7
		// becomes 302. The upper bound is the room computed in onTouchDown.
		owner.layoutParams2.width += deltaX;
		owner.layoutParams2.height += deltaY;
		owner.layoutParams2.width = Utils.clamp(owner.layoutParams2.width, owner.minSize, owner.layoutParams.width);
		owner.layoutParams2.height = Utils.clamp(owner.layoutParams2.height, owner.minSize, owner.layoutParams.height);
		owner.windowView.requestLayout();
	}

	@Override
	public final void onTouchDown(View v) {
		owner.resizing = true;
		// Example: on a 1080 px wide screen with x 200, the overlay may grow to 880 px. With x at
		// 1000 only 80 px remain, so minSize wins, for example 96.
		owner.layoutParams.width = Math.max(getDisplayMetrics().widthPixels - owner.layoutParams.x, owner.minSize);
		owner.layoutParams.height = Math.max(getDisplayMetrics().heightPixels - owner.layoutParams.y, owner.minSize);
		if (owner.state != null) {
			owner.state.keepFocus = true;
			owner.updateMoveAnimation();
		}
		owner.updateLayout();
	}
}
