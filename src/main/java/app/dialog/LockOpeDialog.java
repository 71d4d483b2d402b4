/*
 * Cancelable dialog that shows the three lock-timing rows, each wired through
 * MainActivity.rowBool. The view and its bindings are built only on the first onCreateDialog;
 * later calls return the same cached AlertDialog unchanged.
 */
package app.dialog;

import app.dialog2.BaseDialogFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;

/** ロック操作のダイアログ*/
public class LockOpeDialog extends BaseDialogFragment
{
	public AlertDialog dialog;

	public LockOpeDialog() {
		super(0);
	}

    @Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		if(dialog==null) {
			final MainActivity activity=(MainActivity)getActivity();
			View view=activity.inflateView(R.layout.dlg_lock_ope);

			// rowBool runs once per row, here at first build, so the rows are not rebound when the
			// dialog is reused.
			activity.rowBool(view.findViewById(R.id.lockA));
			activity.rowBool(view.findViewById(R.id.lockS));
			activity.rowBool(view.findViewById(R.id.lockM));

			AlertDialog.Builder builder=new AlertDialog.Builder(activity);
			builder.setNegativeButton(R.string.close, null);
			dialog=builder.create();
			dialog.setCanceledOnTouchOutside(true);

			dialog.setTitle(R.string.lock_timing);
			dialog.setView(view);
		}

		return dialog;
	}

	public LockOpeDialog(int i) {
		super(0);
	}
}
