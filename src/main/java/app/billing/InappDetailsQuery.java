/*
 * Queues an asynchronous details lookup for the two in-app products listed in ItemList; the
 * controller's purchaseListener stages the response and advances the queue.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryProductDetailsParams;

import elsaren.copyhistory.ItemList;

import java.util.ArrayList;
import java.util.Arrays;

/** 查询 IN_APP 类型商品详情，结果由 purchaseListener 写入 purchaseCache.owner。 */
public final class InappDetailsQuery implements Runnable{
    public final BillingController controller;
    public InappDetailsQuery(final BillingController controller){
        this.controller = controller;
    }

    @Override
    public final void run() {
        final QueryProductDetailsParams.Builder queryProductDetailsParamsBuilder = QueryProductDetailsParams.newBuilder();
        ArrayList<QueryProductDetailsParams.Product> products = new ArrayList<QueryProductDetailsParams.Product>();
        final ArrayList<String> skus = new ArrayList<String>();
        // Product ids come from the entries' keys, the same keys getPurchasedIds compares against
        // purchases.
        for(final ProductEntry entry : Arrays.asList(new ProductEntry[]{ItemList.removeAdsProduct, ItemList.infiniteStorageProduct}))
            skus.add(entry.key);
        for(final String sku : skus)
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(BillingClient.ProductType.INAPP).build());
        queryProductDetailsParamsBuilder.setProductList(products);
        // Returns at once; the step counts as finished only when the listener calls
        // handleResponse.
        controller.getClient().queryProductDetailsAsync(queryProductDetailsParamsBuilder.build(), controller.purchaseListener);
    }
}
