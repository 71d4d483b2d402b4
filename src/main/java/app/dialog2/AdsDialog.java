/*
 * Lists the app entries from AppEntries.entries, minus this app's own entry. The list appears in a
 * closable dialog that is built once and cached; the ListAdapter2 and ItemClickListener are both
 * given this fragment.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import app.base.AppEntries;
import app.dialog.ItemClickListener;
import app.dialog.ListAdapter2;
import elsaren.copyhistory.R;
import elsaren.global.screen.ActivityBase;

public class AdsDialog extends BaseDialogFragment {
    public final ArrayList items = new ArrayList<>();
    public AlertDialog dialog;
    public ActivityBase activity;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        if (null == dialog) {
            activity = (ActivityBase) getActivity();

            // Clearing first keeps a rebuild from listing every entry twice.
            items.clear();
            // The remove that follows drops only the first entry equal to AppEntries.copyHistory
            // and does nothing when there is none.
            items.addAll(Arrays.asList(AppEntries.entries));

            // 自アプリは一覧から外す
            items.remove(AppEntries.copyHistory);

            final ListView listView = new ListView(activity);

            listView.setAdapter(new ListAdapter2(this, 5));
            listView.setOnItemClickListener(new ItemClickListener(this, 16));

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // A null listener still gets a Close button, and pressing it simply dismisses the
            // dialog.
            builder.setPositiveButton(R.string.close, null);

            dialog = builder.create();

            // Unlike most dialogs here, back presses and outside touches close this one.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setTitle(R.string.app_ads);
            dialog.setView(listView);
        }
        return dialog;
    }
}
