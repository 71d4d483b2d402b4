/*
 * Coordinates Google Play Billing. It owns a lazily built BillingClient, two caches, and a queue
 * of Runnable steps that connect, query product details and owned purchases, publish the results,
 * and then notify screens or launch a purchase. loadAll, tryStart and purchase each attach an
 * activity and enqueue a chain of steps. The queue advances only when handleResponse receives code
 * 0; any other code clears it and may show an error. Query results land first in purchaseCache,
 * and the merge step copies them into productDetailsCache, which the price and state lookups read.
 */
package app.billing;

import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import app.base.BaseApplication;
import app.core.AdCoordinator;
import app.copyhistory.service.CommandCallbacks;
import app.filelock.DbGuard;
import app.handlers.BillingHolder;
import app.handlers.DelayedAction;
import app.handlers.TickAnimator;

import elsaren.copyhistory.R;
import elsaren.global.screen.ActivityBase;
import elsaren.global.screen.JSubsActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * BillingController
 *
 * 负责订阅/内购流程：维护 BillingClient、商品详情与购买记录缓存，
 * 并通过任务队列依次执行连接、查询、刷新与下单步骤。
 */

public final class BillingController{
    /**
     * Application object that supplies the main-thread handler, localized strings, item list,
     * registry and config the steps use; it is also the Context handed to the BillingClient
     * builder.
     */
    public final BaseApplication host;
    /**
     * Activity most recently accepted by attach; the launch step passes it to launchBillingFlow,
     * and the refresh and notify steps call back into it.
     */
    public ActivityBase activity;
    /**
     * Ordered step list whose head is the step currently running; handleResponse removes the head
     * when that step reports success.
     */
    public final DbGuard taskQueue;
    /**
     * Every activity attached and not yet removed, guarded by its own monitor; when it becomes
     * empty, removeActivity closes the client.
     */
    public final HashSet<ActivityBase> activities = new HashSet<ActivityBase>();
    public BillingClient client;
    /**
     * Published cache: owner maps product id to ProductDetails and store maps product id to
     * Purchase, both filled by the merge step from purchaseCache.
     */
    public final AdCoordinator productDetailsCache = new AdCoordinator(8);
    /**
     * Staging cache with the same layout: owner receives ProductDetails from the details queries
     * and store receives Purchase records from onPurchasesQueried during a run.
     */
    public final AdCoordinator purchaseCache = new AdCoordinator(8);

    /**
     * Product id chosen by purchase(); the launch step looks its details up by this id and
     * launches nothing when it is empty.
     */
    public String pendingProductId;
    /**
     * Whether handleResponse shows a message for a failure code; set on every successful attach
     * and kept for the whole chain.
     */
    public boolean showErrors;
    /**
     * Set once a merge step has published the caches; after that, loadAll opens the subscription
     * screen without querying again.
     */
    public boolean subsOpen = false;

    public final CommandCallbacks acknowledgeListener = new CommandCallbacks();
    public final BillingHolder startConnectionTask = new BillingHolder(this, 16);
    /**
     * Receives the responses of both details queries, so INAPP and SUBS results go into one
     * staging map.
     */
    public final BillingListener purchaseListener = new BillingListener(this);
    public final InappDetailsQuery queryInappDetails = new InappDetailsQuery(this);
    public final SubsDetailsQuery querySubsDetails = new SubsDetailsQuery(this);
    public final InappPurchasesQuery queryInappPurchases = new InappPurchasesQuery(this);
    public final SubsPurchasesQuery querySubsPurchases = new SubsPurchasesQuery(this);
    public final PurchaseRefresher refreshPurchases = new PurchaseRefresher(this);
    public final CacheMerger restoreCaches = new CacheMerger(this); // 合并purchaseCache
    public final UiNotifier notifyUi = new UiNotifier(this); // 通知UI
    public final PurchaseLauncher purchaseFlow = new PurchaseLauncher(this); // 下单

    public final BillingListener listener = new BillingListener(this);

    /**
     * Builds the queue with this controller as owner and an empty list; handleResponse later casts
     * the owner back to call finishAll.
     */
    public BillingController(final BaseApplication host){
        final DbGuard queue = new DbGuard();
        queue.owner = this;
        queue.tasks = new ArrayList<Runnable>();
        this.taskQueue = queue;
        this.host = host;
    }

    // ================================================================
    // formatPrice(ProductDetails) → String — price format
    //   → 遍历 pricingPhases 找到 priceAmountMicros > 0 的 phase
    //   → getFormattedPrice()；否则取一次性购买价格，缺失时返回 "loading"
    // ================================================================
    public static String formatPrice(final ProductDetails productDetails){
        // Scans every pricing phase of every subscription offer and returns the first with a
        // positive amount, which skips free-trial phases. For example, phases of 0 and 4990000
        // micros yield the second phase's formatted price. Null offer lists, offers and phase
        // lists count as empty; productDetails itself must not be null.
        for(final ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails : (((productDetails.getSubscriptionOfferDetails() == null) ? Collections.<ProductDetails.SubscriptionOfferDetails>emptyList() : productDetails.getSubscriptionOfferDetails())))
            for(final ProductDetails.PricingPhase phase : (((subscriptionOfferDetails == null) ? Collections.<ProductDetails.PricingPhase>emptyList() : (((subscriptionOfferDetails.getPricingPhases() == null) ? Collections.<ProductDetails.PricingPhase>emptyList() : (((subscriptionOfferDetails.getPricingPhases().getPricingPhaseList() == null) ? Collections.<ProductDetails.PricingPhase>emptyList() : subscriptionOfferDetails.getPricingPhases().getPricingPhaseList())))))))
                if(phase.getPriceAmountMicros() > 0L){
                    return phase.getFormattedPrice();
                }
        final ProductDetails.OneTimePurchaseOfferDetails oneTimeOffer = productDetails.getOneTimePurchaseOfferDetails();
        // No paid subscription phase and no one-time offer, so the placeholder text is returned.
        if(oneTimeOffer == null){
            return "loading";
        }
        return oneTimeOffer.getFormattedPrice();
    }

    // ================================================================
    // 把 Play Billing 的 Purchase → 内部购买状态码（1=无, 2=已购买, 3=等待中）
    // ================================================================
    public static int purchaseStateOf(final Purchase purchase){
        // Maps the library state PURCHASED (1) to 2 and PENDING (2) to 3; a null purchase or any
        // other state, such as UNSPECIFIED (0), gives 1.
        if(purchase != null){
            switch(purchase.getPurchaseState()){
                case 1:{
                    return 2;// 已购买
                }
                case 2:{
                    return 3;// 等待中
                }
            }
        }
        return 1;// 无
    }

    // ================================================================
    // firstProductId(Purchase) → String
    //   → purchase.getProducts().get(0)，为空时返回 ""
    // ================================================================
    public static String firstProductId(final Purchase purchase){
        // purchase must not be null; a purchase with no product ids yields an empty string.
        final List<String> products = purchase.getProducts();
        if(products != null && products.size() > 0){
            return products.get(0);
        }
        return "";
    }

    // ================================================================
    // acknowledge(Purchase) — purchase acknowledgement
    //   → 检查 purchaseState == PURCHASED && !isAcknowledged
    //   → AcknowledgePurchaseParams → acknowledgePurchase()
    // ================================================================
    public final void acknowledge(final Purchase purchase){
        // Only purchased records that are not yet acknowledged trigger a call, so pending and
        // already acknowledged purchases are skipped; the result goes to acknowledgeListener.
        if(purchase != null && purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()){
            final AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            this.getClient().acknowledgePurchase(params, this.acknowledgeListener);
        }
    }

    // ================================================================
    // getClient() -> BillingClient -- billing client
    //   → 首次调用时创建并缓存
    // ================================================================
    public final BillingClient getClient() {
        BillingClient client;
        // Built on first use and kept until removeActivity drops it. Purchase updates go to a
        // fresh BillingListener for this controller, and pending purchases are enabled for
        // one-time products.
        if ((client = this.client) == null) {
            client = BillingClient.newBuilder(this.host)
                .setListener(new BillingListener(this))
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
            this.client = client;
        }
        return client;
    }

    // ================================================================
    // removeActivity(ActivityBase)
    //   → 最后一个 activity 移除时断开连接，并清空 host.activityTracker
    // ================================================================
    public final void removeActivity(final ActivityBase activity_base) {
        int i;
        // The size is read inside the lock, so the zero check matches the removal just made.
        synchronized (this.activities) {
            this.activities.remove(activity_base);
            i = this.activities.size();
        }
        if (i == 0) {
            // The client is closed and dropped only if it is ready; after a drop, the next
            // getClient call builds a new one.
            if (this.getClient().isReady()) {
                this.getClient().endConnection();
                this.client = null;
            }
            // Cleared whenever the last activity leaves, whether or not a client was connected.
            this.host.activityTracker = null;
        }
    }

    // ================================================================
    // onPurchasesQueried(BillingResult, List)
    //   → 把查询到的购买记录按商品 ID 写入 purchaseCache.store，并逐条确认
    // ================================================================
    public final void onPurchasesQueried(final BillingResult result, final List<Purchase> purchases) {
        // Only an OK result fills the staging store; either way handleResponse gets the code, so a
        // failed query clears the rest of the queue.
        if (result.getResponseCode() == 0) {
            synchronized (this.purchaseCache.store) {
                for (final Purchase purchase : ((purchases == null) ? Collections.<Purchase>emptyList() : purchases)) {
                    // A purchase covering several products is stored once under each of its ids,
                    // all pointing to the same record.
                    for (final String productId : purchase.getProducts()) {
                        ((HashMap) this.purchaseCache.store).put(productId, purchase);
                    }
                    this.acknowledge(purchase);
                }
            }
        }
        this.handleResponse(result.getResponseCode());
    }

    // ================================================================
    // handleResponse(int) — business logic gate
    //   → 0：出队并执行下一步，队列为空时通知界面刷新
    //   → 其他：清空队列，按 BillingResponseCode 提示错误
    // ================================================================
    public final void handleResponse(final int code) {
        // Code 0 means the head step finished: it is removed and the new head, if any, runs.
        // Otherwise the queue is empty and every live activity is told to refresh.
        if (code == 0) {
            final DbGuard queue = this.taskQueue;
            final Runnable next;
            synchronized ((ArrayList) queue.tasks) {
                if (((ArrayList) queue.tasks).size() > 0) {
                    ((ArrayList) queue.tasks).remove(0);
                }
                if (((ArrayList) queue.tasks).size() > 0) {
                    next = (Runnable) ((ArrayList) queue.tasks).get(0);
                } else {
                    next = null;
                }
            }
            if (next == null) {
                queue.count = 0;
                ((BillingController) queue.owner).finishAll();
            } else {
                // The next step runs after the list lock is released. A step that finishes
                // synchronously, such as the merge or refresh step, calls back into this method
                // from inside run, so one chain can nest several calls deep.
                next.run();
            }
            return;
        }
        // Any non-OK code drops the remaining steps before any message is considered.
        this.taskQueue.reset();
        if (this.showErrors) {
            switch (code) {
                // Codes without their own case show the generic message; examples are 6 (ERROR),
                // which the launch step reports, and 2 (SERVICE_UNAVAILABLE).
                default: {
                    this.showMessage(R.string.gl_bill_error4);
                    break;
                }
                // 3 is BILLING_UNAVAILABLE; besides its message, a DelayedAction built with 6 is
                // posted to the main thread.
                case 3: {
                    this.showMessage(R.string.gl_bill_error1);
                    this.host.mainHandler.post(new DelayedAction(this, 6));
                    break;
                }
                case 4: {
                    this.showMessage(R.string.gl_bill_error2);
                    break;
                }
                // USER_CANCELED, DEVELOPER_ERROR, ITEM_ALREADY_OWNED and ITEM_NOT_OWNED end the
                // run silently.
                case 1:
                case 5:
                case 7:
                case 8: {
                    break;
                }
                // -2 is FEATURE_NOT_SUPPORTED.
                case -2: {
                    this.showMessage(R.string.gl_bill_error3);
                    break;
                }
            }
        }
    }

    // ================================================================
    // loadAll(ActivityBase) -> void -- load all(subscription data)
    //   → 数据已就绪时直接打开订阅界面，否则排队执行全部查询步骤
    // ================================================================
    public final void loadAll(final ActivityBase activity_base) {
        // After a merge has published data, the screen opens at once with no queue run.
        if (this.subsOpen) {
            JSubsActivity.startSubsScreen(activity_base);
            return;
        }
        // Errors are shown for this run; if attach refuses, because the activity is null or the
        // queue is not idle, nothing is queued.
        if (this.attach(activity_base, true)) {
            // Full chain: connect, both details queries, both purchase queries, refresh, merge,
            // then notify the UI.
            this.taskQueue.enqueue(
                    this.startConnectionTask,
                    this.queryInappDetails,
                    this.querySubsDetails,
                    this.queryInappPurchases,
                    this.querySubsPurchases,
                    this.refreshPurchases,
                    this.restoreCaches,
                    this.notifyUi
            );
        }
    }

    // ================================================================
    // showMessage(int)
    //   → 主线程发 TickAnimator 弹出提示
    // ================================================================
    public final void showMessage(final int resId) {
        // Posted through the main handler, so the message appears on the main thread whichever
        // thread reports the error.
        this.host.mainHandler.post(new TickAnimator(this, resId, 2));
    }

    // ================================================================
    // getPriceText(String skuId) — price text
    //   → 取缓存 ProductDetails，通过 formatPrice 格式化价格字符串
    //   → 如果缓存为空，返回 "loading"
    // ================================================================
    public final String getPriceText(final String sku) {
        final String priceText;
        // Reads the published map, so before the first merge every id gives "loading".
        synchronized (this.productDetailsCache.owner) {
            final ProductDetails productDetails = (ProductDetails) ((HashMap) this.productDetailsCache.owner).get(sku);
            if (productDetails == null) {
                priceText = "loading";
            } else {
                final String formatPrice = formatPrice(productDetails);
                final String month = this.host.getLocalizedString(R.string.gl_subs_month);
                // The month label is added for any cached product; a formatted price P becomes "P
                // / " followed by the localized month word.
                priceText = formatPrice + " / " + month;
            }
        }
        return priceText;
    }

    // ================================================================
    // finishAll()
    //   → 通知所有未销毁的 activity 刷新 UI
    // ================================================================
    public final void finishAll() {
        // Runs when the queue empties or a purchase update ends; each activity that is not gone
        // gets onPostSetup while the set is locked.
        synchronized (this.activities) {
            for (final ActivityBase activity_base : this.activities) {
                if (activity_base.isGone()) {
                    continue;
                }
                activity_base.onPostSetup();
            }
        }
    }

    // ================================================================
    // tryStart(ActivityBase, boolean) — business logic gate
    //   → 排队执行连接、查询与缓存合并步骤（不通知 UI）
    // ================================================================
    public final boolean tryStart(final ActivityBase activity_base, final boolean showErrors) {
        // Same chain as loadAll without the final notify step; returns false when attach refuses,
        // otherwise whatever enqueue returns.
        if (this.attach(activity_base, showErrors)) {
            return this.taskQueue.enqueue(
                    this.startConnectionTask,
                    this.queryInappDetails,
                    this.querySubsDetails,
                    this.queryInappPurchases,
                    this.querySubsPurchases,
                    this.refreshPurchases,
                    this.restoreCaches
            );
        }
        return false;
    }

    // ================================================================
    // purchase(ActivityBase, String)
    //   → 详情已缓存则直接下单，否则先查询再下单
    // ================================================================
    public final void purchase(final ActivityBase activity, final String sku) {
        // Purchases always show errors; a refused attach drops the request without storing the id.
        if (!this.attach(activity, true)) {
            return;
        }
        // Stored before queuing, because the launch step reads the id only when it runs, possibly
        // after several queries.
        this.pendingProductId = sku;
        final boolean hasCache;
        synchronized (this.productDetailsCache.owner) {
            hasCache = ((HashMap) this.productDetailsCache.owner).get(sku) != null;
        }
        // With details already published, only the launch step is queued; otherwise the full query
        // chain runs first, so the id can be found after the merge.
        if (hasCache) {
            this.taskQueue.enqueue(this.purchaseFlow);
        } else {
            this.taskQueue.enqueue(
                    this.startConnectionTask,
                    this.queryInappDetails,
                    this.querySubsDetails,
                    this.queryInappPurchases,
                    this.querySubsPurchases,
                    this.refreshPurchases,
                    this.restoreCaches,
                    this.purchaseFlow
            );
        }
    }

    // ================================================================
    // getPurchaseState(String skuId) — look up purchase state
    //   → 从 productDetailsCache.store 中按 SKU 匹配购买记录，解析购买状态码
    // ================================================================
    public final int getPurchaseState(final String sku) {
        // Scans published purchases and returns the state of the first whose first product id
        // equals sku; a purchase with several products matches only on its first id.
        synchronized (this.productDetailsCache.store) {
            for (final Purchase purchase : (Collection<Purchase>) ((HashMap) this.productDetailsCache.store).values()) {
                if (TextUtils.equals(sku, firstProductId(purchase))) {
                    return purchaseStateOf(purchase);
                }
            }
        }
        // No match, or nothing merged yet, reads as no purchase.
        return 1;
    }

    // ================================================================
    // attach(ActivityBase, boolean) — business logic gate
    //   → 绑定当前承接 Billing 操作的 activity，校验前置条件
    // ================================================================
    public final boolean attach(final ActivityBase activity, final boolean showErrors) {
        // A null activity or a non-idle queue is refused. On success, the activity becomes the
        // current one and joins the set, and its error flag applies to the whole chain.
        if (activity != null && this.taskQueue.isIdle()) {
            this.activity = activity;
            synchronized (this.activities) {
                this.activities.add(activity);
            }
            this.showErrors = showErrors;
            return true;
        }
        return false;
    }
}
