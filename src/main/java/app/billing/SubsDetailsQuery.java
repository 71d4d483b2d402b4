/*
 * Queues an asynchronous details lookup for every subscription id returned by the item list's
 * getSkus. Results share the in-app query's listener and staging map, and the queue waits until
 * that listener calls handleResponse.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;

public final class SubsDetailsQuery implements Runnable{
    public final BillingController controller;
    public SubsDetailsQuery(final BillingController controller){
        this.controller = controller;
    }

    @Override
    public final void run() {
        final QueryProductDetailsParams.Builder queryProductDetailsParamsBuilder = QueryProductDetailsParams.newBuilder();
        ArrayList<QueryProductDetailsParams.Product> products = new ArrayList<QueryProductDetailsParams.Product>();
        // Each id is cast to String, so getSkus must yield only strings.
        for(final Object sku : controller.host.itemList.getSkus())
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId((String) sku).setProductType(BillingClient.ProductType.SUBS).build());
        queryProductDetailsParamsBuilder.setProductList(products);
        controller.getClient().queryProductDetailsAsync(queryProductDetailsParamsBuilder.build(), controller.purchaseListener);
    }
}
