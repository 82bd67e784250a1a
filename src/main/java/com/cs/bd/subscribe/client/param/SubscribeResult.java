package com.cs.bd.subscribe.client.param;

import com.cs.bd.subscribe.StatusCode;
import com.cs.bd.subscribe.billing.Purchase;

/**
 * 订阅结果: 结果码, 成功时带上订单
 */
public class SubscribeResult {
    private final StatusCode statusCode;
    /**
     * This is null until setPurchase is called.
     */
    private Purchase purchase;

    /**
     * The status code is fixed at construction.
     */
    public SubscribeResult(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }
}
