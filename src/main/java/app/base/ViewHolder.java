/*
 * Caches a row's child views, found once at inflation, so AppListAdapter can rebind a recycled row
 * without calling findViewById again.
 */
package app.base;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final public class ViewHolder {
    public TextView label;
    public ImageView icon;
    public View runButton;
    public View confButton;
    public CheckBox checkBox;
}
