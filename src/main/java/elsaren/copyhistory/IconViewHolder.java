/*
 * Holds the image view of one icon grid cell, stored as the view tag so PanelListAdapter can reuse
 * it.
 */
package elsaren.copyhistory;

import android.widget.ImageView;

public final class IconViewHolder
{
	public ImageView icon;
}
