/*
 * Feeds the news screen's RecyclerView from one mixed list. Each slot's class picks the row type
 * and the holder. Info rows show their texts, icon and an unread mark read from NewInfoCounter. Ad
 * rows are cleared and then bound to the ad's own container. Tapping an info row goes through
 * open, which updates the counter and reuses the activity's detail dialog.
 */
package app.info;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.base.Utils;
import app.dialog2.InfoDialog;
import elsaren.copyhistory.R;
import elsaren.global.ads.AdBinder;
import elsaren.global.ads.JAdNet;
import elsaren.global.screen.GLInfoActivity;

/**
 * The news list: data holds InfoItem rows, AdBinder rows (a loaded native ad) and null slots (an
 * ad still loading). Tapping a row marks it read and opens its detail dialog.
 */
public class InfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_INFO = 0, TYPE_AD = 1, TYPE_PENDING = 2;
    public final NewInfoCounter counter;
    /**
     * The list is untyped because it mixes InfoItem, AdBinder and null. Positions here must match
     * what the adapter was last notified of.
     */
    public final ArrayList data;

    public InfoAdapter(NewInfoCounter counter, ArrayList data) {
        this.counter = counter;
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        final Object o = data.get(position);
        // Anything that is neither an InfoItem nor an AdBinder, including a null slot, is treated
        // as a pending ad.
        return o instanceof InfoItem ? TYPE_INFO : o instanceof AdBinder ? TYPE_AD : TYPE_PENDING;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_INFO:
                return new InfoRowHolder(this, inflater.inflate(R.layout.gl_row_info, parent, false));
            case TYPE_AD:
                return new AdViewHolder(inflater.inflate(R.layout.ad_unified_small_frame, parent, false));
            default:
                // The pending row only shows the loading layout; the holder is an anonymous
                // subclass because RecyclerView.ViewHolder is abstract, and it is bound to
                // nothing.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.loading, parent, false)) {};
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Object o = data.get(position);
        // The holder's class, not the slot's, picks the binding, which is consistent because the
        // view type came from the same slot.
        if (holder instanceof InfoRowHolder) {
            final InfoRowHolder h = (InfoRowHolder) holder;
            final InfoItem item = (InfoItem) o;
            // The holder keeps the item so that a tap can open the row now shown, even after the
            // view is reused.
            h.item = item;
            h.title.setText(item.title);
            h.sub.setText(item.subtitle);
            Utils.setVisible(h.sub, item.subtitle != null && !item.subtitle.isEmpty());
            h.date.setText(item.dateText);
            h.icon.setImageResource(item.getIconRes());
            // The mark follows the read ids in config.glInfo, so rebinding after markRead keeps it
            // hidden.
            Utils.setVisible(h.newMark, !counter.isRead(item));
        } else if (holder instanceof AdViewHolder) {
            final AdViewHolder h = (AdViewHolder) holder;
            final AdBinder binder = (AdBinder) o;
            final JAdNet net = binder.ad.getNet();
            // A reused row may still carry an ad network's listeners, so reset clears them before
            // the new ad is bound.
            h.reset();
            h.bind(net);
            // Ads from JAdNet.fb go into the native banner container; every other network uses
            // adContainer.
            binder.bindView(h, net == JAdNet.fb ? h.nativeBannerContainer : h.adContainer);
        }
    }

    /** Marks the row read and shows it in the news screen's detail dialog. */
    public void open(InfoRowHolder h) {
        final InfoItem item = h.item;
        // A holder that was never bound has no item, and a tap on it does nothing.
        if (item == null) return;
        // markRead lowers the badge count only the first time a row is read.
        counter.markRead(item);
        Utils.setVisible(h.newMark, false);
        // The detail dialog opens only inside the news screen; elsewhere the tap just marks the
        // row read.
        if (counter.activity instanceof GLInfoActivity) {
            final GLInfoActivity activity = (GLInfoActivity) counter.activity;
            // The activity's one dialog is reused, with its item replaced before each show.
            final InfoDialog dialog = activity.pendingQueue;
            dialog.item = item;
            dialog.showDefault(activity);
        }
    }

    public static final class InfoRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final InfoAdapter adapter;
        public final TextView title, sub, date, newMark;
        public final ImageView icon;
        public InfoItem item;

        public InfoRowHolder(InfoAdapter adapter, View v) {
            super(v);
            this.adapter = adapter;
            title = v.findViewById(R.id.title);
            sub = v.findViewById(R.id.sub);
            date = v.findViewById(R.id.date);
            newMark = v.findViewById(R.id.new_mark);
            icon = v.findViewById(R.id.iv);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            adapter.open(this);
        }
    }
}
