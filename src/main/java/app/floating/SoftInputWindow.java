/*
 * Overlay whose show hooks each post the service's refreshTask through postUi, and which can
 * switch between two soft-input configurations.
 */
package app.floating;

import android.app.Service;
import android.view.WindowManager;

import elsaren.copyhistory.service.CopyService;

/**
 * 概要：
 * ソフトキーボードの表示モードを切り替えられるオーバーレイウィンドウを表します。
 */
public final class SoftInputWindow extends FloatingOverlay {
	public SoftInputWindow(Service service, int layoutId, int width, int height) {
		super(service, layoutId, width, height);
	}

	@Override
	public final void onShow() {
		final CopyService service = (CopyService) this.service;
		service.postUi(service.refreshTask);
	}

	@Override
	public final void onShown() {
		final CopyService service = (CopyService) this.service;
		service.postUi(service.refreshTask);
	}

	/**
	 * ソフトキーボードの表示モードを設定します。
	 * @param value true:キーボードを表示してリサイズ, false:キーボードを隠す
	 */
	public final void setSoftInputAdjust(boolean value) {
		final int mode;

		// Each branch returns early when softInputMode already holds its mode, so the flags change
		// only together with the mode and updateLayout runs only on a real change.
		if(value) {
			mode = 21;
			if(layoutParams.softInputMode == mode) {
				return;
			}
			// FLAG_ALT_FOCUSABLE_IM inverts how the window's focusable setting applies to the
			// input method. Here true clears it and false sets it.
			layoutParams.flags &= ~(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}else {
			mode = 3;
			if(layoutParams.softInputMode == mode) {
				return;
			}
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		}

		layoutParams.softInputMode = mode;
		updateLayout();
	}
}
