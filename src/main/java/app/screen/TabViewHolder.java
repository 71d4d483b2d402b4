/*
 * Caches a tab view's title and icon; PageAdapter stores it as that view's tag.
 */
package app.screen;

import android.widget.ImageView;
import android.widget.TextView;

/** タブビューホルダ */
public final class TabViewHolder{
    public TextView title;
    public ImageView icon;
}
