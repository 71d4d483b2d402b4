/*
 * Shows the texts of the activity's items as a plain list to pick from, with item clicks handled
 * by ItemClickListener in mode 4. The ListView, adapter and dialog are created once, but the
 * adapter is refilled from activity.items on every onCreateDialog. Both onResume and a window
 * focus listener apply the same system UI flags to the dialog window.
 */
package app.dialog;

import app.dialog2.BaseDialogFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import java.util.List;

import app.copyhistory.db.HistoryItem;
import elsaren.copyhistory.App;
import elsaren.copyhistory.ColoredArrayAdapter;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.ScreenTextListActivity;

/** 画面のテキスト一覧から選択するダイアログ */
public class TextListDialog extends BaseDialogFragment {
    public ColoredArrayAdapter adapter;
    public AlertDialog dialog;

    public ScreenTextListActivity activity;
    public App app;

    public TextListDialog()
    {
        super(0);
    }

    public TextListDialog(int i)
    {
        super(0);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        if(dialog == null) {
            activity = (ScreenTextListActivity)getActivity();

            app = (App)activity.getApplication();

            final ListView view = new ListView(activity);

            // WindowFocusListener in mode 0 reads this fragment's dialog field and applies the
            // same flags as onResume on each focus change.
            view.getViewTreeObserver().addOnWindowFocusChangeListener(new WindowFocusListener(this, 0));
            view.setOnItemClickListener(new ItemClickListener(this, 4));

            view.setAdapter(adapter = new ColoredArrayAdapter(
                    app,
                    activity,
                    android.R.layout.simple_list_item_1
            ));

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setNegativeButton(R.string.close, null);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setView(view);
            setCancelable(true);

        }

        // Cleared first so that repeated openings do not append duplicate rows.
        adapter.clear();

        // The unchecked cast requires activity.items to hold only HistoryItem objects.
        for(HistoryItem item : (List<HistoryItem>) activity.items)
        {
            adapter.add(item.text);
        }

        adapter.notifyDataSetChanged();

        return dialog;
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // dialog is null only before the first onCreateDialog has run.
        if(null != dialog)
        {
            Window window = dialog.getWindow();

            // ナビゲーションバーを隠す
            if(null != window)
                window.getDecorView().setSystemUiVisibility(4098);
        }
    }
}
