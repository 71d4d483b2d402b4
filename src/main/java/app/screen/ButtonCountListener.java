/*
 * Adds or removes one custom button. The count is kept within 0–30, then the list is redrawn,
 * scrolled to its end and saved.
 */
package app.screen;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.base.Utils;
import elsaren.copyhistory.App;
import elsaren.copyhistory.screen.CustomButtonActivity;

public final class ButtonCountListener implements View.OnClickListener
{
	private static final int PLUS = 0;

	public final int action;
	public final CustomButtonActivity activity;
	public final RecyclerView recyclerView;

	public ButtonCountListener(CustomButtonActivity a, RecyclerView rv, int id)
	{
		action = id;
		activity = a;
		this.recyclerView = rv;
	}

	@Override
	public void onClick(View v)
	{
		switch(action)
		{
			// Clamping means + at 30 or - at 0 leaves btnNum unchanged.
			case PLUS:// +
				activity.app.config.btnNum = Utils.clamp(activity.app.config.btnNum + 1, 0, 30);
				activity.app.config.keepButtonSize();
				activity.listAdapter.notifyDataSetChanged();
				// Math.max turns the -1 from an empty list into 0.
				recyclerView.smoothScrollToPosition(Math.max(0, activity.listAdapter.getItemCount() - 1));
				activity.saveAndNotify();
				break;
			// Any action other than 0 decrements.
			default:// -
				activity.app.config.btnNum = Utils.clamp(activity.app.config.btnNum - 1, 0, 30);
				activity.app.config.keepButtonSize();
				activity.listAdapter.notifyDataSetChanged();
				recyclerView.smoothScrollToPosition(Math.max(0, activity.listAdapter.getItemCount() - 1));
				activity.saveAndNotify();
				break;
		}
	}
}
