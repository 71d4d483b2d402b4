/*
 * Static factories for WindowInsets.Builder, returning either an empty builder or one started from
 * existing insets.
 */
package app.view;

import android.view.WindowInsets;

public abstract class WindowInsetsBuilders {
	public static WindowInsets.Builder newBuilderFrom(WindowInsets insets) {
		return new WindowInsets.Builder(insets);
	}

	public static WindowInsets.Builder newBuilder() {
		return new WindowInsets.Builder();
	}
}
