/*
 * Shows one InfoItem's title, subtitle, detail, date and icon, plus a download button. The views
 * are built once and cached in fields. Each onCreateDialog call refills them from the current
 * item, and onDismiss clears the icon.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseApplication;
import app.base.Utils;
import app.handlers.ClickHandler;
import app.info.InfoItem;
import elsaren.copyhistory.R;
import elsaren.global.screen.GLInfoActivity;

public class InfoDialog extends BaseDialogFragment {
    /**
     * Set by the caller before showing. When it is null, the views keep whatever the previous item
     * put there.
     */
    public InfoItem item;
    public TextView titleView;
    public TextView subView;
    public TextView msgView;
    public TextView dateView;
    public ImageView iconView;
    public View areaView;
    /**
     * The hosting activity must be a GLInfoActivity, or the cast in onCreateDialog throws
     * ClassCastException.
     */
    public GLInfoActivity activity;
    public AlertDialog dialog;

    public InfoDialog() {}

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // Resource id 0 leaves the ImageView with no drawable, so the icon is dropped between
        // showings. This relies on onCreateDialog having already set iconView.
        iconView.setImageResource(0);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        if (null == dialog) {
            activity = (GLInfoActivity) getActivity();
            final BaseApplication application = (BaseApplication) activity.getApplication();

            final View dlg_view = activity.inflateView(R.layout.gl_dlg_info_item);

            titleView = dlg_view.findViewById(R.id.title);
            subView = dlg_view.findViewById(R.id.sub);
            msgView = dlg_view.findViewById(R.id.msg);
            dateView = dlg_view.findViewById(R.id.date);
            iconView = dlg_view.findViewById(R.id.iv);
            areaView = dlg_view.findViewById(R.id.areaN);

            View dlButton = dlg_view.findViewById(R.id.dl_button);
            // This handler receives the application rather than the activity.
            dlButton.setOnClickListener(new ClickHandler(this, application, 9));

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setPositiveButton(R.string.close, null);
            dialog = builder.create();

            // Back presses and outside touches close this dialog.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            dialog.setView(dlg_view);
        }

        // Refilling happens on every call, so assigning a new item and showing again reuses the
        // cached views.
        if (null != item) {
            titleView.setText(item.title);
            subView.setText(item.subtitle);
            msgView.setText(item.detail);
            dateView.setText(item.dateText);
            iconView.setImageResource(item.getIconRes());
            // Only the bit with value 2 matters. For example, flags 3 gives 3 & 2 = 2 and shows
            // the area, while flags 1 gives 0 and hides it.
            Utils.setVisible(areaView, (item.flags & 2) != 0);
        }

        return dialog;
    }

    public InfoDialog(int i) {}
}
