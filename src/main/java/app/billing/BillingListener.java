/*
 * Handles two kinds of billing results for one controller. Product detail responses are staged in
 * the controller's purchaseCache before the queue advances. Purchase updates are acknowledged and
 * then trigger a fresh query chain, or else a direct UI refresh. getPurchasedIds reads the
 * published purchases to report which of the two in-app products are owned.
 */
package app.billing;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsResult;

import app.model.AttrUtils;

import elsaren.copyhistory.ItemList;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 同时实现 PurchasesUpdatedListener 与 ProductDetailsResponseListener：
 * 响应购买更新与商品详情查询结果。
 */
public final class BillingListener implements PurchasesUpdatedListener, ProductDetailsResponseListener{
    public final BillingController controller;

    public BillingListener(BillingController controller){
        this.controller = controller;
    }

    // 返回两个内购商品中已购买的商品 ID
    public LinkedHashSet getPurchasedIds(){
        // Only ItemList.removeAdsProduct and infiniteStorageProduct are checked; the set keeps
        // that order and holds each owned id once.
        final List<ProductEntry> entries = Arrays.asList(new ProductEntry[]{ItemList.removeAdsProduct, ItemList.infiniteStorageProduct});
        final LinkedHashSet<String> ids = new LinkedHashSet<>();
        for(final ProductEntry entry : ((entries == null) ? Collections.<ProductEntry>emptyList() : entries)){
            synchronized(controller.productDetailsCache.store){
                for(final Purchase purchase : (Collection<Purchase>) ((HashMap) controller.productDetailsCache.store).values()){
                    // Internal state 2 is purchased, so pending records are not counted.
                    if(AttrUtils.intEquals(2, BillingController.purchaseStateOf(purchase)) && TextUtils.equals(entry.key, BillingController.firstProductId(purchase))){
                        ids.add(BillingController.firstProductId(purchase));
                    }
                }
            }
        }
        return ids;
    }


    @Override
    public void onProductDetailsResponse(final BillingResult result, final QueryProductDetailsResult qpdr) {
        // Only an OK response stages details, keyed by product id; the code reaches handleResponse
        // either way, so a failed query ends the chain.
        if(result.getResponseCode() == BillingClient.BillingResponseCode.OK){
            synchronized(controller.purchaseCache.owner) {
                final List<ProductDetails> productDetailsList = qpdr.getProductDetailsList();
                for (final ProductDetails productDetails : ((productDetailsList == null) ? Collections.<ProductDetails>emptyList() : productDetailsList))
                    ((HashMap) controller.purchaseCache.owner).put(productDetails.getProductId(), productDetails);
            }
        }
        controller.handleResponse(result.getResponseCode());
    }

    @Override
    public void onPurchasesUpdated(final BillingResult result, final List<Purchase> purchases) {
        switch(result.getResponseCode()){
            // Each returned purchase is acknowledged before a new chain reloads the caches with
            // errors shown.
            case BillingClient.BillingResponseCode.OK:
                for(final Purchase purchase : (((purchases == null) ? Collections.<Purchase>emptyList() : purchases)))
                    controller.acknowledge(purchase);
                // If attach refuses, because no activity is set or the queue is not idle, the
                // screens are refreshed directly instead.
                if(controller.tryStart(controller.activity, true)){
                    return;
                }
                controller.finishAll();
                return;
            // Cancels and other failures only refresh the attached screens; no message is shown
            // here.
            case BillingClient.BillingResponseCode.USER_CANCELED:
                controller.finishAll();
                return;
            default:
                controller.finishAll();
        }
    }

}
