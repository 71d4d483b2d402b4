/*
 * Settings of the screen-text reader: whether the number of texts found is shown
 * (nofTextCnt) and the search mode used beyond the standard one (iFallFind), each row bound
 * by its view id to the config field of the same name.
 */
package elsaren.copyhistory.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.dialog.SingleChoiceDialog;
import app.screen.SettingPickListener;
import elsaren.copyhistory.App;
import elsaren.copyhistory.R;

public class ScreenTextSettingActivity extends ActivityCommon
{
	public final SingleChoiceDialog choiceDialog = new SingleChoiceDialog(0);

	@Override
	public final int getLayoutId()
	{
		return R.layout.activity_screen_text_setting;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.scr_screen_text_setting);
		regBooleanPref(findViewById(R.id.nofTextCnt));

		final View row = findViewById(R.id.iFallFind);
		final TextView title = row.findViewById(R.id.tv1);
		final TextView value = row.findViewById(R.id.tv2);
		final String[] options = getResources().getStringArray(R.array.scr_fall_find);
		final int selected = Math.max(0, Math.min(app.config.iFallFind, options.length - 1));
		value.setText(options[selected]);
		row.setOnClickListener(new SettingPickListener(this, selected, title, options, value, row));
	}
}
