/*
 * Groups the checkbox, icon and title views of one list row.
 */
package elsaren.copyhistory;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class RowHolder
{
	public CheckBox checkBox;
	public ImageView iconView;
	public TextView titleView;
}
