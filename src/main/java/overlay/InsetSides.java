/*
 * Static getters that each return one side of a platform Insets value; the private constructor
 * stops instances from being made.
 */
package overlay;

import android.graphics.Insets;

/**
 * {@link Insets} の各辺を読む (API 29 以降).
 */
public final class InsetSides{
	private InsetSides(){
	}

	public static int left(Insets insets){
		return insets.left;
	}

	public static int top(Insets insets){
		return insets.top;
	}

	public static int right(Insets insets){
		return insets.right;
	}

	public static int bottom(Insets insets){
		return insets.bottom;
	}
}
