/*
 * Shows the copy service's state, with one icon and label each for the history, window and button
 * features, plus a status line and optimization warnings. refresh turns the config usage flags
 * into a code per feature, and while the service runs it also uses the bits read from the watch
 * file. setState maps each code to text, an icon and a tint. onCreateDialog builds the views once
 * and refreshes. onResume re-reads the optimization flags into the app's secondary store, picks
 * which warning row to show, enables or disables the hide-on-dialog option and refreshes again.
 */
package app.dialog;

import app.dialog2.BaseDialogFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import app.base.BaseApplication;
import app.base.FileUtils2;
import app.base.Utils;
import app.core.AdCoordinator;
import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;

public class StateDialog extends BaseDialogFragment {
    public ImageView hisIcon;
    public ImageView winIcon;
    public ImageView btnIcon;
    public TextView hisText;
    public TextView winText;
    public TextView btnText;
    public TextView statusText;
    public View hideOnDlgView;

    public MainActivity activity;
    public App app;
    public AlertDialog dialog;
    public View warn1;
    public View warn2;

    public StateDialog() {
        super(0);
    }

    /**
     * Codes: 0 not used (grey), 2 paused (blue), 3 visible only on input (green check), 4 enabled
     * (green check); 1 and any other value show stopped in red.
     */
    public static void setState(ImageView iv, TextView tv, int id) {
        switch (id) {
            default:
                tv.setText(R.string.stop);
                iv.setImageResource(R.drawable.stop);
                DrawableCompat.setTint(iv.getDrawable(), Color.RED);
                break;

            case 0:
                tv.setText(R.string.not_use);
                iv.setImageResource(R.drawable.remove);
                DrawableCompat.setTint(iv.getDrawable(), Color.GRAY);
                break;

            case 2:
                tv.setText(R.string.pause);
                iv.setImageResource(R.drawable.pause);
                DrawableCompat.setTint(iv.getDrawable(), Color.BLUE);
                break;

            case 3:
                tv.setText(R.string.vis_only_input);
                iv.setImageResource(R.drawable.check);
                DrawableCompat.setTint(iv.getDrawable(), Color.GREEN);
                break;

            case 4:
                tv.setText(R.string.enable);
                iv.setImageResource(R.drawable.check);
                DrawableCompat.setTint(iv.getDrawable(), Color.GREEN);
                break;
        }
    }

    public final void refresh() {
        // Does nothing until the views exist and the app holds a copy service reference.
        if (hisIcon != null && app != null && app.copyService != null) {
            // A used feature starts at 1, shown as stopped, and an unused one at 0. They keep
            // these codes unless the service is running and the watch file has bit 8.
            int hi = app.config.hisUse ? 1 : 0;
            int wi = app.config.winUse ? 1 : 0;
            int bi = app.config.btnUse ? 1 : 0;

            if (app.serviceRunning) {
                // 8: 動作中, 1: 履歴, 2: ウィンドウ, 4: ボタン
                int mode = FileUtils2.readFlags(app.watchFile);
                if ((mode & 8) != 0) {
                    if (app.config.hisUse)
                        hi = ((mode & 1) != 0) ? 4 : 2;
                    if (app.config.winUse)
                        wi = ((mode & 2) != 0) ? app.config.winVis != 0 ? 3 : 4 : 2;
                    if (app.config.btnUse)
                        bi = ((mode & 4) != 0) ? app.config.btnVis != 0 ? 3 : 4 : 2;
                    statusText.setText(R.string.stat_started);
                } else {
                    statusText.setText(R.string.stat_stoped);
                }
            } else {
                statusText.setText(R.string.stat_no_init);
            }
            setState(hisIcon, hisText, hi);
            setState(winIcon, winText, wi);
            setState(btnIcon, btnText, bi);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle saveInstanceState) {
        if (dialog == null) {
            activity = (MainActivity) getActivity();
            app = (App) activity.getApplication();
            View layout = activity.inflateView(R.layout.dlg_on_state_cp);

            hisIcon = layout.findViewById(R.id.iv1);
            winIcon = layout.findViewById(R.id.iv2);
            btnIcon = layout.findViewById(R.id.iv3);
            hisText = layout.findViewById(R.id.tv1);
            winText = layout.findViewById(R.id.tv2);
            btnText = layout.findViewById(R.id.tv3);
            statusText = layout.findViewById(R.id.tv);
            warn1 = layout.findViewById(R.id.opt_warn1);
            warn2 = layout.findViewById(R.id.opt_warn2);

            // Both warning rows open the optimization screen; onResume decides which one is
            // visible.
            layout.findViewById(R.id.opt_warn1).setOnClickListener(new OptimizeClickListener(this, 0));
            layout.findViewById(R.id.opt_warn2).setOnClickListener(new OptimizeClickListener(this, 1));

            final View rootLL = layout.findViewById(R.id.bottom_ll);

            hideOnDlgView = layout.findViewById(R.id.glHideOnDlg);
            // The bottom layout starts hidden when glHideOnDlg is set; the preference row's
            // callback is built with that layout.
            activity.bindCheckBoxPref(hideOnDlgView, new MultiCallback(rootLL, 1));

            Utils.setVisible(rootLL, !app.config.glHideOnDlg);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setNegativeButton(R.string.close, null);

            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle(R.string.state);
            dialog.setView(layout);
        }
        // refresh runs on every creation, including when the cached dialog is reused.
        refresh();
        return dialog;
    }


    @Override
    public final void onResume() {
        super.onResume();
        // Before the first onCreateDialog these fields are null, so nothing happens.
        if (app == null || hideOnDlgView == null)
            return;

        // 状態を読み直してキャッシュに入れる
        AdCoordinator cache = app.getSecondaryStore();
        // Freshly read flags replace any cached value. The reads below take them from the store
        // and read again only when it holds null.
        cache.store = FileUtils2.readOptimizeFlags((BaseApplication) cache.owner);
        cache = app.getSecondaryStore();
        Integer flags = (Integer) cache.store;
        if (flags == null) {
            flags = FileUtils2.readOptimizeFlags((BaseApplication) cache.owner);
            cache.store = flags;
        }
        // Bit 1 picks the warning row: clear shows warn1, set shows warn2.
        boolean warn = (flags & 1) != 0;
        Utils.setVisible(warn1, !warn);
        Utils.setVisible(warn2, warn);

        boolean enabled = true;
        // With bit 1 set, the option stays enabled only if bit 2 is also set. Flags 3 enable it
        // and flags 1 disable it, while flags 0 or 2 leave it enabled.
        if (warn) {
            cache = app.getSecondaryStore();
            Integer current = (Integer) cache.store;
            if (current == null) {
                current = FileUtils2.readOptimizeFlags((BaseApplication) cache.owner);
                cache.store = current;
            }
            if ((current & 2) == 0)
                enabled = false;
        }
        hideOnDlgView.setEnabled(enabled);

        // Refreshed after the flags, so returning from another screen shows the current service
        // state.
        refresh();
    }

    public StateDialog(int i) {
        super(0);
    }
}
