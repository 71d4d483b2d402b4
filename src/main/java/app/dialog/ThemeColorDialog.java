/*
 * Shows a list of theme previews; tapping one goes to ThemeItemClickListener kind 1, which uses
 * the activity field set here to save and restart. The dialog and its ListView are built once and
 * cached. Each later onCreateDialog only asks the adapter to refresh.
 */
package app.dialog;

import app.dialog2.BaseDialogFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;

/**
 * テーマ色変更
 */
public class ThemeColorDialog extends BaseDialogFragment
{
    public AlertDialog dialog;
    /**
     * Created with this dialog as owner so rows can reach activity when inflating; activity is set
     * only in onCreateDialog, so rows must not be requested earlier.
     */
    public final ThemeAdapter themeAdapter = new ThemeAdapter(this);

    public ThemeColorDialog()
    {
        super(0);
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable final Bundle savedInstanceState)
    {
        if(dialog == null)
        {
            // Must be assigned before the list is shown, because ThemeAdapter inflates with
            // owner.activity and the click handler restarts this activity.
            activity = (MainActivity)getActivity();
            final App app = (App)activity.getApplication();
            final ListView listView = new ListView(activity);
            {
                listView.setAdapter(themeAdapter);
                listView.setOnItemClickListener(new ThemeItemClickListener(ThemeColorDialog.this, app, 1));
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder
                .setNegativeButton(android.R.string.cancel, null);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle(R.string.theme_color);
            dialog.setView(listView);
        }
        // Runs on every creation, including reuse, so the list redraws; cached row views are not
        // re-inflated.
        themeAdapter.notifyDataSetChanged();
        return dialog;
    }


    public MainActivity activity;
}
