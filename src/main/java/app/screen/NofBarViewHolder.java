/*
 * Holds the views of one notification-bar row. NofBarAdapter fills the fields after construction,
 * so they are null until then.
 */
package app.screen;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class NofBarViewHolder extends RecyclerView.ViewHolder {
    public CheckBox checkBox;
    public TextView subtitle;
    public TextView title;
    public ImageView icon;

    public NofBarViewHolder(View itemView) {
        super(itemView);
    }
}
