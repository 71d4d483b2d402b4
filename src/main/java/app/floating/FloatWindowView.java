/*
 * Builds the floating history window from R.layout.vo_window as a top-left-anchored overlay and
 * wires its buttons, drag and resize handlers and search field to listeners that call back into
 * this object or the CopyService. The constructor fills an OverlayState with DragPositionListener
 * opts 0 to 6 plus reset and dismiss tasks. Two sets of params are kept apart: layoutParams
 * belongs to the overlay window, and layoutParams2 to the inner windowView. The resizing flag
 * marks a resize drag in progress.
 */
package app.floating;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;

import app.base.Utils;
import app.bridge.CleanupRunnable;
import app.callback.AdUiCallback;
import app.handlers.DelayedAction;
import app.handlers.SplashTimer;
import app.history.list.TouchListener;
import app.screen.EditorActionListener;
import app.screen.LongClickListener;
import elsaren.copyhistory.App;
import elsaren.copyhistory.FocusChangeListener;
import elsaren.copyhistory.R;
import elsaren.copyhistory.keep.ConfigCommon;
import elsaren.copyhistory.service.CopyService;
import overlay.InsetsPaddingListener;
import overlay.MoverOverlay;
import overlay.OverlayState;
import overlay.PressedStateDrawable;

/**
 * 概要：
 * レイアウトR.layout.vo_windowに
 * オーバーレイウィンドウの動作を定義したものです。
 */
public final class FloatWindowView extends FloatingOverlay {
	public final PressedStateDrawable background;
	public final ImageView closeButton;
	public final ImageView adsButton, compactButton, moveButton, miniButton;
	public final View windowView;
	public final View sizerView;

	public final ImageView searchButton;
	public final ImageView searchCancel;
	public final ImageView searchIcon;
	public final EditText toolEditText;
	/** ウィンドウと折りたたみボタンのドラッグ操作を処理します。 */
	public final ButtonDragController dragger;
	/** リサイズ時の最小サイズです。 */
	public final int minSize;
	public final View titleButton;
	public final View titleSearch;
	public final ViewGroup.LayoutParams layoutParams2;
	public final CardView cardView;
	public final ImageView menuAddButton;

	/**
	 * ResizeTouchListener sets this for the length of a resize drag.
	 */
	public boolean resizing = false;

	public FloatWindowView(CopyService service, MoverOverlay settings) {
		super(service, R.layout.vo_window
				, WindowManager.LayoutParams.WRAP_CONTENT
				, WindowManager.LayoutParams.WRAP_CONTENT);
		dragger = new ButtonDragController(this, 1);

		// With LEFT|TOP gravity, layoutParams.x and y are offsets from the screen's top-left
		// corner. ResizeTouchListener subtracts them from the screen size to find how much room is
		// left for growing.
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// The window starts not focusable, so key events go to other windows. FLAG_NOT_TOUCH_MODAL
		// lets touches outside its bounds reach the windows behind it. setFocusable2 toggles only
		// the first flag.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// DragPositionListener opt 0 is the state's config and int source, so its value() reads y
		// or cy. Opts 1 to 6 fill the update, show and hide slots below, and the window starts
		// invisible.
		state = new OverlayState(this, settings, new DragPositionListener(this, 0), new InsetsPaddingListener(service));
		state.visible = false;
		state.updateTaskA = new DragPositionListener(this, 1);
		state.updateTaskB = new DragPositionListener(this, 2);
		state.resetTask = new AdUiCallback(this, service, 14);
		state.showTaskA = new DragPositionListener(this, 3);
		state.showTaskB = new DragPositionListener(this, 4);
		state.hideTaskA = new DragPositionListener(this, 5);
		state.hideTaskB = new DragPositionListener(this, 6);
		state.dismissRunnable = new CleanupRunnable(service, 23);

		/* ビュ参照を取得します。 */
		minSize = 2 * ((App) app).buttonSize;
		compactButton = view.findViewById(R.id.compact);
		adsButton = view.findViewById(R.id.ads);
		moveButton = view.findViewById(R.id.move);
		miniButton = view.findViewById(R.id.mini);
		closeButton = view.findViewById(R.id.close);
		searchButton = view.findViewById(R.id.win_search);
		menuAddButton = view.findViewById(R.id.menu_add);
		sizerView = view.findViewById(R.id.sizer);
		windowView = view.findViewById(R.id.window);
		cardView = view.findViewById(R.id.cv);
		searchIcon = view.findViewById(R.id.search);
		titleButton = view.findViewById(R.id.title_button);
		titleSearch = view.findViewById(R.id.title_search);
		toolEditText = view.findViewById(R.id.et_tool);
		searchCancel = view.findViewById(R.id.search_cancel);

		// This is windowView's own LayoutParams object, so changing its width or height and
		// requesting layout resizes the inner window without touching the overlay's layoutParams.
		layoutParams2 = windowView.getLayoutParams();

		/* ビューの初期化します。 */
		final PressedStateDrawable background = new PressedStateDrawable(true);
		((App) app).gradientDrawable.applyGradient(background
				, ((App) app).config.winClrT, 0, true, false, ((App) app).config.miniSize);
		this.background = background;
		ViewCompat.setBackground(compactButton, this.background);
		closeButton.setOnClickListener(new SearchClickListener(this, service, 1));
		windowView.setOnTouchListener(dragger);
		compactButton.setOnTouchListener(dragger);
		miniButton.setOnClickListener(new AdClickListener(this, 0));
		adsButton.setOnClickListener(new AdClickListener(this, 1));
		menuAddButton.setOnClickListener(new ToolbarClickListener(2, service));
		menuAddButton.setOnLongClickListener(new LongClickListener(service, 1));
		final DragTouchListener resizeListener = new ResizeTouchListener(this, service);
		resizeListener.thresholdScale = 0;
		sizerView.setOnTouchListener(resizeListener);
		toolEditText.setOnEditorActionListener(new EditorActionListener(service, 1));
		toolEditText.setOnFocusChangeListener(new FocusChangeListener(this, 1));
		toolEditText.setOnTouchListener(new TouchListener(this, 2));

		searchButton.setOnClickListener(new ToolbarClickListener(0, service));
		searchIcon.setOnClickListener(new SearchClickListener(this, service, 0));
		searchCancel.setOnClickListener(new ToolbarClickListener(1, service));
		// Starts outside search mode: only the title button is visible.
		setSearchMode(false, false);
	}

	/**
	 * ビューのフォーカス状態を変更します。
	 *
	 * @param on フォーカス可能にするなら true, 不可にするなら false
	 */
	public final void setFocusable2(boolean on) {
		// The flag is changed, and updateLayout called, only when the current state differs, so
		// repeated calls with the same value do nothing.
		if (on) {
			if ((layoutParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) {
				layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				updateLayout();
			}
		} else {
			if ((layoutParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
				layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				updateLayout();
			}
		}
	}

	/** リサイズ中は常に false を返します。*/
	@Override
	public final boolean isSettled() {
		// resizing is set in ResizeTouchListener.onTouchDown and cleared in onDragFinished.
		if (resizing) {
			return false;
		}
		return super.isSettled();
	}

	@Override
	public final void onHide() {
		postTask(new DelayedAction(this, 3));
	}

	@Override
	public final boolean shouldSkipAdjust() {
		/* 画面サイズに合わせて幅や高さを調整 */
		final int lastWidth = layoutParams2.width;
		// Returns true only when clamping changed a dimension. A null state, or a screen width or
		// height of zero or less, leaves layoutParams2 untouched and returns false.
		final int lastHeight = layoutParams2.height;
		boolean result = false;

		if (state != null) {
			final DisplayMetrics metrics = state.settings.screenMetrics;

			if (metrics.widthPixels > 0 && metrics.heightPixels > 0) {
				// Utils.clamp gets minSize and the screen dimension as bounds. minSize is twice
				// the app's buttonSize, for example 96 px for a buttonSize of 48.
				layoutParams2.width = Utils.clamp(layoutParams2.width, minSize, metrics.widthPixels);
				layoutParams2.height = Utils.clamp(layoutParams2.height, minSize, metrics.heightPixels);
				if (layoutParams2.width != lastWidth || layoutParams2.height != lastHeight) {
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * ウィンドウの表示状態を切り替える処理を登録します。
	 *
	 * @param showing 切り替え先の状態
	 */
	public final void animateTo(boolean showing) {
		// The change is posted as a SplashTimer carrying the target state and code 4, not applied
		// synchronously.
		postTask(new SplashTimer(showing, 4, this));
	}

	/**
	 * config.viewStatIに従ってウィンドウの表示を変更します。
	 */
	public final void applyViewState() {
		final App app = (App) this.app;
		ConfigCommon v = app.config;
		// A winVis of 0 turns the method off. viewStatI 2 hides and disables the window and 1
		// shows it, each only while configCommon.win.ena is true, and other values do nothing.
		if (v.winVis == 0) {
			return;
		}

		switch (v.viewStatI) {
			case 2: {
				CopyService service = (CopyService) this.service;
				if(service.configCommon.win.ena) {
					animateTo(false);
					service.setWindowEnabled(false);
				}
				break;
			}
			case 1: {
				if(((CopyService) this.service).configCommon.win.ena) {
					animateTo(true);
				}
				break;
			}
		}
	}

	/**
	 * search true shows the search title, and item true then keeps the search icon and edit text
	 * hidden.
	 */
	public final void setSearchMode(boolean search, boolean item) {
		Utils.setVisible(titleButton, !search);
		Utils.setVisible(titleSearch, search);
		Utils.setVisible(searchIcon, search && !item);
		Utils.setVisible(toolEditText, search && !item);
	}
}
