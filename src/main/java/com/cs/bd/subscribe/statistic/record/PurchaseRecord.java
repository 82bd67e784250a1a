package com.cs.bd.subscribe.statistic.record;

import android.content.Context;

import com.cs.bd.commerce.util.io.MultiprocessSharedPreferences;

/**
 * 本地购买记录: 每个商品最近一次点击购买的时间和购买成功的订单号
 */
public class PurchaseRecord {

    public static void recordBuyClick(Context context, String sku, String orderId) {
        // There is one key per sku, and a new click overwrites the last time.
        prefs(context).edit().putLong("click_" + sku, System.currentTimeMillis()).apply();
    }

    public static void recordPurchase(Context context, String sku, String orderId) {
        // There is one key per sku, and the latest order id replaces the earlier one.
        prefs(context).edit().putString("order_" + sku, orderId).apply();
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return MultiprocessSharedPreferences.getSharedPreferences(context, "subscribePurchaseRecord", Context.MODE_PRIVATE);
    }
}
