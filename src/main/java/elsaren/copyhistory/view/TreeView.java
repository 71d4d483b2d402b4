/*
 * Lays out the owner's cached items as one horizontal row of text views inside a scrollable frame.
 * Each position keeps one holder, and its row view is inflated only once. setup needs the
 * container found by the constructor. It rebuilds the container's children and places each child
 * at a left margin equal to the summed measured widths of the children placed before it. It then
 * requests layout and posts a follow-up task.
 */
package elsaren.copyhistory.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import app.base.Utils;
import app.core.AdCoordinator;
import app.handlers.BillingHolder;
import app.handlers.DialogClickListener;
import app.copyhistory.db.HistoryItem;
import app.history.list.Marker;
import app.history.list.RowViewHolder;

import java.util.ArrayList;

import elsaren.copyhistory.App;
import elsaren.copyhistory.AppServices;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.R;

public class TreeView extends HorizontalScrollView
{
    /**
     * The holder list only ever grows. Holders past count stay unused until a later setup needs
     * them again.
     */
    public final ArrayList<RowViewHolder> items = new ArrayList<>();

    public void setListener(Marker listener)
    {
        this.listener = listener;
    }

    public Marker listener;

    public final DialogClickListener clickListener = new DialogClickListener(this, 14);
    
    public void setup(HistoryController owner)
    {
        AdCoordinator cacheManager = owner.cacheManager;
        App app = owner.app;
        // The item count drives both the holder list size and the loop below.
        this.count = ((ArrayList) cacheManager.store).size();

        items.ensureCapacity(count);
        while(items.size() < count) items.add(new RowViewHolder());

        container.removeAllViews();

        int left_pad = app.getResources().getDimensionPixelSize(R.dimen.tree_pad_left);
        final int x_pad0 = app.getResources().getDimensionPixelSize(R.dimen.tree_pad_left_0);

        //末尾から左詰めで並べる
        for(int x = 0, i = count -1; i >= 0; --i)
        {
            // The loop runs from the last item to the first, and x sums the widths already placed,
            // so the last item gets margin 0. Because each view is added at child index 0,
            // children end up in item order. For example, if items 2, 1 and 0 are 50, 40 and 30
            // pixels wide, their margins are 0, 50 and 90.
            HistoryItem item = (HistoryItem)Utils.getItemAt((ArrayList)cacheManager.store, i);
            RowViewHolder rvh = items.get(i);
            if(rvh.root == null)
            {
                rvh.root = LayoutInflater.from(getContext()).inflate(R.layout.tree_item, container, false);
                rvh.title = (TextView)rvh.root.findViewById(R.id.tv);
                //フォントが設定されていれば適用
                AppServices services = app.fontServices;
                if(rvh.title != null)
                {
                    Typeface typeface = (Typeface)services.handle;
                    if(typeface != null) rvh.title.setTypeface(typeface);
                }

                // The click listener is attached only when the view is first inflated, so reused
                // views keep it without adding it again.
                rvh.root.setOnClickListener(clickListener);
            }
            rvh.title.setTextSize(Math.max(app.config.txtSize, 1));
            // x_pad0 applies only to the first child added, which is the last item. Every other
            // child gets left_pad.
            rvh.title.setPadding(container.getChildCount() == 0 ? x_pad0 : left_pad, 0, 0, 0);

            // For a null item the reused view keeps whatever text it last showed.
            if(item != null) rvh.title.setText(item.text);
            // Measuring with spec 0 (unspecified, size 0) yields the text's natural width, so x
            // can advance before any real layout pass.
            rvh.title.measure(0, 0);

            // The cast holds because the view was inflated with the FrameLayout container as
            // parent, which gives it FrameLayout parameters.
            FrameLayout.LayoutParams p = ((FrameLayout.LayoutParams)rvh.root.getLayoutParams());
            p.leftMargin = x;
            x += rvh.title.getMeasuredWidth();

            container.addView(rvh.root, 0);
        }

        requestLayout();

        post(new BillingHolder(this, 14));
    }

    public TreeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Inflation must come before findViewById so that the final container field can be
        // assigned.
        LayoutInflater.from(context).inflate(R.layout.tree_inner, this);
        container = (FrameLayout)findViewById(R.id.fl);
    }

    public final FrameLayout container;

    public int count;
}
