/*
 * Dialog for the window-item actions: six toggles (copy, paste, minimize, close, notification,
 * share) bound through MainActivity.bindToggle, plus a default button handled by ClickListener2.
 * The view is built once, and each onCreateDialog rewrites the summary text from the current
 * config. updatePathText joins the enabled actions in a fixed order with " > ". For example, copy
 * and close on give the localized copy label, " > ", then the localized close label.
 */
package app.dialog;

import app.dialog2.BaseDialogFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.handlers.BillingHolder;
import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;

import org.apache.commons.lang3.StringUtils;

/** ウィンドウ項目の動作を設定するダイアログ*/
public class WinProcessDialog extends BaseDialogFragment {
	public AlertDialog dialog;
	public App app;
	/** 動作欄のテキスト*/
	public TextView pathView;
	public TextView prevProcsView;

	public WinProcessDialog() {
		super(0);
	}

    @Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		if(dialog==null) {
			final MainActivity activity=(MainActivity)getActivity();
			app=(App) activity.getApplication();
			View view=activity.inflateView(R.layout.dlg_win_process);
			prevProcsView = view.findViewById(R.id.prev_procs);

			// One BillingHolder of kind 5 is shared by all six toggles and by the default button's
			// listener.
			final BillingHolder billing=new BillingHolder(this, 5);
			setupWtpButtons(activity, view, billing);
			view.findViewById(R.id.def_wtp).setOnClickListener(new ClickListener2(this, activity, view, billing, 0));
			AlertDialog.Builder builder=new AlertDialog.Builder(activity);
			builder.setNegativeButton(R.string.close, null);
			dialog=builder.create();
			dialog.setCanceledOnTouchOutside(true);

			dialog.setTitle(R.string.win_item_operate);
			dialog.setView(view);
		}

        updatePathText(app);

		return dialog;
	}

	/** [動作]欄の設定を反映する*/
	public static void setupWtpButtons(MainActivity activity, View view, BillingHolder billing) {
		// Needs no dialog instance, only the activity, a view holding the six toggle ids and the
		// billing holder.
		activity.bindToggle(view.findViewById(R.id.wtpCP), billing);
		activity.bindToggle(view.findViewById(R.id.wtpPA), billing);
		activity.bindToggle(view.findViewById(R.id.wtpMI), billing);
		activity.bindToggle(view.findViewById(R.id.wtpCL), billing);
		activity.bindToggle(view.findViewById(R.id.wtpNO), billing);
		activity.bindToggle(view.findViewById(R.id.wtpSH), billing);
	}

	/** [動作]欄の説明文を更新する*/
	public final void updatePathText(App app) {
		if(app!=null){
			// The order of the checks below fixes the order in the text, and with none enabled the
			// joined string is empty.
			List<String> strs=new ArrayList<>();

			if(app.config.wtpCP) strs.add(app.getLocalizedString(android.R.string.copy));
			if(app.config.wtpPA) strs.add(app.getLocalizedString(android.R.string.paste));
			if(app.config.wtpMI) strs.add(app.getLocalizedString(R.string.minimaize));
			if(app.config.wtpCL) strs.add(app.getLocalizedString(R.string.close));
			if(app.config.wtpNO) strs.add(app.getLocalizedString(R.string.notification));
			if(app.config.wtpSH) strs.add(app.getLocalizedString(R.string.share));

			String join = StringUtils.join(strs, " > ");
			// Each view is written only when non-null, so either one can be absent.
			if(pathView !=null) pathView.setText(join);
			if(prevProcsView !=null) prevProcsView.setText(join);
		}

	}

	public WinProcessDialog(int i) {
		super(0);
	}
}
