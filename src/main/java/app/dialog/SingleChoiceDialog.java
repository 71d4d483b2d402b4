/*
 * Single-choice list dialog whose title, items and checked index are set on its fields before it
 * is shown. The list, adapter and dialog are built once. Each creation re-applies the title,
 * reloads the items and re-checks the chosen row. Item clicks go to an ItemClickListener of kind
 * 3, built with this dialog, and the only button is Cancel.
 */
package app.dialog;

import app.dialog2.BaseDialogFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import elsaren.copyhistory.App;
import elsaren.copyhistory.ColoredArrayAdapter;
import elsaren.copyhistory.screen.ActivityCommon;

public class SingleChoiceDialog extends BaseDialogFragment {
    public AlertDialog dialog;
    public CharSequence title;
    public String[] items;
    public int checked;
    public AdapterView.OnItemClickListener itemListener;

    public ColoredArrayAdapter adapter;
    public ListView list;

    public SingleChoiceDialog() {
        super(0);
    }

    @Override
    public final Dialog onCreateDialog(Bundle saveInstanceState) {
        if (dialog == null) {
            ActivityCommon a = (ActivityCommon) getActivity();
            App app = (App) a.getApplication();
            list = new ListView(a);
            // Single choice mode makes the list keep one checked row, so setItemChecked below
            // replaces any earlier check.
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            adapter = new ColoredArrayAdapter(app, a, android.R.layout.simple_list_item_single_choice);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new ItemClickListener(this, 3));

            AlertDialog.Builder builder = new AlertDialog.Builder(a);
            builder.setNegativeButton(android.R.string.cancel, null);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setView(list);
        }
        dialog.setTitle(title);
        // The adapter is cleared first, so items from an earlier showing don't remain; with null
        // items the list stays empty.
        adapter.clear();
        if (items != null)
            adapter.addAll(items);
        adapter.notifyDataSetChanged();
        // checked is a row index: 2 checks the third item.
        list.setItemChecked(checked, true);
        return dialog;
    }

    public SingleChoiceDialog(int i) {
        super(0);
    }
}
