/*
 * Holds the per-overlay positioning state shared by OverlayWindow and PositionStore. It carries
 * replaceable hooks that supply a requested position, default-position percentages and callbacks.
 * It also holds the flags that steer OverlayWindow.onGlobalLayout and the position and rotation
 * last loaded, which isMoved and isSettled compare against. The constructor creates the
 * PositionStore and ties rotation watching to the view's attach state.
 */
package overlay;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.View;

import common.IntSource;
import common.TaskRunner;
import position.ConfigSource;
import position.PositionStore;

/**
 * オーバーレイの位置に関する状態.
 */
public final class OverlayState{
	public final MoverOverlay settings;
	public final PositionStore positioner;

	/**
	 * storeLocation reads the requested x from showTaskA and y from showTaskB.
	 */
	public IntSource showTaskA = new DefaultPosition(26);
	public IntSource showTaskB = new DefaultPosition(26);
	/**
	 * Run by storeLocation(true) after a requested position is handled, before dismissRunnable.
	 */
	public TaskRunner hideTaskA = new DefaultPosition(27);
	public TaskRunner hideTaskB = new DefaultPosition(27);
	public Runnable dismissRunnable = new NoOpRunnable();
	/**
	 * onGlobalLayout divides these by 100 to place the default position across the free width (A)
	 * and height (B); resetTask is added to the resulting y.
	 */
	public IntSource updateTaskA = new DefaultPosition(28);
	public IntSource updateTaskB = new DefaultPosition(28);
	public IntSource resetTask = new DefaultPosition(29);

	/** 位置が動いていてもレイアウト確定とみなす */
	public boolean visible = true;
	/** 指定された位置の保存が保留されている */
	public boolean positionPending = false;
	/** 保存された位置が反映されている */
	public boolean hasSavedPosition = false;
	/**
	 * On API Q and below, onGlobalLayout writes the view's screen location minus the layout x/y
	 * here.
	 */
	public final int[] screenLocation = new int[]{0, 0};
	/** 最後に読み込んだ時の回転値. 未取得時は-1 */
	public int lastRotation = -1;
	/** 読み込み時の位置 */
	public int lastX, lastY;
	/**
	 * loadPosition stops right after resetting autoPosition unless this equals the current
	 * configuration orientation.
	 */
	public int orientation = -1;
	/**
	 * While true, updateMoveAnimation keeps the move animation disabled.
	 */
	public boolean keepFocus = false;
	/** 移動アニメーションを無効にする */
	public boolean movingLocked = false;

	public OverlayState(OverlayWindow overlay, MoverOverlay settings, ConfigSource cs, InsetsPaddingListener holder){
		this.settings = settings;

		positioner = new PositionStore(overlay, this, cs, holder);
		final DisplayManager dm = (DisplayManager)overlay.view.getContext().getSystemService(Context.DISPLAY_SERVICE);
		final DisplayRotationListener listener = new DisplayRotationListener(overlay);
		// 画面に付いている間だけ回転を監視する(破棄されたオーバーレイを残さない).
		overlay.view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener(){
			@Override
			public void onViewAttachedToWindow(View v){
				// Passing mainHandler delivers display callbacks on that handler's thread.
				dm.registerDisplayListener(listener, overlay.app.mainHandler);
			}

			@Override
			public void onViewDetachedFromWindow(View v){
				dm.unregisterDisplayListener(listener);
			}
		});
	}
}
