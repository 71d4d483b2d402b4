package overlay;

import common.IntSource;
import common.TaskRunner;

/**
 * {@link OverlayState} の既定値. ウィンドウが自分の値を設定するまで使われる.
 */
public final class DefaultPosition implements IntSource, TaskRunner{
	public final int kind;

	public DefaultPosition(int kind){
		this.kind = kind;
	}

	@Override
	public final int value(){
		switch(kind){
			case 26:
				// 位置の指定なし
				return -99999;
			case 28:
				// 既定位置の割合(%): 中央
				return 50;
			default:
				// 既定位置のオフセット
				return 0;
		}
	}

	@Override
	public final void run(){
		// 保存位置のリセット: 既定では何もしない
	}
}
