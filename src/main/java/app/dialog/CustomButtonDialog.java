/*
 * Shows the tap and long-tap functions of the button selected in CustomButtonActivity, together
 * with that button's icon, and lets the user open a further dialog to change either one. The view
 * and its click listeners are created once and cached. Every onCreateDialog call then reapplies
 * the icon background and rebinds labels and icons from the currently selected button, so
 * reopening reflects changes made in between. The two rows share this fragment with
 * CustomButtonClickListener, which writes tapSelected.
 */
package app.dialog;

import app.dialog2.BaseDialogFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.base.Utils;
import app.model.ButtonFunction;
import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.keep.DataButton;
import elsaren.copyhistory.screen.CustomButtonActivity;

/** 独自のボタン機能を設定 */
public class CustomButtonDialog extends BaseDialogFragment {
    public App app;
    public AlertDialog dialog;
    public View tapItem, lngItem;
    public TextView tapText, lngText;
    /**
     * True after the tap row was clicked and false after the long-tap row; written by
     * CustomButtonClickListener before the next dialog is shown.
     */
    public boolean tapSelected;
    public CustomButtonActivity activity;
    public ImageView iconView;

    public CustomButtonDialog()
    {
        super(0);
    }

    public CustomButtonDialog(int i)
    {
        super(0);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Layout lookups and listeners are made only once; after this block every view is reached
        // through the cached fields.
        if(dialog == null) {
            activity = (CustomButtonActivity)getActivity();
            app = (App)activity.getApplication();

            View view = activity.inflateView(R.layout.dlg_button_custom);

            iconView = (ImageView) view.findViewById(R.id.iv);

            tapText = (TextView) view.findViewById(R.id.tv_tap);
            lngText = (TextView) view.findViewById(R.id.tv_lng);

            tapItem = view.findViewById(R.id.item_tap);
            lngItem = view.findViewById(R.id.item_lng);

            tapItem.setOnClickListener(new CustomButtonClickListener(this, 0));
            lngItem.setOnClickListener(new CustomButtonClickListener(this, 1));

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setNegativeButton(R.string.close, null);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setView(view);
        }

        // Kept outside the creation block so that a changed activity background is picked up each
        // time the dialog is shown.
        ViewCompat.setBackground(iconView, activity.iconBackground);

        bindButtonItems();

        return dialog;
    }

    /**
     * Looks up the button at activity.selectedIndex via Utils.getItemAt and fills both summary
     * texts, the header icon and each row's icon and label from its tap and long-tap
     * ButtonFunction. When the lookup yields null, nothing is changed and the previous content
     * stays.
     */
    public final
    void bindButtonItems()
    {
        final
        DataButton item = (DataButton)Utils.getItemAt(activity.getButtons(), activity.selectedIndex);

        if(null != item)
        {
            final
            ButtonFunction tap = item.funcTap();
            final
            ButtonFunction lng = item.funcLng();

            tapText.setText(tap.labelRes);
            lngText.setText(lng.labelRes);

            app.setButtonIcon(iconView, item);

            {
                final
                View itemView = tapItem;

                // Each row must contain an ImageView and a TextView that findViewOfType can
                // locate, because the results are used without a null check; the tap row takes
                // tap's icon and label.
                Utils.findViewOfType(itemView, ImageView.class).setImageResource(tap.iconRes);
                Utils.findViewOfType(itemView, TextView.class).setText(tap.labelRes);
            }

            {
                final
                View itemView = lngItem;

                Utils.findViewOfType(itemView, ImageView.class).setImageResource(lng.iconRes);
                Utils.findViewOfType(itemView, TextView.class).setText(lng.labelRes);
            }
        }
    }
}
