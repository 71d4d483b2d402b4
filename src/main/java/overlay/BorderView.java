/*
 * Draws a frame of four filled bands along the view's edges, with widths taken from insets. The
 * top band uses the theme's colorPrimaryDark and the other three are black.
 */
package overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import elsaren.copyhistory.R;
import elsaren.global.screen.ActivityBase;

/**
 * オーバーレイの外枠.
 */
public final class BorderView extends View{
	public final BorderInsets insets;
	public final Paint paint = new Paint();
	/**
	 * The black default is replaced in the constructor by the resolved theme attribute.
	 */
	public int color = 0xff000000;

	public BorderView(ActivityBase context){
		super(context);
		final TypedValue ty = new TypedValue();

		insets = new BorderInsets(this);

		paint.setStyle(Paint.Style.FILL);
		getContext().getTheme().resolveAttribute(R.attr.colorPrimaryDark, ty, true);
		// With resolveRefs true, ty.data holds the final resolved value and not a reference.
		color = ty.data;
	}

	@Override
	public final void onDraw(Canvas canvas){
		super.onDraw(canvas);

		final BorderInsets insets = this.insets;
		// insets.view is this same view.
		final BorderView view = insets.view;
		final int width = view.getWidth();
		final int height = view.getHeight();
		final Paint paint = view.paint;

		paint.setColor(view.color);
		canvas.drawRect(0, 0, width, insets.top, paint);
		// The shared paint is reset to black after the top band, so only the top band uses the
		// theme color.
		paint.setColor(0xff000000);
		// Example: with height 100 and bottom 8, this fills rows 92 to 100 across the full width.
		canvas.drawRect(0, height - insets.bottom, width, height, paint);
		canvas.drawRect(0, 0, insets.left, height, paint);
		canvas.drawRect(width - insets.right, 0, width, height, paint);
	}

}
