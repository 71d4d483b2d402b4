/*
 * Sets the input limits of two text fields from how many narrow characters fit across the screen
 * at the configured text size. updateFilters builds new LengthFilters only when the display width
 * or the config txtSize differs from the previous call. It installs both whenever the short
 * field's current maximum differs from the computed characters per line.
 */
package elsaren.copyhistory;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import app.base.Utils;

public final class TextLengthLimiter {
    public final App app;
    public final WindowManager windowManager;
    public final DisplayMetrics metrics = new DisplayMetrics();
    public int lastScreenWidth;
    public int textSize = 0;
    public final InputFilter[] shortFilters = new InputFilter[1];
    public final InputFilter[] longFilters = new InputFilter[1];
    public int charsPerLine = -1;

    public TextLengthLimiter(App app) {
        this.app = app;
        windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
    }

    public final void updateFilters(TextView shortField, TextView longField) {
        App app = this.app;
        int screenWidth;
        boolean changed;
        int size;

        try {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics met = this.metrics;
            display.getMetrics(met);
            screenWidth = met.widthPixels;

            changed = false;
            if (screenWidth != lastScreenWidth) {
                lastScreenWidth = screenWidth;
                changed = true;
            }
            // A width of zero or less aborts the whole update after logging it.
            if (screenWidth <= 0) throw new Exception("missing screen width");

            // The text size is at least 1. Because textSize starts at 0, the first successful call
            // always counts as a change.
            size = Math.max(app.config.txtSize, 1);
            if (size != textSize) {
                textSize = size;
                changed = true;
            }
        } catch (Exception e) {
            Utils.logError(e);
            return;
        }

        // フィルタに応じた入力制限
        InputFilter[] lengths = longFilters;
        InputFilter[] shorts = shortFilters;
        try {
            if (changed) {
                shortField.setTextSize(size);
                Paint paint = shortField.getPaint();
                Rect rc = new Rect();

                // 1文字分の横幅を取る
                int charWidth = Integer.MAX_VALUE;
                // Uses the narrowest positive width among three thin glyphs, so the result is the
                // most characters that could fit on a line.
                for (String s : new String[]{".", "l", "|"}) {
                    paint.getTextBounds(s, 0, 1, rc);
                    int width = rc.width();
                    if (0 < width && width < charWidth) {
                        charWidth = width;
                    }
                }
                if (charWidth == Integer.MAX_VALUE) throw new Exception("not get char width");

                // 1行あたりの文字数を基準にlong
                charsPerLine = screenWidth / charWidth;
                charsPerLine = Math.max(charsPerLine, 1);
                lengths[0] = new InputFilter.LengthFilter(charsPerLine * size / Math.max(app.config.txtSize - 2, 1));
                shorts[0] = new InputFilter.LengthFilter(charsPerLine);
            }

            // 現在のShortフィルタ値と計算値が異なるなら設定
            if (shorts[0] != null && lengths[0] != null) {
                // Reads the first LengthFilter on the short field, or 0 when there is none, which
                // forces installation. Both fields are updated based only on the short field's
                // state.
                int oldLen = 0;
                InputFilter[] filters = shortField.getFilters();
                if (filters != null) {
                    for (InputFilter filter : filters) {
                        if (filter instanceof InputFilter.LengthFilter) {
                            oldLen = ((InputFilter.LengthFilter) filter).getMax();
                            break;
                        }
                    }
                }
                if (oldLen != charsPerLine) {
                    shortField.setFilters(shorts);
                    longField.setFilters(lengths);
                }
            }
        } catch (Exception e) {
            Utils.logError(e);
        }
    }
}
