/*
 * Writes one packed position under a key fixed at construction, skipping the write when the store
 * is null or the key is empty; the values are captured when the task is created, so later moves
 * are not reflected.
 */
package overlay;

import android.text.TextUtils;

import app.task.Task;
import position.PositionStore;

/**
 * 位置の保存タスク.
 */
public final class SavePositionTask extends Task{
	public final OverlayState overlayState;
	public final String key;
	public final int x, y;

	public SavePositionTask(OverlayState overlayState, String key, int x, int y){
		this.overlayState = overlayState;
		this.key = key;
		this.x = x;
		this.y = y;
	}

	@Override
	public final void execute(){
		final PositionStore positioner = overlayState.positioner;

		if(positioner.store != null && !TextUtils.isEmpty(key)) positioner.store.put(key, PositionStore.pack(x, y));
	}
}
