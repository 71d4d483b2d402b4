/*
 * Sends a filter checkbox click to SearchPanel.applyFilter: index 0 toggles text bit 1 with
 * fallback 2, and any other index toggles label bit 2 with fallback 1.
 */
package elsaren.copyhistory;

import android.view.View;

public final class FilterClickListener implements View.OnClickListener
{
	public final SearchPanel panel;
	public final int index;
	
	public FilterClickListener(final SearchPanel p, final int i)
	{
		index = i;
		panel = p;
	}
	
	@Override
	public void onClick(final View v)
	{
		switch (index) {
			case 0:
				panel.applyFilter(panel.textCheck, 1, 2);
				break;
			default:
				panel.applyFilter(panel.labelCheck, 2, 1);
				break;
		}
	}
	
}
