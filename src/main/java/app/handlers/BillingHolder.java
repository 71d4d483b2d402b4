/*
 * Runnable that carries a target object and an action number; run dispatches on that number to do
 * one small UI, ad or billing step on the target, cast to the type that case expects. Holders are
 * created so the step can be posted and run later on another thread. Some cases chain: action 13
 * posts a new holder with action 12 that wraps this one, and action 16 hands this holder to a
 * MultiCallback with number 13.
 */
package app.handlers;

import android.view.View;

import com.socdm.d.adgeneration.ADG;

import app.base.AppUtils;
import app.base.ProductCatalog;
import app.base.Utils;
import app.billing.BillingController;
import app.billing.ProductEntry;
import app.billing.UiNotifier;
import app.copyhistory.service.CopyMonitorService;
import app.copyhistory.service.ServiceHelper;
import app.accessibility.WorkRunner;
import app.dialog.InitStateDialog;
import app.dialog.MultiCallback;
import app.dialog.ProgressTask;
import app.dialog.SaveStateCheck;
import app.dialog.TabVisibleDialog;
import app.dialog.WinProcessDialog;
import app.dialog2.BaseDialogFragment;
import app.model.AttrUtils;
import app.ads.AdEntry;
import app.info2.ContextMenu;

import java.util.ArrayList;

import elsaren.copyhistory.App;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.R;
import elsaren.copyhistory.keep.ConfigCommon;
import elsaren.copyhistory.view.TreeView;
import elsaren.global.ads.AdHost2;
import elsaren.global.ads.AdItem;
import elsaren.global.ads.AdUnit;
import elsaren.global.ads.BannerAd;
import elsaren.global.screen.ActivityBase;
import elsaren.global.screen.JSubsActivity;

import org.apache.commons.io.IOUtils;

public final class BillingHolder implements Runnable {
    public final Object target;
    public final int action;

    public BillingHolder(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    /**
     * Fixed to action 8, so run reloads the AdHost2's ads; the boolean argument is not used.
     */
    public BillingHolder(AdHost2 adHost2, boolean b) {
        action = 8;
        target = adHost2;
    }

    @Override
    public final void run() {
        // Each action must be paired with a target of the matching type; any unlisted number falls
        // to the default case and is treated as a BaseDialogFragment to dismiss.
        switch (action) {
            case 0:
                ActivityBase resume = ((ActivityBase) target);
                resume.paused = false;
                ((App) resume.app).config = ConfigCommon.getInstance(((App) resume.app).pref0);
                if (resume.fileObserver != null) {
                    resume.fileObserver.startWatching();
                }
                // Removes from the front each time, so tasks queued while draining are also run
                // before the ads are touched.
                while (resume.pendingTasks.size() > 0) {
                    Runnable br = (Runnable) resume.pendingTasks.remove(0);
                    br.run();
                }
                AdHost2 adHost2 = resume.adManager;
                // Ad views are started and resumed only when the host has a banner area; entries
                // of kind 0 carry an ADG view that is started here.
                if (adHost2 != null && adHost2.hasBannerArea()) {
                    synchronized (adHost2.tracked) {
                        for (AdEntry born : adHost2.tracked)
                            switch (born.kind) {
                                case 0:
                                    ((ADG) born.payload).start();
                                    break;
                            }
                    }
                    if (adHost2.ads != null) {
                        for (Object ad : adHost2.ads) ((AdItem) ad).resume();
                    }
                    adHost2.onResume();
                }
                // Runs whenever an ad host exists, even without a banner area, passing whether
                // remove_ads is purchased to setBannerVisible.
                AdHost2 adHost = resume.adManager;
                if (adHost != null) {
                    adHost.setBannerHidden(((App) resume.app).hasSubscription("remove_ads"));
                }
                resume.onNewIntentExtra(resume.getIntent());
                // Broadcasts event 1 tagged with the hash of this activity's class name.
                resume.sendBroadcast(CopyMonitorService.eventWith(1, resume.getClass().getName().hashCode()));
                resume.onPrepare();
                break;
            case 1:
                JSubsActivity subsActivity = ((JSubsActivity) target);
                BillingController billingController = subsActivity.app.getActivityTracker();
                // The loading and progress views stay shown while the billing task queue is not
                // idle.
                boolean b = !billingController.taskQueue.isIdle();
                Utils.setVisible(subsActivity.loadingView, b);
                Utils.setVisible(subsActivity.progressView, b);
                int n = billingController.getPurchaseState("premium");
                // vip stays 1 when no extra product is in state 3 or 2.
                int vip = 1;
                ArrayList<ProductEntry> products = ProductCatalog.premiumExtraProducts();
                // first product in state 3 wins; otherwise the first one in state 2
                search:
                {
                    for (ProductEntry name : products) {
                        if (AttrUtils.intEquals(3, billingController.getPurchaseState(name.key))) {
                            vip = billingController.getPurchaseState(name.key);
                            break search;
                        }
                    }
                    for (ProductEntry name : products) {
                        if (AttrUtils.intEquals(2, billingController.getPurchaseState(name.key))) {
                            vip = billingController.getPurchaseState(name.key);
                            break;
                        }
                    }
                }
                // The hide mode given to showState is INVISIBLE, which keeps layout space, when
                // premium or the chosen extra product is active per AppUtils.isActiveState, and
                // GONE otherwise.
                final int gone = AppUtils.isActiveState(n) || AppUtils.isActiveState(vip) ? View.INVISIBLE : View.GONE;
                subsActivity.setPlanLabel(subsActivity.registeredPriceView, n, gone);
                subsActivity.setPlanLabel(subsActivity.registeredDateView, vip, gone);
                subsActivity.basicPriceView.setText(billingController.getPriceText("premium"));
                break;
            case 2:
                ProgressTask progress = (ProgressTask) target;
                // The shared StringBuilder is emptied first so each refresh writes exactly two
                // lines: the processed row count, then the destination path.
                progress.text.setLength(0);
                progress.text.append(progress.owner.getLabel(R.string.num_row_proc)).append(" : ").append(progress.rowCount).append(IOUtils.LINE_SEPARATOR);
                progress.text.append(progress.owner.getLabel(R.string.dest)).append(" : ").append((progress.owner).target.path);
                progress.owner.statusView.setText(progress.text);
                break;
            case 3:
                final InitStateDialog dlg = (InitStateDialog) target;
                // The rows are fully opaque when initSet is on and dimmed to 0.4 alpha otherwise.
                dlg.layout.setAlpha(dlg.app.config.initSet ? 1.0f : 0.4f);
                break;
            case 4:
                ((TabVisibleDialog) target).activity.mainTab.updateVisibility();
                break;
            case 5:
                WinProcessDialog dialog3 = (WinProcessDialog) target;
                dialog3.updatePathText(dialog3.app);
                break;
            case 6:
                ((HistoryController) target).searchBox.requestFocus();
                break;
            case 7:
                ((BannerAd) target).resetBanner();
                break;
            case 8:
                ((AdHost2) target).refreshAds();
                break;
            case 9:
                AdUnit adUnit = (AdUnit) target;
                if (adUnit.shownAt != 0L) {
                    // Elapsed whole seconds since shownAt: shown 20500 ms ago gives 20, which
                    // reaches the 15 second threshold and is tracked.
                    int currentTimeMillis = (int) ((System.currentTimeMillis() - adUnit.shownAt) / 1000L);
                    // shownAt is zeroed before tracking so the same showing is reported at most
                    // once.
                    adUnit.shownAt = 0L;
                    if (currentTimeMillis >= 15) {
                        adUnit.app.secondaryLoader.logEvent2("j_slow_load", adUnit, new SaveStateCheck(this, currentTimeMillis, 2));
                    }
                }
                break;
            case 10:
                ((BannerAd) ((AdItem) target).owner).resetBanner();
                break;
            case 11:
                ((ContextMenu) target).update();
                break;
            case 12:
                ((WorkRunner) ((BillingHolder) target).target).owner.stop();
                break;
            case 13:
                ServiceHelper helper = ((WorkRunner) target).owner;
                helper.start();
                // Finishing is posted to the main handler, so it runs after start returns, on that
                // handler's thread.
                WorkRunner.mainHandler.post(new BillingHolder(this, 12));
                break;
            case 14:
                ((TreeView) target).fullScroll(66);
                break;
            case 15:
                final BillingController ctrl = ((UiNotifier) target).controller;
                // The subscription screen opens only if subsOpen is still set when this runs.
                if (ctrl.subsOpen) {
                    JSubsActivity.startSubsScreen(ctrl.activity);
                }
                break;
            case 16:
                final BillingController controller = (BillingController) target;
                // Drops cached purchases before starting a new client connection, whose callback
                // is a MultiCallback with number 13 wrapping this holder.
                controller.purchaseCache.clearCaches();
                controller.getClient().startConnection(new MultiCallback(this, 13));
                break;
            default:
                ((BaseDialogFragment) target).dismissSafely();
                break;
        }
    }
}
