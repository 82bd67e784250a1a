package com.cs.bd.subscribe.billing;

/**
 * 商品信息
 */
public class SkuDetails {
    /**
     * Package access lets BillingClient hand the library object to the purchase flow.
     */
    final com.android.billingclient.api.SkuDetails details;

    SkuDetails(com.android.billingclient.api.SkuDetails details) {
        this.details = details;
    }

    public String getSku() {
        return details.getSku();
    }
}
