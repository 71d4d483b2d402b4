/*
 * Stand-in for the margaritov colour picker (not served by the package registry): a small working
 * replacement with only the members the app calls. A panel that shows one colour.
 */
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColorPickerPanelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.BLACK;

    public ColorPickerPanelView(final Context context) {
        this(context, null);
    }

    public ColorPickerPanelView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        border.setColor(0xff6a6a6a);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setColor(final int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final int w = getWidth(), h = getHeight();
        // a checker behind translucent colours
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setColor(Color.LTGRAY);
        final int cell = Math.max(4, h / 4);
        for (int y = 0; y < h; y += cell) {
            for (int x = ((y / cell) % 2) * cell; x < w; x += 2 * cell) {
                canvas.drawRect(x, y, Math.min(w, x + cell), Math.min(h, y + cell), paint);
            }
        }
        paint.setColor(color);
        canvas.drawRect(0, 0, w, h, paint);
        canvas.drawRect(0, 0, w - 1, h - 1, border);
    }
}
