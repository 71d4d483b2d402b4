/*
 * Turns the current run's staged purchases into entitlement state. It collects each purchased
 * product id and its entry label through the registry, stores that set and the check time in the
 * app config, and sets the pured flag once the registry accepts it. It then lets the current
 * activity rebuild its views before the queue moves on.
 */
package app.billing;

import com.android.billingclient.api.Purchase;

import app.model.AttrUtils;

import elsaren.copyhistory.App;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

public final class PurchaseRefresher implements Runnable{
    public final BillingController controller;
    public PurchaseRefresher(final BillingController controller){
        this.controller = controller;
    }

    @Override
    public final void run(){
        final HashSet<String> purchasedSkuIds = new HashSet<String>();
        // Runs before the merge step, so it reads the staging store rather than the published one.
        synchronized(controller.purchaseCache.store){
            for(final Purchase purchase : (Collection<Purchase>) ((HashMap) controller.purchaseCache.store).values())
                if(AttrUtils.intEquals(2, BillingController.purchaseStateOf(purchase))){
                    controller.host.registry.addEncrypted(purchasedSkuIds, BillingController.firstProductId(purchase));
                    final ProductEntry entry = (ProductEntry) ((HashMap) controller.host.itemList.items).get(BillingController.firstProductId(purchase));
                    // When the id has no entry in itemList.items, null is passed instead of a
                    // label.
                    controller.host.registry.addEncrypted(purchasedSkuIds, entry != null ? entry.label : null);
                }
        }
        ((App) controller.host).config.msChkBuy = System.currentTimeMillis();
        ((App) controller.host).config.pur = purchasedSkuIds;
        // pured is only switched on here, never back off.
        if(!((App) controller.host).config.pured && controller.host.registry.canApply(((App) controller.host).config, false, "any_subs"))
            ((App) controller.host).config.pured = true;
        if(controller.activity != null)
            controller.activity.onInitViews();
        controller.handleResponse(0);
    }
}
