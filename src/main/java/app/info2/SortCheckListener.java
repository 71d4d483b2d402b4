/*
 * Reruns SortPage.updateVisibility whenever the checkbox toggles, so the spinners hide or show
 * with it.
 */
package app.info2;

import android.widget.CompoundButton;

public final class SortCheckListener implements CompoundButton.OnCheckedChangeListener
{
	public final SortPage owner;
	public SortCheckListener(SortPage owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton b, boolean v)
	{
		owner.updateVisibility();
	}
}
