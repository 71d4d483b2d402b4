/*
 * Creates an update-check dialog once, with a progress bar and a go_update button whose clicks go
 * to a DialogClickListener. Each onCreateDialog call resets the view to its waiting state.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.base.BaseApplication;
import app.handlers.DialogClickListener;

import elsaren.copyhistory.R;
import elsaren.global.screen.ActivityBase;

public class UpdateCheckDialog extends BaseDialogFragment{
	public ProgressBar pb;
	public View go;
	public BaseApplication app;
	public AlertDialog dialog;

	public UpdateCheckDialog(){
	}

	public UpdateCheckDialog(final int i){
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		if( this.dialog == null){
			final ActivityBase activity = (ActivityBase)getActivity();
			this.app = (BaseApplication)activity.getApplication();
			final View view = activity.inflateView(R.layout.gl_dlg_update_check);
			this.pb = view.findViewById(R.id.pb);
			final TextView tv = view.findViewById(R.id.tv);
			this.go = view.findViewById(R.id.go_update);
			this.go.setOnClickListener(new DialogClickListener(this, 18));

			final AlertDialog.Builder b = new AlertDialog.Builder(activity);
			b.setPositiveButton(R.string.close, null);
			this.dialog = b.create();

			// The dialog closes on back or an outside touch.
			this.dialog.setCancelable(true);
			this.dialog.setCanceledOnTouchOutside(true);
			this.dialog.setView(view);
		}

		// Every creation shows the progress bar and hides the go button again; INVISIBLE keeps the
		// button's space so the layout keeps its size.
		if (this.dialog != null) {
			this.pb.setVisibility(View.VISIBLE);
			this.go.setVisibility(View.INVISIBLE);
		}

		return this.dialog;
	}
}
