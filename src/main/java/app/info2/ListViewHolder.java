package app.info2;

import android.widget.ImageView;
import android.widget.TextView;

/** A row of the contact detail list (PersonPage): its icon, text and list position. */
public final class ListViewHolder
{
	public ImageView icon;
	public TextView text;
	public int position;
}
