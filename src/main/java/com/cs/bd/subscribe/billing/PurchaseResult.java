package com.cs.bd.subscribe.billing;

import com.cs.bd.subscribe.StatusCode;

import java.util.List;

/**
 * 订单查询或购买的结果
 */
public class PurchaseResult {
    private final StatusCode statusCode;
    private final List<Purchase> purchases;

    PurchaseResult(StatusCode statusCode, List<Purchase> purchases) {
        this.statusCode = statusCode;
        this.purchases = purchases;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    /** The verified purchases; null when the query or the flow failed. */
    public List<Purchase> getPurchases() {
        return purchases;
    }

    /**
     * Only OK counts; an OK query may still hold no purchases.
     */
    public boolean isSuccess() {
        return statusCode == StatusCode.OK;
    }

    /** Whether this result holds a subscription (type subs) of this sku. */
    public boolean isSubscription(String sku) {
        // A failed result has null purchases and holds no subscription; a null sku matches
        // nothing.
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getSku().equals(sku) && "subs".equals(purchase.getSkuType())) {
                    return true;
                }
            }
        }
        return false;
    }
}
