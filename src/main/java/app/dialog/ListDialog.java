/*
 * Shows strings as a tappable list with a cancel button, using the title and items fields set
 * before showing. The ListView and its adapter are built once. Each onCreateDialog replaces the
 * adapter contents with the current items and sets the title, so the same fragment can be reused
 * with new data. Taps go to ItemClickListener kind 2.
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

public class ListDialog extends BaseDialogFragment
{
	public AlertDialog dialog;
	public ColoredArrayAdapter listAdapter;
	public String[] items;
	public AdapterView.OnItemClickListener itemListener;
	public CharSequence title;

	public ListDialog() {
		super(0);
	}

    @Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		if(dialog==null) {
			ActivityCommon ca=(ActivityCommon)getActivity();
			App app=(App) ca.getApplication();

			ListView list=new ListView(ca);
			listAdapter=new ColoredArrayAdapter(app, ca, android.R.layout.simple_list_item_1);
			list.setAdapter(listAdapter);
			list.setOnItemClickListener(new ItemClickListener(this,2));
			AlertDialog.Builder builder=new AlertDialog.Builder(ca);
			builder.setNegativeButton(android.R.string.cancel, null);
			dialog=builder.create();
			dialog.setCanceledOnTouchOutside(false);

			dialog.setView(list);
		}

		// When items is null, the previous contents and title stay as they were.
		if(listAdapter!=null && items!=null) {
			dialog.setTitle(title);
			listAdapter.clear();
			listAdapter.addAll(items);
			listAdapter.notifyDataSetChanged();
		}

		return dialog;
	}

	public ListDialog(int i) {
		super(0);
	}
}
