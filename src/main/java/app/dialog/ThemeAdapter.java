/*
 * Supplies the five theme preview rows for the theme picker. Each row is inflated under a
 * ContextThemeWrapper of its own theme, so its colors show that theme, and is then cached per
 * position and returned on later calls.
 */
package app.dialog;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import elsaren.copyhistory.R;
import elsaren.copyhistory.ThemeColors;

public final class ThemeAdapter extends BaseAdapter
{
    /**
     * One cached row per position; the size matches getCount, so positions from the list stay
     * within 0 to 4.
     */
    public final View[] views = new View[5];
    public final ThemeColorDialog owner;

    public ThemeAdapter(final ThemeColorDialog owner) { this.owner = owner; }

    @Override
    public final int getCount() { return 5; }
    @Override
    public final Object getItem(final int position) { return ThemeColors.themeAt(position); }
    @Override
    public final long getItemId(final int position) { return position; }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent)
    {
        // convertView is ignored because each position keeps its own themed view, so inflation
        // happens at most once per position.
        if(views[position] == null)
        {
            views[position] = LayoutInflater
                    .from(new ContextThemeWrapper(owner.activity, ThemeColors.themeAt(position)))
                    .inflate(R.layout.row_theme, null);
        }
        return views[position];
    }
}
