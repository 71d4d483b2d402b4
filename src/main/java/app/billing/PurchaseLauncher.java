/*
 * Last step of a purchase chain: it looks up the pending product's published details, picks a
 * subscription offer token and launches the Play checkout on the current activity. Whatever
 * happens, it reports exactly one code to handleResponse, so the queue ends or moves on.
 */
package app.billing;

import android.text.TextUtils;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;


import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 下单步骤：若商品详情已缓存则启动结账流程。
 * 由 {@link BillingController} 在两次调度中复用。
 */
public final class PurchaseLauncher implements Runnable{
    public final BillingController controller;
    public PurchaseLauncher(final BillingController controller){
        this.controller = controller;
    }

    @Override
    public final void run(){
        // Stays 6, the library's ERROR code, unless the flow is launched; a missing id, a gone
        // activity or uncached details therefore reach handleResponse as an error.
        int response = 6;
        if(!TextUtils.isEmpty(controller.pendingProductId) && controller.activity != null && !controller.activity.isGone()){
            ProductDetails productDetails = null;
            // Reads the published cache, so details staged but not yet merged are not seen.
            synchronized(controller.productDetailsCache.owner){
                productDetails = (ProductDetails) ((HashMap) controller.productDetailsCache.owner).get(controller.pendingProductId);
            }
            if(productDetails != null){
                // 优先选用含免费阶段的优惠；否则使用最后一个优惠
                String offerToken = "";
                final List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = productDetails.getSubscriptionOfferDetails();
                // The token follows each offer in turn, and the loop stops at the first offer with
                // a phase of zero or fewer micros. For offers A (all paid) and B (free trial
                // first), B's token is used; with only paid offers, the last offer's token
                // remains.
                offers:
                for(final ProductDetails.SubscriptionOfferDetails offer : (((offerDetailsList == null) ? Collections.<ProductDetails.SubscriptionOfferDetails>emptyList() : offerDetailsList))){
                    offerToken = offer.getOfferToken();
                    for(final ProductDetails.PricingPhase phase : (((offer == null) ? Collections.<ProductDetails.PricingPhase>emptyList() : (((offer.getPricingPhases() == null) ? Collections.<ProductDetails.PricingPhase>emptyList() : (((offer.getPricingPhases().getPricingPhaseList() == null) ? Collections.<ProductDetails.PricingPhase>emptyList() : offer.getPricingPhases().getPricingPhaseList())))))))
                        if(phase.getPriceAmountMicros() <= 0L){
                            offerToken = offer.getOfferToken();
                            break offers;
                        }
                }
                // Products without subscription offers, such as one-time items, leave the token
                // empty, so no flow starts and code 6 is reported.
                if(!TextUtils.isEmpty(offerToken)){
                    final BillingFlowParams.ProductDetailsParams detailsParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(offerToken).build();
                    final ArrayList<BillingFlowParams.ProductDetailsParams> paramsList = new ArrayList<BillingFlowParams.ProductDetailsParams>();
                    paramsList.add(detailsParams);
                    final BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(paramsList).build();
                    // This code only covers starting the flow; the purchase outcome arrives later
                    // in the client's onPurchasesUpdated listener.
                    response = controller.getClient().launchBillingFlow(controller.activity, flowParams).getResponseCode();
                }
            }
        }
        controller.handleResponse(response);
    }
}
