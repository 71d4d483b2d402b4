/*
 * Holds one list row's icon and label views.
 */
package app.dialog;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
    public ImageView icon;
    public TextView label;
}
