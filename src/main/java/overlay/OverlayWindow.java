/*
 * Base for overlay windows that a Service adds through WindowManager. show, hide and destroy flip
 * showing at once and post ActionTasks to the main handler; those tasks attach or detach the view
 * and run alpha fades, and FadeListener completes each step. Once state is set, every global
 * layout pass runs onGlobalLayout: it reloads the position on rotation, stores any requested
 * position, writes a default position when none is saved, and finally lets
 * settings.computePosition correct the window. Positions travel as longs with x in the low 32 bits
 * and y in the high 32 bits. With state null, the position methods return early.
 */
package overlay;

import android.animation.ObjectAnimator;
import android.app.Service;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.lang.reflect.Field;

import app.base.BaseApplication;
import app.base.Utils;
import app.common.Disposable;
import elsaren.copyhistory.keep.ConfigService;
import elsaren.copyhistory.service.CopyService;
import app.copyhistory.service.CopyMonitorService;
import position.ConfigSource;
import position.PositionStore;
import app.prefs.AppPrefs;

/**
 * オーバーレイ機能を提供する.
 */
public abstract class OverlayWindow implements ViewTreeObserver.OnGlobalLayoutListener,
		View.OnTouchListener,
		View.OnKeyListener,
		View.OnClickListener,
		Disposable{
	/**
	 * Both fades have duration 0 until setAnimationDuration is called, so they end almost at once.
	 */
	public final ObjectAnimator showAnimator;
	public final ObjectAnimator hideAnimator;
	/** アタッチ実行したサービス */
	public final Service service;
	public final WindowManager windowManager;
	public final android.view.View view;
	public final WindowManager.LayoutParams layoutParams;
	/** オーバーレイの状態 */
	public OverlayState state = null;
	/**
	 * attach and detach check this flag, so repeated calls are no-ops; it stays unchanged if
	 * WindowManager throws.
	 */
	public boolean attached;
	/** 表示状態のフラグ */
	public boolean showing;
	/**
	 * While true, onGlobalLayout runs its position-loading and default steps; loadPosition sets it
	 * back to true.
	 */
	public boolean autoPosition = true;
	/** アプリケーション */
	public final BaseApplication app;
	public final ActionTask onShownTask = new ActionTask(this, 1);
	public final ActionTask onHiddenTask = new ActionTask(this, 2);
	/** インセット(画面全体)を使う表示 */
	public boolean insetsMode = false;
	/**
	 * Counts consecutive relayout passes; loadPosition resets it, and the tenth pass sets
	 * forceShow.
	 */
	public int layoutCount = 0;

	public OverlayWindow(Service service, int layoutId, int width, int height){
		this.service = service;
		this.app = (BaseApplication)service.getApplication();
		windowManager = (WindowManager)service.getSystemService(Context.WINDOW_SERVICE);
		// Inflating with a null parent leaves sizing to layoutParams below.
		view = LayoutInflater.from(service).inflate(layoutId, null);

		int windowType = Utils.overlayWindowType(true);
		layoutParams = new WindowManager.LayoutParams(width,
				height,
				windowType,
				0,
				PixelFormat.TRANSLUCENT);

		layoutParams.dimAmount = 0;
		layoutParams.horizontalMargin = 0;
		layoutParams.verticalMargin = 0;

		view.setOnTouchListener(this);
		view.setOnKeyListener(this);
		view.setOnClickListener(this);

		showAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
		showAnimator.addListener(new FadeListener(this, 0));
		hideAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
		hideAnimator.addListener(new FadeListener(this, 1));

		setAnimationDuration(0);
	}

	public final void postTask(Runnable task){
		// Window changes then happen on the main handler's thread, in the order they were posted.
		app.mainHandler.post(task);
	}

	/**
	 * 表示のためアタッチする直前の処理.
	 */
	public void onShow(){
	}

	/**
	 * 非表示アニメーション開始後の処理.
	 */
	public void onHide(){
	}

	/**
	 * 表示アニメーション開始後の処理.
	 */
	public void onShown(){
	}

	/**
	 * 非表示完了後の処理.
	 */
	public void onHidden(){
	}

	public final void detach(){
		if(!attached) return;

		try{
			// The listener is removed before the view; if removeView throws, attached stays true,
			// so a later detach tries again.
			view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			windowManager.removeView(view);
			attached = false;
		} catch(Exception e){
			Utils.logError(e);
		}
	}

	public final void attach(){
		if(attached) return;

		try{
			windowManager.addView(view, layoutParams);
			attached = true;
			// The listener is added only after addView succeeds, so a failed add leaves attached
			// false and no listener behind.
			view.getViewTreeObserver().addOnGlobalLayoutListener(this);
		} catch(Exception e){
			Utils.logError(e);
		}
	}

	public final int currentRotation(){
		// Returns a Surface.ROTATION_* constant.
		return windowManager.getDefaultDisplay().getRotation();
	}

	public final void loadPosition(){
		autoPosition = true;
		final OverlayState state = this.state;
		if(state == null) return;

		final PositionStore positioner = state.positioner;
		final int newOrientation = service.getResources().getConfiguration().orientation;
		// autoPosition is already true here, so a later layout pass can still load the position.
		if(state.orientation != newOrientation) return;
		state.lastRotation = currentRotation();
		layoutCount = 0;
		state.settings.forceShow = false;

		// The cast requires positioner.listener.host to be a CopyService; any other host throws
		// ClassCastException.
		final ConfigService configService = ((CopyService)positioner.listener.host).configService;

		positioner.store = configService.db();
		positioner.pack = configService.pack();

		state.hasSavedPosition = false;
		// storeLocation(false) only checks whether a position was requested and writes nothing.
		final boolean pasteStored = state.positionPending = storeLocation(false);
		final WindowManager.LayoutParams p = layoutParams;
		if(pasteStored){
			lockPosition();
		}else{
			String key = null;
			final AppPrefs database = positioner.store;
			if(database != null){
				// 現在のキーにデータがあれば
				key = positioner.currentKey();
				if(!positioner.hasKey(key)){
					// 現在のキーにデータがない
					key = null;
					if(!TextUtils.isEmpty(positioner.pack)){
						// パッケージ指定なしのキーをさがす
						final String plainKey = PositionStore.key(positioner.overlayState.lastRotation, positioner.config.displayMode(), null);
						if(positioner.hasKey(plainKey)) key = plainKey;
					}
				}
			}

			state.hasSavedPosition = !TextUtils.isEmpty(key);
			if(!TextUtils.isEmpty(key)){
				final long pack = positioner.store != null && !TextUtils.isEmpty(key) ? positioner.store.getLong(key, 0) : 0;

				// 保存座標が設定されている場合
				p.x = (int)pack;
				p.y = (int)(pack >> 32);
			}else{
				// 保存座標が設定されてない場合
				lockPosition();
			}
		}
		// Snapshot that isMoved compares the live layout position against.
		state.lastX = p.x;
		state.lastY = p.y;
	}

	/**
	 * @return 位置が指定されている場合にtrue.
	 */
	public final boolean storeLocation(boolean uiThread){
		final OverlayState state = this.state;
		boolean stored = false;
		if(state == null) return false;

		final PositionStore positioner = state.positioner;
		final ConfigSource config = positioner.config;
		final OverlayState overlayState = positioner.overlayState;

		final int x = state.showTaskA.value();
		final int y = state.showTaskB.value();
		// -99999は位置の指定なし
		if(x != -99999 || y != -99999){
			if(uiThread){
				if("com.example.scroller".equals(app.getPackageName())){
					// 画面中央を基準とした位置に変換して保存する
					if(positioner.store != null && !positioner.hasKey(positioner.currentKey())){
						final DisplayMetrics metrics = overlayState.settings.screenMetrics;
						final int width = metrics.widthPixels;
						final int height = metrics.heightPixels;
						final int vw = view.getWidth();
						final int vh = view.getHeight();

						// Converts an offset from the screen centre into a top-left position; for
						// example, screen width 1080, view width 200 and x 0 give 0 + 540 - 100 =
						// 440 (integer division).
						final long pack = PositionStore.pack(x + (width / 2 - vw / 2), y + (height / 2 - vh / 2));

						final int rotation = overlayState.lastRotation;
						// Saves under both rotations of the same axis: 0 and 180 unless
						// lastRotation is 90 or 270, which gives 90 and 270 (lastRotation -1 also
						// gives 0 and 180).
						for(int mode : rotation != Surface.ROTATION_90 && rotation != Surface.ROTATION_270 ? new int[]{Surface.ROTATION_0, Surface.ROTATION_180} : new int[]{Surface.ROTATION_90, Surface.ROTATION_270}){
							positioner.store.put(PositionStore.key(mode, config.displayMode(), positioner.pack), pack);
						}
					}
				}else{
					if(positioner.store != null && !positioner.hasKey(positioner.currentKey())){
						final long pack = PositionStore.pack(x, y);

						final int rotation = overlayState.lastRotation;
						for(int mode : rotation != Surface.ROTATION_90 && rotation != Surface.ROTATION_270 ? new int[]{Surface.ROTATION_0, Surface.ROTATION_180} : new int[]{Surface.ROTATION_90, Surface.ROTATION_270}){
							positioner.store.put(PositionStore.key(mode, config.displayMode(), positioner.pack), pack);
						}
					}
				}
				// The hide tasks run whenever a position was given, even if nothing was written.
				state.hideTaskA.run();
				state.hideTaskB.run();
			}
			stored = true;
		}

		if(uiThread && stored){
			state.dismissRunnable.run();
		}

		return stored;
	}

	/**
	 * 位置の保存.
	 */
	public final void savePosition(){
		if(service instanceof CopyMonitorService){
			final OverlayState state = this.state;
			if(state != null){
				final OverlayState ostate = state;
				final int x = layoutParams.x;
				final int y = layoutParams.y;

				((CopyMonitorService)service).postUi(new SavePositionTask(ostate, ostate.positioner.currentKey(), x, y));
			}
		}
	}

	/**
	 * Disables the move animation; within this class, movingLocked is cleared again only in
	 * onGlobalLayout before the final correction.
	 */
	public final void lockPosition(){
		final OverlayState state = this.state;
		if(state == null) return;

		state.movingLocked = true;
		updateMoveAnimation();
	}

	public final void hide(){
		if(!showing) return;
		showing = false;

		postTask(new ActionTask(this, 3));
	}

	public final void show(){
		if(showing) return;
		showing = true;

		postTask(new ActionTask(this, 4));
	}

	@Override
	public final void destroy(){
		showing = false;

		postTask(new ActionTask(this, 0));
	}

	public final void setAnimationDuration(long duration){
		showAnimator.setDuration(duration);
		hideAnimator.setDuration(duration);
	}

	public final void setWindowType(int type){
		final WindowManager.LayoutParams p = layoutParams;
		if(type != p.type){
			// An attached view is removed and re-added so the new type applies on a fresh add.
			if(attached){
				detach();
				p.type = type;
				attach();
			}else{
				p.type = type;
			}
		}
	}

	public final void updateLayout(){
		// Changes made while detached take effect at the next attach, which passes layoutParams.
		if(!attached) return;

		try{
			windowManager.updateViewLayout(view, layoutParams);
		} catch(Exception e){
			Utils.logError(e);
		}
	}

	public final void setFocusable(boolean focus){
		final View view = this.view;
		final WindowManager.LayoutParams p = this.layoutParams;
		if(focus){
			p.flags &= ~(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			// The layout is updated before requestFocus so the window is focusable when focus is
			// requested.
			updateLayout();
			view.requestFocus();
		}else{
			p.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			p.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			updateLayout();
			view.clearFocus();
		}
	}

	public final void setInsetsMode(boolean enable){
		insetsMode = enable;
		final WindowManager.LayoutParams p = layoutParams;

		if(enable){
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) p.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		}else{
			p.flags &= ~(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
			if(enable){
				p.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
			}else{
				p.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
			}
		}

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) p.flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
	}

	public final void updateMoveAnimation(){
		final WindowManager.LayoutParams params = layoutParams;
		final OverlayState state = this.state;
		if(state == null) return;

		// The move animation is enabled only when neither keepFocus nor movingLocked is set.
		boolean enable = !state.keepFocus && !state.movingLocked;
		try{
			Field privateFlagsField = params.getClass().getField("privateFlags");
			int privateFlags = (Integer)privateFlagsField.get(params);
			// 0x40: 移動アニメーション無効の非公開フラグ
			if(enable){
				privateFlags &= ~0x40;
			}else{
				privateFlags |= 0x40;
			}
			privateFlagsField.set(params, privateFlags);
		} catch(Throwable t){
			// 非公開フィールドが使えない場合は無視する
		}
		// On API 34 and above, the public setter is applied as well, whether or not reflection
		// worked.
		if(Build.VERSION.SDK_INT >= 34){
			params.setCanPlayMoveAnimation(enable);
		}
	}

	public boolean shouldSkipAdjust(){
		return false;
	}

	/**
	 * True only when state is set, the view has a size, it is visible or has not moved,
	 * autoPosition is false, and lastRotation equals both the current rotation and
	 * settings.lastStateFlag, with no relayout needed.
	 */
	public boolean isSettled(){
		final OverlayState state = this.state;
		if (state != null) {
			final android.view.View view = this.view;
			if (view.getWidth() > 0 && view.getHeight() > 0) {
				final boolean visible = state.visible || !isMoved();
				if (visible) {
					if (!autoPosition) {
						int rotation = windowManager.getDefaultDisplay().getRotation();
						if (state.lastRotation == rotation) {
							if (state.settings.lastStateFlag == rotation) {
								if (!state.settings.needsRelayout()) {
									return true;
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	public final boolean isMoved(){
		final OverlayState state = this.state;
		if(state == null) return false;

		return (state.lastX != (this.layoutParams.x)) || (state.lastY != (this.layoutParams.y));
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event){
		final int action = event.getAction();

		// Always returns false, so touches continue to the view's other handlers.
		return false;
	}

	@Override
	public void onClick(View v){
	}

	@Override
	public boolean onKey(View v, int code, KeyEvent event){
		// Back, home and escape hide the overlay on key down and are consumed; every other event
		// returns false.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			switch(code){
				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_HOME:
				case KeyEvent.KEYCODE_ESCAPE:
					hide();
					return true;
			}
		}
		return false;
	}

	/**
	 * レイアウト後に位置の読み込み、既定位置の保存、画面内への補正を行う.
	 */
	@Override
	public void onGlobalLayout(){
		final OverlayState state = this.state;
		if(state == null) return;

		final int[] screen = state.screenLocation;
		final MoverOverlay settings = state.settings;
		final int sdk = Build.VERSION.SDK_INT;
		final View view = this.view;
		final WindowManager.LayoutParams layoutParams = this.layoutParams;

		if(sdk <= Build.VERSION_CODES.Q){
			// Example: a screen x of 120 with layout x 100 leaves 20, the window's offset on
			// screen.
			view.getLocationOnScreen(screen);
			screen[0] -= layoutParams.x;
			screen[1] -= layoutParams.y;
		}

		final boolean rotated = currentRotation() != state.lastRotation;
		// While the rotation has changed or settings ask for a relayout, each pass only relayouts
		// and returns; the later steps wait for a pass with nothing pending.
		if(rotated || settings.needsRelayout()){
			// 10回以上続いた場合は再取得を要求する
			if(++layoutCount >= 10){
				settings.forceShow = true;
			}
			if(rotated){
				// On rotation, the position saved for the new rotation is reloaded.
				loadPosition();
				lockPosition();
			}
			settings.updateLayout();
			settings.view.requestLayout();
			this.updateLayout();
			return;
		}

		if(autoPosition && state.positionPending && storeLocation(true)){
			// A requested position was just written, so it is reloaded to apply it.
			state.positionPending = false;

			loadPosition();
			lockPosition();
			updateLayout();
			return;
		}

		final boolean auto = autoPosition;
		if(auto && !state.hasSavedPosition){
			// 保存位置が無い場合、既定位置を保存する
			final PositionStore positioner = state.positioner;
			if(positioner.store != null){
				final int w = view.getWidth();
				final int h = view.getHeight();
				final OverlayState overlayState = positioner.overlayState;
				final MoverOverlay overlaySettings = overlayState.settings;
				final Rect screenRect = overlaySettings.contentBounds;
				final Rect insetRect = overlaySettings.insetsRect;
				final DisplayMetrics metrics = overlaySettings.screenMetrics;
				int left = 0;
				int top = screenRect.top;
				int right = screenRect.right;
				int bottom = screenRect.bottom;
				// An empty content rect falls back to the full screen metrics, starting at 0,0.
				if(screenRect.isEmpty()){
					right = metrics.widthPixels;
					bottom = metrics.heightPixels;
					top = 0;
				}else{
					left = screenRect.left;
				}

				if(positioner.window.insetsMode && sdk >= Build.VERSION_CODES.O){
					left = insetRect.left;
					top = insetRect.top;
					final DisplayMetrics realMetrics = overlaySettings.realMetrics;
					int width = realMetrics.widthPixels;
					int height = realMetrics.heightPixels;
					// On Q and below, the real metrics are replaced by the plain metrics.
					if(sdk <= Build.VERSION_CODES.Q){
						width = metrics.widthPixels;
						height = metrics.heightPixels;
					}
					right = width - insetRect.right;
					bottom = height - insetRect.bottom;
				}

				// Example: bounds 0,0 to 1080x1920, view 200x100, A = 50, B = 100 and resetTask 0
				// give maxX 880, x = 440 and y = 1820.
				final int maxY = bottom < top ? top : bottom;
				final int maxX = (right < left ? left : right) - w;
				final float wr = overlayState.updateTaskA.value() / 100f;
				final int baseY = (int)((maxY - h - top) * (overlayState.updateTaskB.value() / 100f) + top);
				final long pack = PositionStore.pack((int)((maxX - left) * wr + left), overlayState.resetTask.value() + baseY);
				positioner.store.put(positioner.currentKey(), pack);
			}

			// loadPosition then reads back the value just stored; with no store, it finds no saved
			// position and locks.
			loadPosition();
			lockPosition();
			updateLayout();
			return;
		}

		// autoPosition is cleared here, and isSettled requires that.
		if(auto) autoPosition = false;

		if(shouldSkipAdjust()){
			lockPosition();
			updateLayout();
			return;
		}

		// Unlocking lets the correction below move with animation, unless keepFocus is set.
		state.movingLocked = false;
		updateMoveAnimation();

		boolean moved = false;
		final OverlayState current = this.state;
		if(current != null && isSettled()){
			int lx = layoutParams.x;
			int ly = layoutParams.y;
			long pack0 = PositionStore.pack(lx, ly);

			long pos = current.settings.computePosition(lx, ly, view.getWidth(), view.getHeight(), this);
			lx = (int)pos;
			ly = (int)(pos >> 32);
			// Comparing the packed values means the window is updated only when computePosition
			// changed x or y.
			if(pack0 != pos){
				moved = true;
				layoutParams.x = lx;
				layoutParams.y = ly;
			}
		}

		if(moved){
			updateLayout();
		}
	}
}
