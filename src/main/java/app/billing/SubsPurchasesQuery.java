/*
 * Asks the client for owned subscriptions. The answer goes to a MultiCallback built from this step
 * and the number 15, and the queue waits on this step until handleResponse is called.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryPurchasesParams;

import app.dialog.MultiCallback;

public final class SubsPurchasesQuery implements Runnable{
    public final BillingController controller;
    public SubsPurchasesQuery(final BillingController controller){
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.getClient().queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), new MultiCallback(this, 15));
    }
}
