package com.cs.bd.subscribe.statistic;

import android.content.Context;

import com.cs.bd.subscribe.SubscribeManager;
import com.cs.bd.subscribe.client.Product;

/**
 * One method per reported operation; each fills the shared event columns with its own meaning.
 */
public class SubscribeStatistics extends StatisticLogger {

    public static void reportSdkInit(Context context) {
        StatisticEvent event = createBuilder(context, "sub_sdk_init").build();
        logEvent(event);
    }

    public static void reportGetConfig(Context context, String adId, String entry) {
        StatisticEvent event = createBuilder(context, "get_config")
                .setMapId(adId)
                .setRelatedObject(entry)
                .build();
        logEvent(event);
    }

    public static void reportGetBussId(Context context, String productId, String entry) {
        StatisticEvent event = createBuilder(context, "get_buss_id")
                .setMapId(productId)
                .setRelatedObject(entry)
                .build();
        logEvent(event);
    }

    public static void reportSubBegin(Context context) {
        StatisticEvent event = createBuilder(context, "sub_begin").build();
        logEvent(event);
    }

    public static void reportPageShow(Context context, String adId, String position, String type, String payCode, String requestId) {
        StatisticEvent event = createBuilder(context, "sub_page_f000")
                .setMapId(adId)
                .setPosition(position)
                .setRelatedObject(type)
                .setAdId(requestId)
                .setRemark(payCode)
                .build();
        logEvent(event);
    }

    public static void reportBusinessClick(Context context, String adId, String position, String type, String payCode, String requestId) {
        StatisticEvent event = createBuilder(context, "sub_bu_a000")
                .setMapId(adId)
                .setPosition(position)
                .setRelatedObject(type)
                .setAdId(requestId)
                .setRemark(payCode)
                .build();
        logEvent(event);
    }

    public static void reportPageClose(Context context, String adId, String position, String type, String payCode, String requestId) {
        StatisticEvent event = createBuilder(context, "sub_page_close")
                .setMapId(adId)
                .setPosition(position)
                .setRelatedObject(type)
                .setAdId(requestId)
                .setRemark(payCode)
                .build();
        logEvent(event);
    }

    public static void reportPayState(Context context, String adId, String result, String entry, String position, String skuId, String type, String payCode, String requestId) {
        // The map id combines adId, then 1 for the entry "subs" and 2 for anything else, then the
        // result. For example, adId "7", entry "subs" and result "0" give "7-1-0".
        final StatisticEvent event = createBuilder(context, "sub_pay_state")
                .setMapId(adId + "-" + ("subs".equals(entry) ? "1" : "2") + "-" + result)
                .setTabCategory(position)
                .setPosition(skuId)
                .setRelatedObject(type)
                .setAdId(payCode)
                .setRemark(requestId)
                .build();
        logEvent(event);
    }

    public static void reportOrderQuery(Context context, String adId, String result, String position, String type, String payCode) {
        // The columns are filled in a different order here than in the other reports: result goes
        // to tabCategory and payCode goes to position.
        final StatisticEvent event = createBuilder(context, "sub_order_query")
                .setMapId(adId)
                .setTabCategory(result)
                .setRelatedObject(position)
                .setAdId(type)
                .setPosition(payCode)
                .build();
        logEvent(event);
    }

    /**
     * The adId argument carries the status code, "1", "2" or "3" as sent by DownloadManager, and
     * the URL goes into position.
     */
    public static void reportVideoDownload(Context context, String adId, String remark) {
        final StatisticEvent event = createBuilder(context, "video_download")
                .setMapId(adId)
                .setPosition(remark)
                .build();
        logEvent(event);
    }

    /**
     * Every event uses function id 1572 and result 1, and its entry comes from the current
     * product. The product must be available here, or getEntry fails.
     */
    static StatisticEvent.Builder createBuilder(Context context, String operationCode) {
        Product product = SubscribeManager.getInstance(context).getProduct();
        return new StatisticEvent.Builder(context, 1572, operationCode)
                .setResult(1)
                .setEntry(String.valueOf(product.getEntry()));
    }
}
