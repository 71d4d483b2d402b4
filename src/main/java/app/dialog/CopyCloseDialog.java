/*
 * Shows the three copy-then-close setting rows in a cancelable dialog. The view is built once and
 * cached. On every onCreateDialog the rows are rebound according to whether the app has any
 * subscription. With a subscription each row is wired by MainActivity.rowBool; without one, all
 * three share a single DialogClickListener of kind 6.
 */
package app.dialog;

import app.dialog2.BaseDialogFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import app.handlers.DialogClickListener;
import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;

/** コピー後に閉じる設定のダイアログ*/
public class CopyCloseDialog extends BaseDialogFragment
{
	public App app;
	public MainActivity activity;
	public AlertDialog dialog;
	public View closeMainView;
	public View closeInfoView;
	public View closeClearView;

	public CopyCloseDialog() {
		super(0);
	}

	/** ダイアログを構築する*/
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		if(dialog==null) {
			activity=(MainActivity)getActivity();
			app=(App) activity.getApplication();
			View view=activity.inflateView(R.layout.dlg_copy_close);
			AlertDialog.Builder builder=new AlertDialog.Builder(activity);
			builder.setNegativeButton(R.string.close, null);
			dialog=builder.create();
			dialog.setCanceledOnTouchOutside(true);
			setCancelable(true);

			dialog.setTitle(R.string.copy_close);
			dialog.setView(view);

			closeMainView =view.findViewById(R.id.copyCloseM);
			closeInfoView =view.findViewById(R.id.copyCloseI);
			closeClearView=view.findViewById(R.id.copyCloseC);
		}

		// Checked on every call, not only at first build, so a change in subscription state takes
		// effect the next time the dialog is created.
		if(app.hasAnySubscription()) {
			activity.rowBool(closeMainView);
			activity.rowBool(closeInfoView);
			activity.rowBool(closeClearView);
		}
		else {
			DialogClickListener dialogClickListener = new DialogClickListener(this, 6);
			closeMainView.setOnClickListener(dialogClickListener);
			closeInfoView.setOnClickListener(dialogClickListener);
			closeClearView.setOnClickListener(dialogClickListener);
		}

		return dialog;
	}

	public CopyCloseDialog(int i) {
		super(0);
	}
}
