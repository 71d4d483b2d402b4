/*
 * Groups the icon image view and the label text view of one entry.
 */
package elsaren.copyhistory;

import android.widget.ImageView;
import android.widget.TextView;

public final class IconHolder
{
	public ImageView icon;
	public TextView label;
	
}
