/*
 * Stand-in for the margaritov colour picker (not served by the package registry): a small working
 * replacement with only the members the app calls. A dialog with the picker, the old colour panel,
 * an arrow and the new colour panel; tapping the new panel reports its colour and closes.
 */
package net.margaritov.preference.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import elsaren.copyhistory.R;

/**
 * This stub builds its views in code instead of from the library's layout. It also has no
 * onSaveInstanceState override, so unlike the library it does not keep the old and new colours
 * when the dialog is recreated.
 */
public class ColorPickerDialog extends Dialog implements ColorPickerView.OnColorChangedListener,
        View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private ColorPickerView mColorPicker;
    private ColorPickerPanelView mOldColor;
    private ColorPickerPanelView mNewColor;
    private LinearLayout mLayout;
    private OnColorChangedListener mListener;
    private int mOrientation;

    public ColorPickerDialog(final Context context, final int initialColor) {
        super(context);
        final Window window = getWindow();
        if (window != null) {
            window.setFormat(PixelFormat.RGBA_8888);
        }
        setUp(initialColor);
    }

    private void setUp(final int color) {
        final Context c = getContext();
        final float d = c.getResources().getDisplayMetrics().density;
        mOrientation = c.getResources().getConfiguration().orientation;
        final boolean landscape = mOrientation == Configuration.ORIENTATION_LANDSCAPE;

        mLayout = new LinearLayout(c);
        mLayout.setOrientation(landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        final int pad = (int) (8 * d);
        mLayout.setPadding(pad, pad, pad, pad);

        mColorPicker = new ColorPickerView(c);
        mColorPicker.setId(R.id.color_picker_view);
        mLayout.addView(mColorPicker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        final LinearLayout panels = new LinearLayout(c);
        panels.setOrientation(landscape ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        panels.setGravity(Gravity.CENTER);
        mOldColor = new ColorPickerPanelView(c);
        mOldColor.setId(R.id.old_color_panel);
        mNewColor = new ColorPickerPanelView(c);
        mNewColor.setId(R.id.new_color_panel);
        final TextView arrow = new TextView(c);
        arrow.setText(landscape ? "↓" : "→");
        arrow.setTextSize(20);
        arrow.setGravity(Gravity.CENTER);
        final int panelW = landscape ? (int) (80 * d) : 0;
        final LinearLayout.LayoutParams oldLp = new LinearLayout.LayoutParams(panelW, (int) (40 * d), landscape ? 0 : 0.5f);
        final LinearLayout.LayoutParams newLp = new LinearLayout.LayoutParams(panelW, (int) (40 * d), landscape ? 0 : 0.5f);
        panels.addView(mOldColor, oldLp);
        panels.addView(arrow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        panels.addView(mNewColor, newLp);
        final LinearLayout.LayoutParams panelsLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        panelsLp.topMargin = pad;
        mLayout.addView(panels, panelsLp);

        setContentView(mLayout);
        mLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

        mColorPicker.setOnColorChangedListener(this);
        mOldColor.setColor(color);
        mColorPicker.setColor(color, true);
        mOldColor.setOnClickListener(this);
        mNewColor.setOnClickListener(this);
    }

    @Override
    public void onGlobalLayout() {
        final int orientation = getContext().getResources().getConfiguration().orientation;
        if (orientation != mOrientation) {
            final int oldColor = mOldColor.getColor();
            final int newColor = mNewColor.getColor();
            mLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            setUp(oldColor);
            mNewColor.setColor(newColor);
            mColorPicker.setColor(newColor);
        }
    }

    @Override
    public void onColorChanged(final int color) {
        mNewColor.setColor(color);
    }

    public void setHexValueEnabled(final boolean enable) {
        // the stand-in has no hex field
    }

    public void setAlphaSliderVisible(final boolean visible) {
        mColorPicker.setAlphaSliderVisible(visible);
    }

    public void setOnColorChangedListener(final OnColorChangedListener listener) {
        mListener = listener;
    }

    public int getColor() {
        return mColorPicker.getColor();
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.new_color_panel && mListener != null) {
            mListener.onColorChanged(mNewColor.getColor());
        }
        dismiss();
    }
}
