/*
 * Cancelable dialog with the tab row and the directory row of the tree-name lock, each bound
 * through MainActivity.rowBool. It builds the view once and returns the cached AlertDialog on
 * later calls.
 */
package app.dialog;

import app.dialog2.BaseDialogFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;

/** ツリー名のロック(タブ/ディレクトリ)を設定するダイアログ*/
public class LockTreeNameDialog extends BaseDialogFragment
{
	public AlertDialog dialog;

	public LockTreeNameDialog() {
		super(0);
	}

    @Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// Building and binding happen only while dialog is null; afterwards the same rows and
		// bindings are reused.
		if(dialog==null) {
			final MainActivity activity=(MainActivity)getActivity();
			View view=activity.inflateView(R.layout.dlg_lock_tree_name);

			activity.rowBool(view.findViewById(R.id.maskTab));
			activity.rowBool(view.findViewById(R.id.maskDir));

			AlertDialog.Builder builder=new AlertDialog.Builder(activity);
			builder.setNegativeButton(R.string.close, null);
			dialog=builder.create();
			dialog.setCanceledOnTouchOutside(true);

			dialog.setTitle(R.string.lock_tree_name);
			dialog.setView(view);
		}

		return dialog;
	}

	public LockTreeNameDialog(int i) {
		super(0);
	}
}
