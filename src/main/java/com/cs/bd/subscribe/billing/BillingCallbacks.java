package com.cs.bd.subscribe.billing;

import com.cs.bd.subscribe.StatusCode;

import java.util.List;

/**
 * 应用内支付客户端的回调
 */
public class BillingCallbacks {

    public interface PurchaseListener {
        void onQueryPurchasesFinished(PurchaseResult result);
    }

    /**
     * A failed setup is reported through onQueryPurchasesFinished, so these listeners get one
     * answer either way.
     */
    public interface SetupListener extends PurchaseListener {
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(PurchaseResult result);
    }

    public interface SkuDetailsListener {
        /**
         * BillingClient always passes a list, empty when there are no details.
         */
        void onSkuDetailsResponse(StatusCode result, List<SkuDetails> skuDetailsList);
    }
}
