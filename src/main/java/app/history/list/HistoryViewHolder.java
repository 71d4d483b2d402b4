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
    public TextView remark;
    public ImageView icon;
    public ImageView fav;
    public CheckBox check;
    public ImageView moreIcon;

    public HistoryViewHolder(@NonNull View v) {
        super(v);
    }
}
