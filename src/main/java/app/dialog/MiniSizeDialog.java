/*
 * Previews the minimized window icon and button icon at the size held in app.config.miniSize,
 * inside a seek bar dialog. onViewCreated builds a gradient background for each of the two views
 * and attaches it. onValueChanged reapplies both gradients and resizes the views from the current
 * config value each time the bar moves. onResume applies the foreground tint colours, so it relies
 * on onViewCreated having set both views first.
 */
package app.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import elsaren.copyhistory.R;
import elsaren.global.view.JSeekBar;

import overlay.PressedStateDrawable;

public
class MiniSizeDialog extends SeekBarDialog
{
    public ImageView winView;

    public ImageView btnView;

    public PressedStateDrawable winColor;

    public PressedStateDrawable btnColor;

// construction
    public
    MiniSizeDialog()
    {
        super(0);
    }

    /**
     * The kind argument is ignored; both constructors pass 0 to the parent.
     */
    public
    MiniSizeDialog(final int kind)
    {
        super(0);
    }

    @Override
    public final
    int getLayoutId()
    {
        return R.layout.dlg_seek_mini;
    }

    @Override
    public final
    void onViewCreated(final View root)
    {
        winColor = new PressedStateDrawable(false);
        app.gradientDrawable.applyGradient(winColor, app.config.winClrT, 0, true, false, app.config.miniSize);
        btnColor = new PressedStateDrawable(false);
        app.gradientDrawable.applyGradient(btnColor, app.config.btnClrB, 0, true, false, app.config.miniSize);
        winView = root.findViewById(R.id.c_win);
        btnView = root.findViewById(R.id.c_btn);
        ViewCompat.setBackground(winView, winColor);
        ViewCompat.setBackground(btnView, btnColor);
    }

    @Override
    public final
    void onValueChanged(final JSeekBar sb)
    {
        app.gradientDrawable.applyGradient(winColor, app.config.winClrT, 0, true, false, app.config.miniSize);
        app.gradientDrawable.applyGradient(btnColor, app.config.btnClrB, 0, true, false, app.config.miniSize);

        {
            final ImageView view = winView;
            final ViewGroup.LayoutParams lps = view.getLayoutParams();
            // The window icon is padded by a quarter of its size: with miniSize 100 it gets 25 on
            // each side, leaving 50 for the image.
            final int p = app.config.miniSize / 4;
            view.setPadding(p, p, p, p);
            lps.width = lps.height = app.config.miniSize;
            // The layout params are changed in place, so requestLayout is needed for the new size
            // to take effect.
            view.requestLayout();
        }
        {
            final ImageView view = btnView;
            final ViewGroup.LayoutParams lps = view.getLayoutParams();
            // The button is padded by a fifth of its size, so with miniSize 100 it has 20 on each
            // side and a 60 image area.
            final int p = app.config.miniSize / 5;
            view.setPadding(p, p, p, p);
            lps.width = lps.height = app.config.miniSize;
            view.requestLayout();
        }
    }

    @Override
    public
    void onResume()
    {
        super.onResume();
        winView.setColorFilter(app.config.winClrF);
        btnView.setColorFilter(app.config.btnClrF);
    }

// end of file
}
