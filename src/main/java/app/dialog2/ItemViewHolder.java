/*
 * Groups the title, subtitle and icon views of one row.
 */
package app.dialog2;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
    public TextView title;
    public TextView subtitle;
    public ImageView icon;
}
