/*
 * Exposes one FloatWindowView's ButtonDragController to OverlayState as a task, a config source
 * and an int source, with opt choosing the behaviour. Every method reads getState().min when it is
 * called, so results follow the current drag state rather than the state at construction.
 */
package app.floating;

import common.IntSource;
import common.TaskRunner;
import elsaren.copyhistory.keep.DataDragView;
import position.ConfigSource;

/**
 * opt ごとに、ドラッグ位置の取得やリセットを提供します。
 */
public final class DragPositionListener implements TaskRunner, ConfigSource, IntSource {
	public final int opt;
	public final FloatWindowView owner;

	public DragPositionListener(FloatWindowView owner, int opt) {
		this.opt = opt;
		this.owner = owner;
	}

	@Override
	public void run() {
		// Opt 5 resets the drag view's X. Every other opt, including 6, resets Y. Both calls pass
		// the current min flag.
		switch(opt) {
			case 5:
				owner.dragger.getDragView().putX(-99999, owner.dragger.getState().min);
				break;
			default:
				owner.dragger.getDragView().putY(-99999, owner.dragger.getState().min);
				break;
		}
	}

	@Override
	public String displayMode() {
		return owner.dragger.getStateKey(owner.dragger.getState().min);
	}

	@Override
	public int value() {
		// Opt 3 yields X and opts other than 1, 2 and 3 yield Y, reading cx or cy instead of x or
		// y while min is true. Opts 1 and 2 return fixed pairs.
		switch(opt) {
			case 3:
				return owner.dragger.getState().min ? owner.dragger.getDragView().cx : owner.dragger.getDragView().x;
			case 1:
				return owner.dragger.getState().min ? 100 : 50;
			case 2:
				return owner.dragger.getState().min ? 20 : 100;
			default:
				return owner.dragger.getState().min ? owner.dragger.getDragView().cy : owner.dragger.getDragView().y;
		}
	}
}
