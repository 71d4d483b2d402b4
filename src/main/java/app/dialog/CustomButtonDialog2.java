/*
 * Lists every ButtonFunction value with its icon and label so the user can pick a button's
 * function. The adapter (ListAdapter2 type 0) and the value array are made in the constructor,
 * before any view exists. The dialog view is built once, and each onCreateDialog refreshes the
 * adapter and scrolls back to the top.
 */
package app.dialog;

import app.dialog2.BaseDialogFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.model.ButtonFunction;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.CustomButtonActivity;

/** ボタンの機能を選ぶダイアログ*/
public class CustomButtonDialog2 extends BaseDialogFragment
{
	public CustomButtonActivity activity;
	public AlertDialog dialog;
	public ListView listView;
	public final ListAdapter2 adapter;
	public final ButtonFunction[] buttonTypes;

	public CustomButtonDialog2() {
		super(0);
		adapter = new ListAdapter2(this, 0);
		buttonTypes = ButtonFunction.values();
	}

    @Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		if(dialog==null) {
			activity=(CustomButtonActivity)getActivity();
			View view=activity.inflateView(R.layout.dlg_button_list);
			listView=(ListView)view.findViewById(R.id.lv);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new ItemClickListener(this, 0));

			AlertDialog.Builder builder=new AlertDialog.Builder(activity);
			builder.setNegativeButton(R.string.close, null);
			dialog=builder.create();
			dialog.setCanceledOnTouchOutside(true);

			dialog.setView(view);
		}

		// Runs on every call, so a reused dialog redraws its rows and opens at the first entry.
		adapter.notifyDataSetChanged();
		listView.scrollTo(0, 0);

		return dialog;
	}
}
