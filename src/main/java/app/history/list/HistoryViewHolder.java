/*
 * Holds the views of one history row for RecyclerView. The constructor assigns none of these
 * fields, so they stay null until set elsewhere.
 */
package app.history.list;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class HistoryViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView subtitle;
    public ImageView icon;
    public ImageView badge;
    public CheckBox checkBox;
    public ImageView pin;

    public HistoryViewHolder(@NonNull View v) {
        super(v);
    }
}
