/*
 * Ties a button and its label to a SeekBarDialog. The constructor fills the label from the
 * subclass's titleOf and registers itself as the button's click listener. A click makes this
 * button the dialog's target and then shows the dialog over the activity. refresh does nothing
 * unless a subclass overrides it.
 */
package callbacks;

import android.view.View;
import android.widget.TextView;

import app.dialog.SeekBarDialog;

import elsaren.copyhistory.App;
import elsaren.copyhistory.screen.MainActivity;

public abstract class TabButton implements View.OnClickListener{
	public final MainActivity activity;
	public final SeekBarDialog owner;
	public final View view;
	public final TextView label;
	public final int index;
	public final int style;

	public TabButton(final MainActivity activity2, final SeekBarDialog ownerDialog, final View button, final TextView titleView
		,final int serviceTabIndex,final int name_style) {
		activity = activity2;
		owner = ownerDialog;
		view = button;
		label = titleView;
		index = serviceTabIndex;
		style = name_style;
		// titleOf runs inside this constructor, before any subclass fields are assigned; a
		// subclass whose titleOf reads its own fields sets the label again once they are set.
		label.setText(titleOf(((App)activity.getApplication()).serviceHub.readInt(view)));
		button.setOnClickListener(this);
	}
	
	public abstract String titleOf(int index);

	@Override
	public final void onClick(View v) {
		// The target must be set before show so that the dialog acts on this button.
		owner.target=this;
		owner.show(activity);
	
	}
	public void refresh() {
	}
	
}
