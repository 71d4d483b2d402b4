/*
 * Asks the client for owned in-app purchases. The answer goes to a MultiCallback built from this
 * step and the number 14, and the queue stays on this step until handleResponse is called.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryPurchasesParams;

import app.dialog.MultiCallback;

public final class InappPurchasesQuery implements Runnable{
    public final BillingController controller;
    public InappPurchasesQuery(final BillingController controller){
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.getClient().queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new MultiCallback(this, 14));
    }
}
