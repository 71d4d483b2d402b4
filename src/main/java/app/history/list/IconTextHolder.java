package app.history.list;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * icon と text を持つパーツ。
 */
public final class IconTextHolder {
    public ImageView icon;
    public TextView label;
}
