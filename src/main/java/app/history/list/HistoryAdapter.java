/*
 * Binds the owning list's items to row views. Each row is built once from a single layout with its
 * listeners wired. Each bind fills in the text and icon, then the checkbox, star and action icon,
 * based on lock state, select mode and the list's view type. Sizes come from the app's text size
 * and the list's iconSize.
 */
package app.history.list;

import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.copyhistory.db.HistoryItem;
import app.screen.LongClickHandler;
import app.model.AttrUtils;
import elsaren.copyhistory.App;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.R;

public final class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {
    public final BaseHistoryList p;

    public HistoryAdapter(BaseHistoryList p) {this.p = p;}

    @Override
    public final int getItemCount() {
        return p.items.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        ArrayList<HistoryItem> items = p.items;
        HistoryController host = p.host;
        HistoryItem item = items.get(position);

        TextView title = holder.title;
        CheckBox check = holder.check;
        ImageView icon = holder.icon;
        ImageView more = holder.moreIcon;
        ImageView fav = holder.fav;

        App app = p.app;
        // Text sizes never drop below 1, and the remark is two smaller; txtSize 2 gives a title of
        // 2 and a remark of max(0, 1) = 1.
        title.setTextSize(Math.max(app.config.txtSize, 1));
        TextView tv2 = holder.remark;
        tv2.setTextSize(Math.max(app.config.txtSize - 2, 1));
        app.textLengthLimiter.updateFilters(title, tv2);
        // Locked items hide every control; a folder still shows its real name and icon unless
        // maskDir is set, and anything else is masked with a lock icon tinted by its order.
        if (app.isLockedHis(item)) {
            check.setVisibility(View.GONE);
            fav.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
            if (item.isFolder() && !app.config.maskDir) {
                title.setText(item.getDisplayName());
                tv2.setText(item.getSubText(app));
                item.setIcon(icon, app);
            } else {
                title.setText("******");
                tv2.setText("***");
                icon.setImageResource(R.drawable.lock);
                app.tintIcon(icon, item.order);
            }
        } else {
            title.setText(item.getDisplayName());
            tv2.setText(item.getSubText(app));
            item.setIcon(icon, app);

            if (p.selectMode) {
                check.setVisibility(View.VISIBLE);
                fav.setVisibility(View.GONE);
                more.setVisibility(View.GONE);
                check.setChecked(item.selected);
            } else {
                check.setVisibility(View.GONE);
                more.setVisibility(View.VISIBLE);
                // The action icon is chosen in this order: a replace/process or service host shows
                // more, then folder, then app group (play only when runIcon is on and a launch
                // intent exists, else info), then image group, else copy.
                more.setImageResource(host.isReplaceOrProcess() || host.isService() ? R.drawable.more
                        : item.isFolder() ? R.drawable.setting
                        : item.isAppGroup() ? (app.config.runIcon && item.appEntry.launchIntent != null ? R.drawable.play_arrow : R.drawable.info)
                        : item.isImageGroup() ? R.drawable.info
                        : R.drawable.copy);

                // The star needs view type 1 or a text search, and then either an activity with
                // favScr or a service host with favWin.
                if (AttrUtils.intEquals(1, p.viewType)
                        || host.isTextSearch()) {
                    if ((host.activity != null && app.config.favScr)
                            || (host.isService() && app.config.favWin)) {
                        fav.setVisibility(View.VISIBLE);
                        fav.setImageResource(item.isFavorite() ? R.drawable.star : R.drawable.star_border);
                    } else {
                        fav.setVisibility(View.GONE);
                    }
                } else {
                    fav.setVisibility(View.GONE);
                }
            }
        }

        // The row view's selected state follows the item's selected flag in every mode, locked or
        // not.
        holder.itemView.setSelected(item.selected);

        // Sizes are set again on every bind, which is how a change made by updateIconSize reaches
        // rows that already exist.
        icon.getLayoutParams().width = icon.getLayoutParams().height = p.iconSize;
        fav.getLayoutParams().width = fav.getLayoutParams().height = p.iconSize;
        more.getLayoutParams().width = more.getLayoutParams().height = p.iconSize;
    }

    @NonNull
    @Override
    public final HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HistoryController host = p.host;
        // Every row uses the same layout; the viewType argument is not consulted.
        View v = host.inflateView(R.layout.row_copy_text);
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        HistoryViewHolder h = new HistoryViewHolder(v);
        h.title = v.findViewById(R.id.tv1);
        h.remark = v.findViewById(R.id.tv2);
        h.icon = v.findViewById(R.id.iv1);

        h.fav = v.findViewById(R.id.iv2);
        h.moreIcon = v.findViewById(R.id.iv3);
        h.check = v.findViewById(R.id.chk);

        p.app.textLengthLimiter.updateFilters(h.title, h.remark);
        {
            // One click listener serves the row, the star and the action icon; only the icon sends
            // its touches through a gesture detector.
            final ItemClickListener listener = new ItemClickListener(this, h);
            final GestureDetector gestureDetector = new GestureDetector(h.icon.getContext(), new ItemGestureListener(this, h));
            h.icon.setOnTouchListener(new TouchListener(gestureDetector, 1));
            v.setOnClickListener(listener);
            h.fav.setOnClickListener(listener);
            h.moreIcon.setOnClickListener(listener);
        }

        v.setOnLongClickListener(new LongClickHandler(this, h, 1));
        return h;
    }

    @Override
    public final void onViewAttachedToWindow(@NonNull HistoryViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Forces a reattached row to be visible again in case it was hidden earlier.
        holder.itemView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onViewDetachedFromWindow(@NonNull HistoryViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public final void onViewRecycled(@NonNull HistoryViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
