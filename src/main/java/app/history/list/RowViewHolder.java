/*
 * Holds a row's root view and its title text view, with no behavior.
 */
package app.history.list;

import android.view.View;
import android.widget.TextView;

public final class RowViewHolder {
    public TextView title;
    public View root;
}
