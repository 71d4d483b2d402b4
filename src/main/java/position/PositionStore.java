/*
 * Builds the preference keys under which overlay positions are kept, and checks whether a key is
 * stored. currentKey combines the overlay state's last rotation, the display mode and pack. hasKey
 * reports false until store is set.
 */
package position;

import android.text.TextUtils;

import app.prefs.AppPrefs;
import overlay.InsetsPaddingListener;
import overlay.OverlayState;
import overlay.OverlayWindow;

/**
 * オーバーレイの保存位置を回転・表示状態・パッケージごとのキーで読み書きする.
 */
public final class PositionStore{
	public final OverlayWindow window;
	public final OverlayState overlayState;
	public final ConfigSource config;
	/** 保存先の設定を持つサービスへの参照 */
	public final InsetsPaddingListener listener;
	/** 位置の保存先. 読み込み時に設定される */
	public AppPrefs store;
	/** キーに付けるパッケージ名 */
	public String pack;

	public PositionStore(OverlayWindow window, OverlayState overlayState, ConfigSource config, InsetsPaddingListener listener){
		this.window = window;
		this.overlayState = overlayState;
		this.config = config;
		this.listener = listener;
	}

	/** x を下位32ビット、y を上位32ビットに詰める. */
	public static long pack(int x, int y){
		// Masking x stops sign extension into y's half: pack(-1, 0) gives 4294967295, and pack(1,
		// 2) gives 2 × 2^32 + 1 = 8589934593.
		return ((long)y << 32) | (x & 0xffffffffL);
	}

	public static String key(int rotation, String mode, String pack){
		final String key = mode + "_" + rotation;
		// key(1, "full", null) gives full_1; with pack p it gives full_1_p.
		return TextUtils.isEmpty(pack) ? key : key + "_" + pack;
	}

	public final String currentKey(){
		return key(overlayState.lastRotation, config.displayMode(), pack);
	}

	public final boolean hasKey(String key){
		return store != null && !TextUtils.isEmpty(key) && store.contains(key);
	}
}
