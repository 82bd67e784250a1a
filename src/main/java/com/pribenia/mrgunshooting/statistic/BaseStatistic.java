/*
 * Sends one statistics record through the statistics SDK, choosing the upload call from the
 * operation id and the optional trailing arguments.
 */
package com.pribenia.mrgunshooting.statistic;

import android.content.Context;

import com.cs.statistic.OnInsertDBListener;
import com.cs.statistic.StatisticsManager;
import com.cs.statistic.beans.OptionBean;
import com.pribenia.mrgunshooting.utils.Logger;

public abstract class BaseStatistic {
    /**
     * With a trailing argument, the first one is cast to Boolean and passed in an OptionBean with
     * 0. A non-Boolean value throws ClassCastException. Extra arguments are ignored. With no
     * trailing argument, the plain uploadStaticData call is used.
     */
    protected static void uploadStatistic(Context context, int drawerId, int operationId, String dataToUpload, Object... isUploadImmediately) {
        if (Logger.isShowLog()) {
            StatisticsManager.getInstance(context).enableLog(true);
        }
        if (shouldUpload(operationId)) {
            StatisticsManager.getInstance(context).uploadStaticDataForOptions(
                    drawerId,
                    operationId,
                    dataToUpload,
                    null,
                    new OptionBean(3, true));
        } else {
            if (isUploadImmediately.length > 0) {
                StatisticsManager.getInstance(context).uploadStaticDataForOptions(
                        drawerId,
                        operationId,
                        dataToUpload,
                        null,
                        new OptionBean(0, (Boolean) isUploadImmediately[0]));
            } else {
                StatisticsManager.getInstance(context).uploadStaticData(
                        drawerId,
                        operationId,
                        dataToUpload,
                        (OnInsertDBListener) null);
            }
        }


    }

    private static boolean shouldUpload(int func) {
        return false;
    }
}
