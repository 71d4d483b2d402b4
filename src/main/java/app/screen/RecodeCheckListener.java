/*
 * Handles check-box toggles on the main screen. Action 0 announces whether history recording is
 * now used and runs owner.onChange. Any other action posts a ChoiceCallback to the scroll view,
 * but only in adv mode.
 */
package app.screen;

import android.view.View;

import callbacks.CheckChangeListener;
import elsaren.copyhistory.R;

public final class RecodeCheckListener implements CheckChangeListener
{
	private static final int CHECK = 0;

	public final int action;
	public final SettingsPage owner;

	public RecodeCheckListener(SettingsPage o, int id)
	{
		super();
		action = id;
		owner = o;
	}

	@Override
	public void onViewToggled(View checkBox, boolean isChecked)
	{
		switch(action)
		{
			case CHECK:
				owner.app.showToast(
						((owner.context.getString(isChecked? R.string.use : R.string.not_use)) +
								" : " + owner.context.getString(R.string.recode_history)), 1);
				owner.onChange.run();
				break;
			default:
				if(owner.app.config.adv)
				{
					// Posting defers the callback until after the current toggle event has
					// finished.
					owner.scrollView.post(new ChoiceCallback(this, checkBox, 5));
				}
		}
	}
}
