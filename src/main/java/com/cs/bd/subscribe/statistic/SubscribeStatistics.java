/*
 * Provides public entry points that report subscription SDK events. Each one starts from
 * createBuilder, which fixes function id 1572, result 1 and the product's entry, then puts its own
 * arguments into the event's columns and hands the event to logEvent. Extending StatisticLogger
 * gives access to its protected logEvent. The column a given value lands in differs between
 * reports, so a column's meaning depends on the operation code.
 */
package com.cs.bd.subscribe.statistic;

import android.content.Context;

import com.cs.bd.subscribe.SubscribeManager;
import com.cs.bd.subscribe.client.Product;

public class SubscribeStatistics extends StatisticLogger {

    /**
     * Carries only the shared columns; mapId and the other columns stay null.
     */
    public static void reportSdkInit(Context context) {
        StatisticEvent event = createBuilder(context, "sub_sdk_init").build();
        logEvent(event);
    }

    /**
     * The config state goes to mapId and the A/B test id goes to relatedObject.
     */
    public static void reportGetConfig(Context context, String state, String abtestId) {
        StatisticEvent event = createBuilder(context, "get_config")
                .setMapId(state)
                .setRelatedObject(abtestId)
                .build();
        logEvent(event);
    }

    /**
     * Uses the same column layout as reportGetConfig under a different operation code.
     */
    public static void reportGetBussId(Context context, String state, String abtestId) {
        StatisticEvent event = createBuilder(context, "get_buss_id")
                .setMapId(state)
                .setRelatedObject(abtestId)
                .build();
        logEvent(event);
    }

    public static void reportSubBegin(Context context) {
        StatisticEvent event = createBuilder(context, "sub_begin").build();
        logEvent(event);
    }

    /**
     * Page show, business click and page close share one layout: the state, price id or close
     * style goes to mapId, the position to position, the style to relatedObject, the sku types to
     * adId and the config type to remark.
     */
    public static void reportPageShow(Context context, String state, String position, String style, String configType, String skuTypes) {
        StatisticEvent event = createBuilder(context, "sub_page_f000")
                .setMapId(state)
                .setPosition(position)
                .setRelatedObject(style)
                .setAdId(skuTypes)
                .setRemark(configType)
                .build();
        logEvent(event);
    }

    /**
     * Uses the same layout as reportPageShow, with the price id in mapId.
     */
    public static void reportBusinessClick(Context context, String priceId, String position, String style, String configType, String skuTypes) {
        StatisticEvent event = createBuilder(context, "sub_bu_a000")
                .setMapId(priceId)
                .setPosition(position)
                .setRelatedObject(style)
                .setAdId(skuTypes)
                .setRemark(configType)
                .build();
        logEvent(event);
    }

    /**
     * Uses the same layout as reportPageShow, with the close style in mapId.
     */
    public static void reportPageClose(Context context, String closeStyle, String position, String style, String configType, String skuTypes) {
        StatisticEvent event = createBuilder(context, "sub_page_close")
                .setMapId(closeStyle)
                .setPosition(position)
                .setRelatedObject(style)
                .setAdId(skuTypes)
                .setRemark(configType)
                .build();
        logEvent(event);
    }

    /**
     * The status code goes to tabCategory and the order id to adId, unlike the page reports, where
     * adId holds the sku types.
     */
    public static void reportPayState(Context context, String state, String sku, String skuType, String statusCode, String position, String style, String orderId, String configType) {
        // The map id combines the state, then 1 for the sku type "subs" and 2 for anything else,
        // then the sku. For example, state "1", type "subs" and sku "a" give "1-1-a".
        final StatisticEvent event = createBuilder(context, "sub_pay_state")
                .setMapId(state + "-" + ("subs".equals(skuType) ? "1" : "2") + "-" + sku)
                .setTabCategory(statusCode)
                .setPosition(position)
                .setRelatedObject(style)
                .setAdId(orderId)
                .setRemark(configType)
                .build();
        logEvent(event);
    }

    public static void reportOrderQuery(Context context, String ownedState, String ackState, String sku, String orderId, String skuType) {
        // The columns are filled in a different order here than in the other reports: the
        // acknowledged state goes to tabCategory and the sku type goes to position.
        final StatisticEvent event = createBuilder(context, "sub_order_query")
                .setMapId(ownedState)
                .setTabCategory(ackState)
                .setRelatedObject(sku)
                .setAdId(orderId)
                .setPosition(skuType)
                .build();
        logEvent(event);
    }

    /**
     * The state is "1", "2" or "3" as sent by DownloadManager, and the URL goes into position.
     */
    public static void reportVideoDownload(Context context, String state, String url) {
        final StatisticEvent event = createBuilder(context, "video_download")
                .setMapId(state)
                .setPosition(url)
                .build();
        logEvent(event);
    }

    /**
     * Reads the product on every call, so the entry column reflects the product at report time. No
     * report method calls setResult again, so result is always 1.
     */
    static StatisticEvent.Builder createBuilder(Context context, String operationCode) {
        Product product = SubscribeManager.getInstance(context).getProduct();
        return new StatisticEvent.Builder(context, 1572, operationCode)
                .setResult(1)
                .setEntry(String.valueOf(product.getEntry()));
    }
}
