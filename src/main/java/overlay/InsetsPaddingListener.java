/*
 * Pads the view it is attached to by the combined system bar, display cutout and IME insets, so
 * its content stays clear of all three. It then returns CONSUMED, so views below it receive no
 * further insets.
 */
package overlay;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * オーバーレイの持ち主(サービスまたはウィンドウ)への参照.
 * 位置の保存先を持つサービスを {@link position.PositionStore} に渡し、
 * ウィンドウのルートに付けるとシステムバー・カットアウト・IME の分だけ内側を空ける.
 */
public final class InsetsPaddingListener implements OnApplyWindowInsetsListener{
	public final Object host;

	public InsetsPaddingListener(Object host){
		this.host = host;
	}

	@Override
	public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets){
		final Insets pad = insets.getInsets(WindowInsetsCompat.Type.systemBars()
				| WindowInsetsCompat.Type.displayCutout() | WindowInsetsCompat.Type.ime());
		v.setPadding(pad.left, pad.top, pad.right, pad.bottom);
		return WindowInsetsCompat.CONSUMED;
	}
}
