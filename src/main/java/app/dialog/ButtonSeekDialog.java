/*
 * Seek bar dialog that previews button size: onViewCreated builds one pressed-state drawable from
 * the button settings in config and sets it as the background of every ImageView in the R.id.ll
 * container, and each value change resizes those buttons and reapplies the gradient.
 */
package app.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import elsaren.copyhistory.R;
import elsaren.global.view.JSeekBar;
import overlay.PressedStateDrawable;

public class ButtonSeekDialog extends SeekBarDialog {
    public ViewGroup buttonContainer;
    public PressedStateDrawable buttonBackground;

    public ButtonSeekDialog() {
        super(0);
    }

    public ButtonSeekDialog(int mode) {
        super(0);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dlg_seek_button;
    }

    @Override
    public final void onViewCreated(final View root) {
        // The same drawable instance backs all buttons, so one applyGradient call updates them
        // together.
        final PressedStateDrawable drawable = new PressedStateDrawable(true);
        app.gradientDrawable.applyGradient(drawable, app.config.btnClrB, app.config.btnShape, app.config.btnGrad, app.config.btnLine, app.config.btnSize);
        buttonBackground = drawable;

        buttonContainer = root.findViewById(R.id.ll);
        for (int i = 0; i < buttonContainer.getChildCount(); ++i) {
            ImageView b = (ImageView) buttonContainer.getChildAt(i);
            ViewCompat.setBackground(b, buttonBackground);
        }
    }

    @Override
    public final void onValueChanged(final JSeekBar s) {
        final int v = s.getValue();
        // Each button becomes v pixels square with padding v/10 by integer division; v = 120 gives
        // padding 12, and v below 10 gives none.
        final int p = v / 10;
        for (int i = 0; i < buttonContainer.getChildCount(); ++i) {
            ImageView b = (ImageView) buttonContainer.getChildAt(i);
            b.setPadding(p, p, p, p);
            final ViewGroup.LayoutParams lp = b.getLayoutParams();
            lp.height = lp.width = v;
            b.requestLayout();
        }
        app.gradientDrawable.applyGradient(buttonBackground, app.config.btnClrB, app.config.btnShape, app.config.btnGrad, app.config.btnLine, app.config.btnSize);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The icon tint is reapplied from config.btnClrF on every resume.
        for (int i = 0; i < buttonContainer.getChildCount(); ++i)
            ((ImageView) buttonContainer.getChildAt(i)).setColorFilter(app.config.btnClrF);
    }
}
