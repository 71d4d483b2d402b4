/*
 * Stand-in for the margaritov colour picker (not served by the package registry): a small working
 * replacement with only the members the app calls. A saturation/value square, a hue bar and an
 * optional alpha bar, picked by touch.
 */
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the picked colour as hue, saturation, value and alpha fields, and draws them as a
 * saturation/value square, a vertical hue bar with 360 at the top and 0 at the bottom, and an
 * alpha bar only while setAlphaSliderVisible(true) is set. The region touched on ACTION_DOWN stays
 * selected through later moves, with positions clamped to that region, until ACTION_UP or
 * ACTION_CANCEL. Each handled touch passes getColor() to the listener, while setColor notifies it
 * only when its callback argument is true.
 */
public class ColorPickerView extends View {
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private static final int[] HUES = {0xffff0000, 0xffff00ff, 0xff0000ff, 0xff00ffff, 0xff00ff00, 0xffffff00, 0xffff0000};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final RectF svRect = new RectF(), hueRect = new RectF(), alphaRect = new RectF();
    private float hue = 360f, sat = 0f, val = 0f;
    private int alpha = 0xff;
    private boolean alphaVisible;
    private OnColorChangedListener listener;
    /** 0 none, 1 square, 2 hue, 3 alpha */
    private int tracking;

    public ColorPickerView(final Context context) {
        this(context, null);
    }

    public ColorPickerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        marker.setStyle(Paint.Style.STROKE);
        marker.setStrokeWidth(2 * density);
        marker.setColor(Color.WHITE);
        setFocusable(true);
    }

    public void setOnColorChangedListener(final OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setAlphaSliderVisible(final boolean visible) {
        if (alphaVisible != visible) {
            alphaVisible = visible;
            requestLayout();
            invalidate();
        }
    }

    public int getColor() {
        return Color.HSVToColor(alpha, new float[]{hue, sat, val});
    }

    public void setColor(final int color) {
        setColor(color, false);
    }

    public void setColor(final int color, final boolean callback) {
        final float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color);
        hue = hsv[0];
        sat = hsv[1];
        val = hsv[2];
        if (callback && listener != null) {
            listener.onColorChanged(getColor());
        }
        invalidate();
    }

    @Override
    protected void onMeasure(final int widthSpec, final int heightSpec) {
        final int width = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? (int) (280 * density) : MeasureSpec.getSize(widthSpec);
        final int bar = (int) ((30 + 10) * density);
        int height = width - bar + (alphaVisible ? bar : 0);
        if (MeasureSpec.getMode(heightSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightSpec));
        }
        setMeasuredDimension(width, height);
    }

    private void layoutRects() {
        final float pad = 4 * density, bar = 30 * density, gap = 10 * density;
        final float w = getWidth() - 2 * pad, h = getHeight() - 2 * pad;
        final float squareH = alphaVisible ? h - bar - gap : h;
        hueRect.set(pad + w - bar, pad, pad + w, pad + squareH);
        svRect.set(pad, pad, hueRect.left - gap, pad + squareH);
        alphaRect.set(pad, pad + squareH + gap, pad + w, pad + h);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        layoutRects();
        final int pure = Color.HSVToColor(new float[]{hue, 1f, 1f});
        paint.setShader(new LinearGradient(svRect.left, 0, svRect.right, 0, Color.WHITE, pure, Shader.TileMode.CLAMP));
        canvas.drawRect(svRect, paint);
        paint.setShader(new LinearGradient(0, svRect.top, 0, svRect.bottom, 0x00000000, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(svRect, paint);
        paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);
        paint.setShader(null);
        canvas.drawCircle(svRect.left + sat * svRect.width(), svRect.top + (1f - val) * svRect.height(), 5 * density, marker);
        final float hy = hueRect.top + (1f - hue / 360f) * hueRect.height();
        canvas.drawRect(hueRect.left, hy - 2 * density, hueRect.right, hy + 2 * density, marker);
        if (alphaVisible) {
            final int opaque = Color.HSVToColor(new float[]{hue, sat, val});
            paint.setShader(new LinearGradient(alphaRect.left, 0, alphaRect.right, 0, opaque, opaque & 0x00ffffff, Shader.TileMode.CLAMP));
            canvas.drawRect(alphaRect, paint);
            paint.setShader(null);
            final float ax = alphaRect.left + (1f - alpha / 255f) * alphaRect.width();
            canvas.drawRect(ax - 2 * density, alphaRect.top, ax + 2 * density, alphaRect.bottom, marker);
        }
    }

    private static float clamp01(final float v) {
        return v < 0f ? 0f : (v > 1f ? 1f : v);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        layoutRects();
        final float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            tracking = svRect.contains(x, y) ? 1 : hueRect.contains(x, y) ? 2 : (alphaVisible && alphaRect.contains(x, y)) ? 3 : 0;
        }
        switch (tracking) {
            case 1:
                sat = clamp01((x - svRect.left) / svRect.width());
                val = 1f - clamp01((y - svRect.top) / svRect.height());
                break;
            case 2:
                hue = 360f * (1f - clamp01((y - hueRect.top) / hueRect.height()));
                break;
            case 3:
                alpha = Math.round(255 * (1f - clamp01((x - alphaRect.left) / alphaRect.width())));
                break;
            default:
                return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            tracking = 0;
        }
        if (listener != null) {
            listener.onColorChanged(getColor());
        }
        invalidate();
        return true;
    }
}
