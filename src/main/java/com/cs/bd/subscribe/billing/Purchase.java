package com.cs.bd.subscribe.billing;

/**
 * 一笔已验证签名的订单, 带上它的商品类型(subs/inapp)
 */
public class Purchase {
    private final com.android.billingclient.api.Purchase purchase;
    private final String skuType;

    /**
     * Only classes of the billing package build these, after signature checks.
     */
    Purchase(com.android.billingclient.api.Purchase purchase, String skuType) {
        this.purchase = purchase;
        this.skuType = skuType;
    }

    public String getSku() {
        return purchase.getSku();
    }

    public String getOrderId() {
        return purchase.getOrderId();
    }

    public boolean isAcknowledged() {
        return purchase.isAcknowledged();
    }

    /**
     * This is the type the query or flow used: "subs" or "inapp".
     */
    public String getSkuType() {
        return skuType;
    }
}
