package com.cs.bd.subscribe.client.param;

/**
 * 订阅结果回调
 */
public interface ISubscribe {
    /**
     * This receives the status code, plus the purchase when one was set on the result.
     */
    void onResult(SubscribeResult result);
}
