/*
 * Lists the products the user already owns before they move on to subscribing. For each purchased
 * ID it looks up the product, flattens its tree with collectTree, and adds one row per node.
 * Cancel and forward buttons share one listener type, told apart by index 0 and 1. The empty-state
 * view shows only when there are no purchased IDs.
 */
package elsaren.global.screen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.AppUtils;
import app.base.Utils;
import app.billing.ProductEntry;
import app.billing.TreeNode;
import app.handlers.BeforeSubsClickListener;
import app.handlers.NoOpRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import elsaren.copyhistory.R;

public class JSubsBeforeActivity extends ActivityBase {
    public final NoOpRunnable refreshTask = new NoOpRunnable();

    @Override
    public final int getLayoutId() {
        return R.layout.gl_activity_subs_before;
    }

    @Override
    public final void onPostSetup() {
        // Posts refreshTask on the UI thread after setup and again on every prepare.
        this.runOnUiThread(this.refreshTask);
    }

    @Override
    public final void onPrepare() {
        this.runOnUiThread(this.refreshTask);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.findViewById(R.id.cancel).setOnClickListener(new BeforeSubsClickListener(this, 0));
        this.findViewById(R.id.forward).setOnClickListener(new BeforeSubsClickListener(this, 1));

        final ViewGroup vg = this.findViewById(R.id.items);
        LayoutInflater inflater = LayoutInflater.from(vg.getContext());
        // Cleared first so the container holds only the rows built here.
        vg.removeAllViews();

        ArrayList<TreeNode> treeNodes = new ArrayList<>();
        Set<String> purchased = app.getActivityTracker().listener.getPurchasedIds();
        for (String sku : purchased) {
            ProductEntry product = (ProductEntry) ((HashMap) app.itemList.items).get(sku);
            // Purchased IDs with no entry in the item list are skipped silently.
            if (product == null) continue;
            treeNodes.clear();
            AppUtils.collectTree(product, treeNodes);
            String billLabel = "";
            for (final TreeNode node : treeNodes) {
                final View row = inflater.inflate(R.layout.gl_activity_subs_before_row, vg, false);
                final TextView title = row.findViewById(R.id.i_title);
                final TextView msg = row.findViewById(R.id.i_msg);
                final TextView date = row.findViewById(R.id.i_date);
                title.setText(node.getNameRes());
                msg.setText(node.getMessageRes());
                // The date view is shown only when billLabel is non-empty; it becomes null after a
                // product's first row, so that product's later rows hide it.
                date.setText(billLabel);
                Utils.setVisible(date, !TextUtils.isEmpty(billLabel));
                vg.addView(row);
                billLabel = null;
            }
        }
        // Depends on the count of purchased IDs, not on rows added, so IDs that are all unknown
        // leave this view hidden and the list empty.
        Utils.setVisible(this.findViewById(R.id.zero), purchased.size() <= 0);
    }

    @Override
    public final void onDestroy() {
        // Unregisters from the billing controller before the base teardown.
        app.getActivityTracker().removeActivity(this);
        super.onDestroy();
    }

}
