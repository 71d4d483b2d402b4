/*
 * Builds a non-cancelable dialog for the auto-delete limit. It shows a list of preset counts and a
 * numeric input field, both tied to app.config.hisTrim. onCreateDialog builds the view once,
 * caches it in dialog, and reloads the field from the config on every call. TrimTextWatcher writes
 * edits back to the config, and onDismiss saves the config and refreshes the main tab.
 */
package app.dialog;

import app.dialog2.BaseDialogFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import elsaren.copyhistory.App;
import elsaren.copyhistory.ColoredArrayAdapter;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;

/** 自動削除のダイアログ*/
public class AutoDeleteDialog extends BaseDialogFragment
{
	public App app;
	public MainActivity activity;
	public AlertDialog dialog;
	public EditText trimInput;
    public TextView trimView;

	public AutoDeleteDialog() {
		super(0);
	}

    /** 制限無し*/
    public static final int NO_TRIM=0;

    /**
     * Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the window take keyboard input
     * for the number field, and ADJUST_RESIZE shrinks the dialog instead of letting the keyboard
     * cover it. This runs after super so that getDialog() returns the created dialog.
     */
    @Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
			final Dialog dialog=getDialog();
			if(dialog!=null) {
				final Window win=dialog.getWindow();
				if(win!=null) {
					win.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				}
			}
		setCancelable(false);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// The view and its listeners are built only while dialog is null, so later calls reuse the
		// same views and only refresh the field text.
		if(dialog==null) {
			activity=(MainActivity)getActivity();
			app=(App) activity.getApplication();
			View view=activity.inflateView(R.layout.dlg_input_trim);

			ArrayAdapter<String> adapter=new ColoredArrayAdapter(app, activity, android.R.layout.simple_list_item_1);

            adapter.add(activity.getString(R.string.no_delete));
			// Adds six presets after the no-delete row: 10, 100, 1000, 10000, 100000 and 1000000.
			// The loop multiplies by ten until i passes 1000000.
			for(int i=10;i<=1000000;i*=10) {
				adapter.add(String.valueOf(i));
			}

			ListView list=(ListView)view.findViewById(R.id.lv);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new ThemeItemClickListener(this, adapter, 0));

			trimInput=(EditText)view.findViewById(R.id.et);
			trimInput.addTextChangedListener(new TrimTextWatcher(this));

			AlertDialog.Builder builder=new AlertDialog.Builder(activity);
			builder.setNegativeButton(R.string.close, null);
			dialog=builder.create();
			dialog.setTitle(R.string.ben_auto_delete);
			dialog.setCanceledOnTouchOutside(false);
			setCancelable(false);

			dialog.setView(view);
		}

		// trimを編集
		int trim=app.config.hisTrim;
		// NO_TRIM (0) shows as an empty field rather than "0", and 500 shows as "500". Setting the
		// text fires TrimTextWatcher, but it parses back to the stored value and so changes
		// nothing.
		if(trimInput!=null) trimInput.setText(trim==NO_TRIM ? "" : String.valueOf(trim));
		trimInput.clearFocus();
		app.hideKeyboard(trimInput);

		return dialog;
	}

    /**
     * Saves the config and refreshes tabRoot every time the dialog closes, whichever way it was
     * closed.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        app.config.saveInstance();

        activity.tabRoot.refresh();
    }

    /** 自動削除の件数表示を更新する*/
    public final void updateTrimText(App app) {
        // Shows the localized no-delete label for NO_TRIM and the count as digits otherwise. It
        // does nothing while app or trimView is null.
        if(app!=null && trimView!=null) {
            final int length=app.config.hisTrim;
            trimView.setText(length== NO_TRIM
                    ?trimView.getContext().getString(R.string.no_delete)
                    :String.valueOf(length));
        }
    }

	public AutoDeleteDialog(int i) {
		super(0);
	}
}
