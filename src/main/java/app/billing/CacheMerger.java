/*
 * Publishes one run's staged data. It calls clearCaches on the published cache and copies the
 * staged product details and purchases over it, so equal ids overwrite. It then marks the
 * subscription data as ready for loadAll and reports success so the queue moves on.
 */
package app.billing;

import app.core.AdCoordinator;

import java.util.HashMap;

/**
 * 把 purchaseCache 中暂存的商品详情与购买记录合并进 productDetailsCache，
 * 并标记数据已就绪。
 */
public final class CacheMerger implements Runnable{
    public final BillingController controller;
    public CacheMerger(final BillingController controller){
        this.controller = controller;
    }

    @Override
    public final void run(){
        controller.productDetailsCache.clearCaches();
        final AdCoordinator purchaseCache = controller.purchaseCache;
        final AdCoordinator productDetailsCache = controller.productDetailsCache;
        synchronized(productDetailsCache.owner) {
            ((HashMap) productDetailsCache.owner).putAll((HashMap) purchaseCache.owner);
        }
        synchronized(productDetailsCache.store) {
            ((HashMap) productDetailsCache.store).putAll((HashMap) purchaseCache.store);
        }
        controller.subsOpen = true;
        controller.handleResponse(0);
    }
}
