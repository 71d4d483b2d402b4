/*
 * FloatingOverlay with empty onShow and onShown hooks; it only forwards its constructor arguments
 * to the base class.
 */
package app.floating;

import android.app.Service;

/**
 * 表示時に何も行わないオーバーレイウィンドウを表します。
 */
public final class PlainWindow extends FloatingOverlay {
	public PlainWindow(Service service, int layoutId, int width, int height) {
		super(service, layoutId, width, height);
	}

	@Override
	public final void onShow() {
	}

	@Override
	public final void onShown() {

	}
}
