/*
 * Formats a StatisticEvent as one "||"-separated record, uploads it under log id 103, and then
 * writes the same fields to SubscribeLog.
 */
package com.cs.bd.subscribe.statistic;

import android.text.TextUtils;

import com.cs.bd.subscribe.util.SubscribeLog;

 class StatisticLogger extends StatisticBase{

     protected static void logEvent(StatisticEvent event) {
        // Events with a null or empty operation code are dropped with no upload and no log.
        if (TextUtils.isEmpty(event.operationCode)) {
            return;
        }

        StringBuffer buff = new StringBuffer();
        // A weird product gets a leading timestamp column, so its records have 11 columns instead
        // of 10.
        if (event.isWeirdProduct) {
            buff.append(System.currentTimeMillis());
            buff.append("||");
        }
        int functionId = event.functionId;
        // The column order is fixed: a video download with state "1" and entry "2" for a product
        // that is not weird gives "1572||1||video_download||1||2||null||<url>||null||null||null".
        buff.append(functionId)
                .append("||")
                .append(event.mapId)
                .append("||")
                .append(event.operationCode)
                .append("||")
                .append(event.result)
                .append("||")
                .append(event.entry)
                .append("||")
                .append(event.tabCategory)
                .append("||")
                .append(event.position)
                .append("||")
                .append(event.relatedObject)
                .append("||")
                .append(event.adId)
                .append("||")
                .append(event.remark);
        // No extra arguments are passed, so StatisticBase uses the plain upload unless options are
        // enabled for the function id.
        uploadStatisticWithOptions(event.context, 103, functionId, buff);

        SubscribeLog.log("SubscribeSdkUpStatistic( ",
                "/日志序列：" + 103,
                "/功能点ID : " + functionId,
                "   /isWeridProduct : " + event.isWeirdProduct,
                "   /统计对象(mapId) : ", event.mapId,
                "   /操作代码 : ", event.operationCode,
                "   /操作结果 : " + event.result,
                "   /入口 : ", event.entry,
                "   /Tab分类 : " + event.tabCategory,
                "   /位置 : ", event.position,
                "   /关联对象 : ", event.relatedObject,
                "   /广告ID : ", event.adId,
                "   /备注 : ", event.remark, " )");
    }
}
