/*
 * Holds the icon, label and check-box views of one app row.
 */
package app.screen;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class AppRowViews
{
	public ImageView icon;
	public TextView label;
	public CheckBox checkBox;
}
