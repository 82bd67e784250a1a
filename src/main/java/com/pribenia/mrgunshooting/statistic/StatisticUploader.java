/*
 * Builds a record from an event and uploads it on a background executor under drawer id 103.
 * report is the shortcut that builds the event from arguments and passes it to uploadEvent.
 */
package com.pribenia.mrgunshooting.statistic;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.cs.bd.commerce.util.io.StringUtils;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.pribenia.mrgunshooting.utils.Logger;

/**
 * 描述：统计上传工具类
 *
 */

public class StatisticUploader extends BaseStatistic {

    public static void uploadEvent(StatisticEvent event) {
        // Events without an operation code are dropped before any work is queued.
        if (TextUtils.isEmpty(event.operationCode)) {
            return;
        }

        CustomThreadExecutorProxy.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                StringBuffer buffer = new StringBuffer();
                // The optional timestamp is placed ahead of every other field.
                if (event.hasTimestamp) buffer.append(System.currentTimeMillis()).append("||");

                // Null fields are appended as the text "null". For example, report(ctx, 7, "a",
                // "e", "t", "r") without a timestamp produces
                // "7||null||a||1||e||t||null||null||null||r".
                buffer.append(event.featureId).append("||")
                        .append(event.mapId).append("||")
                        .append(event.operationCode).append("||")
                        .append(event.result).append("||")
                        .append(event.entrance).append("||")
                        .append(event.tabCategory).append("||")
                        .append(event.position).append("||")
                        .append(event.relatedObject).append("||")
                        .append(event.adId).append("||")
                        .append(event.remark);
                // The feature id is also passed as the operation id, which BaseStatistic uses to
                // choose the upload call.
                uploadStatistic(event.context, 103, event.featureId, StringUtils.toString(buffer));

                Logger.logDebug("AbsBaseStatistic", "uploadStatisticData( " +
                        "/功能点ID : " + event.featureId + "   " +
                        "/统计对象(mapId) : " + event.mapId + "   " +
                        "/操作代码 : " + event.operationCode + "   " +
                        "/操作结果 : " + event.result + "   " +
                        "/入口 : " + event.entrance + "   " +
                        "/Tab分类 : " + event.tabCategory + "   " +
                        "/位置 : " + event.position + "   " +
                        "/关联对象 : " + event.relatedObject + "   " +
                        "/广告ID : " + event.adId + "   " +
                        "/备注 : " + event.remark + " )");
            }
        });
    }

    public static void report(Context context,
                              int featureId,
                              String operationCode,
                              String entrance,
                              String tabCategory,
                              String remark) {
        // The explicit entrance replaces the resource default, even when it is null.
        StatisticEvent event = new StatisticEvent.Builder(context, featureId, operationCode)
                .setEntrance(entrance)
                .setTabCategory(tabCategory)
                .setRemark(remark)
                .build();
        uploadEvent(event);
    }


}
