/*
 * Handles clicks inside a custom-button row. Action 0 saves the row's use check box; any other
 * action stores the row's position as selectedIndex and opens buttonHolder.
 */
package app.screen;

import android.view.View;
import android.widget.CheckBox;

import elsaren.copyhistory.keep.DataButton;

/**ボタン項目の個別処理*/
public final class ButtonItemClickListener implements View.OnClickListener
{
	private static final int CHECK_USE = 0;

	public final CustomButtonAdapter owner;
	public final int action;
	public final ButtonViewHolder holder;

	public ButtonItemClickListener(CustomButtonAdapter a, ButtonViewHolder vh, int id)
	{
		super();
		action = id;
		owner = a;
		holder = vh;
	}

	@Override
	public void onClick(View v)
	{
		switch(action)
		{
			case CHECK_USE:
				((DataButton)owner.activity.getButtons().get(holder.getAbsoluteAdapterPosition())).use
						= ((CheckBox)v).isChecked();
				owner.activity.saveAndNotify();
				break;
			default:
				owner.activity.selectedIndex = holder.getAbsoluteAdapterPosition();
				owner.activity.buttonHolder.show(owner.activity);
				break;
		}
	}
}
