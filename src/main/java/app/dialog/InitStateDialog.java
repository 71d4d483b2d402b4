/*
 * Builds a startup-settings dialog whose rows are wired to the hosting MainActivity: one master
 * toggle bound through a BillingHolder and five boolean rows. The AlertDialog, the row container
 * and the App reference are cached in fields the first time. Later calls to onCreateDialog skip
 * construction and only re-dim the row container from the current config.
 */
package app.dialog;

import app.dialog2.BaseDialogFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.handlers.BillingHolder;
import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;

/**
 * 起動時の設定
 */
////////////////////////////////////////////////////////////////////////////////////////////////////////////////
public class InitStateDialog extends BaseDialogFragment
{
    /**
     * Built on the first onCreateDialog and reused afterwards; null means it has not been built
     * yet.
     */
    public AlertDialog dialog;

    public View layout;

    public App app;

    public InitStateDialog()
    {
        super(0);
    }

    public InitStateDialog(final int i)
    {
        super(0);
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable final Bundle savedInstanceState)
    {
        // The setup block runs only once, but app and layout assigned inside it are read again
        // below on every call, so this branch must have run before any reuse.
        if(dialog == null)
        {
            final MainActivity activity = (MainActivity)getActivity();
            app = (App)activity.getApplication();
            final View v = activity.inflateView(R.layout.dlg_init_state);
            layout = v.findViewById(R.id.ll);

            // The master toggle goes through BillingHolder kind 3 rather than rowBool, unlike the
            // five rows that follow.
            activity.bindToggle(v.findViewById(R.id.initSet), new BillingHolder(this, 3));

            activity.rowBool(v.findViewById(R.id.initHis));
            activity.rowBool(v.findViewById(R.id.initWin));
            activity.rowBool(v.findViewById(R.id.initBtn));
            activity.rowBool(v.findViewById(R.id.initWinM));
            activity.rowBool(v.findViewById(R.id.initBtnM));

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // A null listener gives the close button the default behavior of simply dismissing the
            // dialog.
            builder
                .setNegativeButton(R.string.close, null);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle(R.string.state_boot);
            dialog.setView(v);
        }
        // Renders the row group at 40% opacity while initSet is off and fully opaque when it is
        // on, re-evaluated each time the dialog is created.
        layout.setAlpha(app.config.initSet ? 1.0F : 0.4F);
        return dialog;
    }

    public static final int mode = 0;
}
