/*
 * Holds the image view of one color grid cell, kept as the view tag so PanelListAdapter can reuse
 * it.
 */
package elsaren.copyhistory;

import android.widget.ImageView;

public final class ColorViewHolder
{
	public ImageView icon;
}
