package app.billing;

import com.android.billingclient.api.Purchase;

import app.util.AttrUtils;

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
        synchronized(controller.purchaseCache.store){
            for(final Purchase purchase : (Collection<Purchase>) ((HashMap) controller.purchaseCache.store).values())
                if(AttrUtils.matchesState(2, BillingController.purchaseStateOf(purchase))){
                    controller.host.registry.addEncrypted(purchasedSkuIds, BillingController.firstProductId(purchase));
                    final ProductEntry entry = (ProductEntry) ((HashMap) controller.host.itemList.entries).get(BillingController.firstProductId(purchase));
                    controller.host.registry.addEncrypted(purchasedSkuIds, entry != null ? entry.label : null);
                }
        }
        ((App) controller.host).v.msChkBuy = System.currentTimeMillis();
        ((App) controller.host).v.pur = purchasedSkuIds;
        if(!((App) controller.host).v.pured && controller.host.registry.canApply(((App) controller.host).v, false, "any_subs"))
            ((App) controller.host).v.pured = true;
        if(controller.activity != null)
            controller.activity.G();
        controller.handleResponse(0);
    }
}
