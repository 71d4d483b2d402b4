package app.screen;

import android.view.View;
import android.widget.TextView;

import app.dialog.EditDialog;
import callbacks.ItemFilter;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;

/**
 * 日付書式の行のクリック。現在の書式を入力ダイアログで編集する。
 */
public final class DateClickListener implements View.OnClickListener
{
	public final SettingsPage host;
	public final ItemFilter callback;
	public final String message;
	public final TextView valueView;
	public final int kind;

	public DateClickListener(SettingsPage host, ItemFilter callback, String message, TextView valueView, int kind)
	{
		this.host = host;
		this.callback = callback;
		this.message = message;
		this.valueView = valueView;
		this.kind = kind;
	}

	@Override
	public void onClick(View v)
	{
		final MainActivity activity = host.mainActivity;
		final EditDialog dialog = activity.editDialog;
		dialog.callback = callback;
		dialog.text = valueView.getText();
		dialog.title = R.string.date_format;
		dialog.message = message;
		dialog.password = false;
		dialog.show(activity);
	}
}
