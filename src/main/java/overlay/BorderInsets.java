/*
 * Holds the four edge widths, in pixels, that BorderView.onDraw paints; all start at 0, so nothing
 * is drawn until they are set.
 */
package overlay;

/**
 * オーバーレイに表示される外枠のサイズ.
 */
public final class BorderInsets{
	public final BorderView view;
	public int top, left, right, bottom;

	public BorderInsets(BorderView view){
		this.view = view;
		top = left = right = bottom = 0;
	}
}
