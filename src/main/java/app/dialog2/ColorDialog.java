/*
 * Specializes the color picker so only arrow labels stay visible as text and changes reach a
 * ColorChangedListener. init records the starting color, and hideNonArrowViews walks the decor
 * view after init and after each global layout, reapplying both colors. Live picks notify only on
 * real changes, a panel click reports its color and dismisses, and cancel reports the starting
 * color so the caller can revert.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.screen.ColorChangedListener;


import elsaren.copyhistory.R;

import net.margaritov.preference.colorpicker.ColorPickerDialog;
import net.margaritov.preference.colorpicker.ColorPickerPanelView;
import net.margaritov.preference.colorpicker.ColorPickerView;

/**
 * 色選択ダイアログ。<br>
 */
public final class ColorDialog extends ColorPickerDialog{
    public ColorDialog(final Context context, final int initialColor){
        super(context, initialColor);
    }

    /**
     * The listener must also implement ColorChangedListener, because every notification casts it.
     */
    public OnColorChangedListener l;
    @Override
    public final void setOnColorChangedListener(final OnColorChangedListener onColorChangedListener){
        super.setOnColorChangedListener(onColorChangedListener);
        this.l = onColorChangedListener;
    }

    public int oldColor;
    public int currentColor;

    /**
     * 初期色を設定し、矢印以外のテキストを隠す。<br>
     */
    public final void init(final int initialColor){
        this.oldColor = initialColor;
        this.currentColor = initialColor;

        // init must run before the caller sets its listener, since this clears both the parent's
        // listener and l.
        this.setOnColorChangedListener(null);
        final Window listener = getWindow();
        if(listener != null){
            hideNonArrowViews(listener.getDecorView());
        }
    }

    public final void hideNonArrowViews(final View view){
        if(view == null){
            return;
        }
        // Each recursive call reapplies oldColor and currentColor to the panels, so the shown
        // colors follow the fields after any relayout.
        final ColorPickerView colorPickerView = findViewById(R.id.color_picker_view);
        final ColorPickerPanelView oldColorPanel = findViewById(R.id.old_color_panel);
        oldColorPanel.setColor(this.oldColor);
        colorPickerView.setColor(this.currentColor, true);
        if (view.getId() == R.id.old_color_panel) {
            // 縦並びのとき旧色パネルに上余白を付ける。
            if (((LinearLayout)view.getParent()).getOrientation() == LinearLayout.VERTICAL) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
                final Context context = this.getContext();
                // 20 dp in pixels, e.g. 60 at density 3.0; params are set only when the margin
                // differs, so the layout this triggers does not loop through onGlobalLayout.
                final int topMargin = (int)(context.getResources().getDisplayMetrics().density * 20.0F);
                if (layoutParams.topMargin != topMargin) {
                    layoutParams.topMargin = topMargin;
                    view.setLayoutParams(layoutParams);
                }
            }
        }

        if(view instanceof TextView){
            final TextView tv = (TextView)view;
            final String title = String.valueOf(tv.getText());
            // Any text other than the two arrow characters is hidden; view groups are searched
            // recursively.
            if(!"→".equals(title) && !"↓".equals(title)){
                view.setVisibility(View.GONE);
            }
        }else if(view instanceof ViewGroup){
            final ViewGroup vg = (ViewGroup)view;
            for(int i = 0; i< vg.getChildCount(); ++i){
                hideNonArrowViews(vg.getChildAt(i));
            }
        }
    }

    @Override
    public final void onGlobalLayout(){
        super.onGlobalLayout();
        final Window listener = getWindow();
        if(listener != null){
            hideNonArrowViews(listener.getDecorView());
        }
    }

    @Override
    public final void onClick(final View view){
        // Every click dismisses; only a click on a color panel reports its color first.
        if(view instanceof ColorPickerPanelView){
            if( this.l != null ){
                ((ColorChangedListener)this.l).onColorChanged(((ColorPickerPanelView)view).getColor());
            }
        }
        this.dismiss();
    }

    @Override
    public final void cancel(){
        super.cancel();
        // Reporting oldColor lets the listener undo colors applied during live changes.
        if(this.l != null){
            ((ColorChangedListener)this.l).onColorChanged(this.oldColor);
        }
    }

    /**
     * 連続した選択の間、色が変わるたびに通知する。<br>
     */
    @Override
    public final void onColorChanged(final int color){
        super.onColorChanged(color);
        // Repeated callbacks with the same color are dropped, so the listener hears each distinct
        // color once.
        if(this.currentColor != color){
            this.currentColor = color;
            if(this.l != null){
                ((ColorChangedListener)this.l).onColorChanged(color);
            }
        }
    }
}
