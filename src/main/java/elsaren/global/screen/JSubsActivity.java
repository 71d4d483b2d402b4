/*
 * Shows the subscription purchase screen: it builds a table of benefits, wires the plan, restore
 * and close buttons, and shows one plan panel at a time. The static startSubsScreen decides
 * whether to open this screen or JSubsBeforeActivity first. Purchases go through buyPlan, which
 * warns before buying when a different product is already owned. The billing controller reached
 * through app.getActivityTracker() is the shared state; refreshTask runs on the UI thread at setup
 * and on every prepare. Returning from the background triggers a new purchase query.
 */
package elsaren.global.screen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;

import app.base.AppUtils;
import app.base.BaseApplication;
import app.base.ProductCatalog;
import app.base.Utils;
import app.billing.BillingController;
import app.billing.BillingListener;
import app.billing.FixedTreeNode;
import app.billing.ProductEntry;
import app.billing.TreeNode;
import app.dialog2.MessageDialog;
import app.dialog2.SubscriptionDialog;
import app.handlers.BillingHolder;
import app.handlers.ClickHandler;
import app.handlers.DialogClickHandler;
import app.handlers.LineCountListener;
import app.handlers.SubsClickListener;
import app.model.AttrUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import elsaren.copyhistory.App;
import elsaren.copyhistory.ItemList;
import elsaren.copyhistory.R;

public class JSubsActivity extends ActivityBase {
    /**
     * The planState value at which updateSelectedPlan acts; at any other value the plan panels are
     * left as they are.
     */
    static final int STATE_READY = 3;
    public View loadingView;
    public View progressView;

    /**
     * Three alternative plan panels; planViews holds them in the order 13, 12, wp so that
     * showOnlySelected can hide all but one.
     */
    public View plan13View, plan12View, planwpView;
    public View[] planViews;
    public TextView registeredPriceView;
    public TextView registeredDateView;
    public TextView basicPriceView;
    /**
     * Reused by buyPlan for the already-owned warning; each use overwrites its icon, title,
     * message and OK listener before showing it.
     */
    public final MessageDialog dialog = new MessageDialog(0);
    public final SubscriptionDialog rewardDialog = new SubscriptionDialog(0);

    /**
     * Bit flags read by updateSelectedPlan: bit 2 picks planwpView, otherwise bit 1 picks
     * plan12View, otherwise plan13View.
     */
    public int selectedPlan;
    public int planState;
    /**
     * Set in onPause and cleared in onPrepare, so purchases are queried again once for each return
     * to the screen.
     */
    public boolean resumedFromBackground;

    public final BillingHolder refreshTask = new BillingHolder(this, 1);

    @Override
    public final int getLayoutId() {
        return R.layout.gl_activity_subs;
    }

    /**
     * Opens the summary of owned items first when something is already purchased
     * but no subscription is active; otherwise opens the subscription screen.
     */
    public static void startSubsScreen(ActivityBase context) {
        BillingListener t = ((BaseApplication) context.getApplication()).getActivityTracker().listener;
        if (!((App) t.controller.host).config.pured) {
            boolean release = false;
            HashMap map = (HashMap) t.controller.productDetailsCache.store;
            // Holds the cache map's monitor while iterating, so any other code that locks the same
            // map cannot change it mid-scan.
            synchronized (map) {
                ArrayList<String> list = t.controller.host.itemList.getSkus();
                for (Object value : ((HashMap) t.controller.productDetailsCache.store).values()) {
                    Purchase purchase = (Purchase) value;
                    // Counts only a purchase that is owned and whose first product ID is in the
                    // subscription ID list; one match ends the scan.
                    if (AppUtils.isActiveState(BillingController.purchaseStateOf(purchase)) && list.contains(BillingController.firstProductId(purchase))) {
                        release = true;
                        break;
                    }
                }
            }
            // With no owned subscription but at least one purchased ID, the owned-items summary
            // opens instead. For example, one owned non-subscription item leads there, while zero
            // purchases falls through to this screen.
            if (!release && t.getPurchasedIds().size() > 0) {
                context.startActivity(new Intent(context, JSubsBeforeActivity.class));
                return;
            }
        }
        // Also reached whenever config.pured is set, which skips the ownership scan entirely.
        context.startActivity(new Intent(context, JSubsActivity.class));
    }

    /**
     * Shows the view identical to show and hides every other one; a show that is not among views
     * hides them all.
     */
    public static void showOnlySelected(View show, View... views) {
        for (View v : views) {
            Utils.setVisible(v, v == show);
        }
    }

    /**
     * Text and visibility both come from AttrUtils.decrement(mode): 1 gives the registered text, 2
     * gives the pending text, and anything else gives empty text.
     */
    public final void setPlanLabel(TextView target, int mode, int orig) {
        BaseApplication host = app.getActivityTracker().host;
        switch (AttrUtils.decrement(mode)) {
            case 1:
                target.setText(host.getLocalizedString(R.string.gl_subs_reg));
                break;
            case 2:
                target.setText(host.getLocalizedString(R.string.gl_subs_pen));
                break;
            default:
                target.setText("");
        }

        // Result 0 restores the caller's orig visibility, 1 and 2 force the label visible, and any
        // other value keeps its current visibility.
        switch (AttrUtils.decrement(mode)) {
            case 0:
                target.setVisibility(orig);
                break;
            case 1:
            case 2:
                Utils.setVisible(target, true);
                break;
            default:
                break;
        }
    }

    public static void updateSelectedPlan(JSubsActivity activity) {
        // Does nothing until the views exist and planState has reached STATE_READY.
        if ((activity.planViews == null) || (activity.planwpView == null) || activity.planState != STATE_READY) {
            return;
        }
        // Bit 2 outranks bit 1. For example, selectedPlan 3 shows planwpView, 1 shows plan12View,
        // and 0 shows plan13View.
        if ((activity.selectedPlan & 2) != 0) {
            showOnlySelected(activity.planwpView, activity.planViews);
        } else if ((activity.selectedPlan & 1) != 0) {
            showOnlySelected(activity.plan12View, activity.planViews);
        } else {
            showOnlySelected(activity.plan13View, activity.planViews);
        }
    }

    /**
     * Purchases are blocked while the controller's task queue is not ready or its subsOpen flag is
     * false.
     */
    public final boolean isBlocked() {
        BillingController client = app.getActivityTracker();
        return (!client.taskQueue.isIdle() || !client.subsOpen);
    }

    /**
     * Builds the set of "premium" plus every catalog key, minus the requested sku, and checks
     * whether any of the rest is owned.
     */
    public final void buyPlan(String sku) {
        if (isBlocked()) {
            return;
        }
        BillingController client = app.getActivityTracker();
        HashSet<String> ids = new HashSet<>();
        ids.add("premium");
        ArrayList<ProductEntry> products = ProductCatalog.premiumExtraProducts();
        for (ProductEntry product : products) {
            ids.add(product.key);
        }
        // Drops the requested product so that owning it does not trigger the warning.
        ids.remove(sku);
        final Iterator<String> redundantIds = ids.iterator();
        while (redundantIds.hasNext()) {
            String subsId = redundantIds.next();
            // The first owned other product stops the loop and shows the warning dialog instead of
            // buying; its handler carries sku so that confirming can go ahead with the same
            // product.
            if (AppUtils.isActiveState(client.getPurchaseState(subsId))) {
                final String message = app.getLocalizedString(R.string.gl_subs_has_msg);
                final String targetId = sku;
                final DialogClickHandler proceedHandler = new DialogClickHandler(this, targetId, 0);
                final MessageDialog dialog = this.dialog;
                dialog.iconRes = 0;
                dialog.titleRes = 0;
                dialog.title = "";
                dialog.message = message;
                dialog.okListener = proceedHandler;
                dialog.showDefault(this);
                return;
            }
        }
        // Reached only when no other listed product is owned.
        app.getActivityTracker().purchase(this, sku);
    }

    @Override
    public final void onPostSetup() {
        final Runnable refreshTask = this.refreshTask;
        // Runs the refresh on the UI thread after setup; onPrepare does the same on every prepare.
        this.runOnUiThread(refreshTask);
    }

    @Override
    public final void onPrepare() {
        final Runnable refreshTask = this.refreshTask;
        this.runOnUiThread(refreshTask);
        if (this.resumedFromBackground) {
            // Clears the flag before querying, so each background return triggers exactly one
            // query.
            this.resumedFromBackground = false;
            app.getActivityTracker().tryStart(this, true);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loadingView = this.findViewById(R.id.pb);
        this.progressView = this.findViewById(R.id.pgv);
        this.plan13View = findViewById(R.id.dp13);
        this.plan12View = findViewById(R.id.dp12);
        planwpView = findViewById(R.id.dpwp);
        planViews = new View[]{plan13View, plan12View, planwpView};

        final TextView plan13Label = (TextView) this.findViewById(R.id.tv13);
        final TextView plan12Label = (TextView) this.findViewById(R.id.tv12);
        // Starts unselected and not ready, so updateSelectedPlan does nothing until planState
        // equals STATE_READY.
        this.selectedPlan = 0;
        this.planState = 0;
        {
            final ViewTreeObserver vto = plan13Label.getViewTreeObserver();
            // Each label gets its own layout listener with index 0 for tv13 and 1 for tv12; these
            // listeners fire after layout passes of the view tree.
            vto.addOnGlobalLayoutListener(new LineCountListener(this, plan13Label, 0));
        }
        {
            final ViewTreeObserver vto = plan12Label.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new LineCountListener(this, plan12Label, 1));
        }

        registeredPriceView = this.findViewById(R.id.registered_p);
        registeredDateView = this.findViewById(R.id.registered_d);
        basicPriceView = this.findViewById(R.id.basic_price);

        // One listener class serves all buttons, and the integer 0 to 6 tells it which control was
        // tapped.
        this.findViewById(R.id.close).setOnClickListener(new SubsClickListener(this, 0));
        this.findViewById(R.id.restore).setOnClickListener(new SubsClickListener(this, 1));
        {
            final View b = this.findViewById(R.id.plan_p);
            b.setOnClickListener(new SubsClickListener(this, 2));
        }
        {
            final View b = this.findViewById(R.id.plan_d);
            b.setOnClickListener(new SubsClickListener(this, 3));
        }
        registeredPriceView.setOnClickListener(new SubsClickListener(this, 4));
        registeredDateView.setOnClickListener(new SubsClickListener(this, 5));
        this.findViewById(R.id.subs_google).setOnClickListener(new SubsClickListener(this, 6));

        final TableLayout tl = this.findViewById(R.id.tl);
        // Cleared first so the table holds only the rows built here.
        tl.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(tl.getContext());
        Set<String> purchasedIds = app.getActivityTracker().listener.getPurchasedIds();
        ArrayList<TreeNode> treeNodes = new ArrayList<>();
        ArrayList<TreeNode> benefits = new ArrayList<>();
        benefits.add(new FixedTreeNode(R.string.ben_duplicate, R.string.ben_duplicate_m, R.string.ben_duplicate_d));
        benefits.addAll(Arrays.asList(new ProductEntry[]{ItemList.removeAdsProduct, ItemList.infiniteStorageProduct}));
        benefits.add(new FixedTreeNode(R.string.ben_nof_custom, R.string.ben_nof_custom_m, R.string.ben_nof_custom_d));
        benefits.add(new FixedTreeNode(R.string.ben_hide_buttons, R.string.ben_hide_buttons_m, R.string.ben_hide_buttons_d));
        benefits.add(new FixedTreeNode(R.string.ben_copy_close, R.string.ben_copy_close_m, R.string.ben_copy_close_d));
        for (TreeNode root : benefits) {
            // Product benefits the user already owns are left out; the fixed benefits are always
            // listed.
            if ((root instanceof ProductEntry) && purchasedIds.contains(((ProductEntry) root).key)) {
                continue;
            }
            // The node list is reused for each root: it is cleared, filled by collectTree with
            // that root's nodes, and each node then becomes one row whose click handler holds it.
            treeNodes.clear();
            AppUtils.collectTree(root, treeNodes);
            for (TreeNode node : treeNodes) {
                if (!TextUtils.isEmpty(node.getKey()) && "".contains(node.getKey())) continue;
                ViewGroup tr = (ViewGroup) inflater.inflate(R.layout.gl_activity_subs_row_inf, tl, false);
                ((TextView) tr.findViewById(R.id.itv)).setText(node.getNameRes());
                tr.setOnClickListener(new ClickHandler(this, node, 0));
                tl.addView(tr);
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Unregisters from the billing controller before the base teardown.
        app.getActivityTracker().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Marks the pause so that the next onPrepare re-queries purchases.
        this.resumedFromBackground = true;
        super.onPause();
    }

}
