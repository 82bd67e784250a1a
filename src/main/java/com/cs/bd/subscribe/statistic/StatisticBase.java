/*
 * Uploads one statistic record through StatisticsManager under a log id and a function id, first
 * turning on the manager's logging when SubscribeLog logging is on.
 */
package com.cs.bd.subscribe.statistic;

import android.content.Context;

import com.cs.bd.commerce.util.io.StringUtils;
import com.cs.bd.subscribe.util.SubscribeLog;
import com.cs.statistic.StatisticsManager;
import com.cs.statistic.beans.OptionBean;

public abstract class StatisticBase {

    protected static void uploadStatisticWithOptions(Context context, int logId, int functionId, StringBuffer buff, Object... args) {
        if (SubscribeLog.isLogEnabled()) {
            StatisticsManager.getInstance(context).enableLog(true);
        }
        if (isOptionEnabled(functionId)) {
            StatisticsManager.getInstance(context).uploadStaticDataForOptions(logId,
                    functionId, StringUtils.toString(buff), null,
                    new OptionBean(3, true));
        } else {
            // An optional first argument must be a Boolean; it becomes the flag of the
            // immediately-care option, and a value of any other type fails the cast.
            if (args.length > 0) {
                StatisticsManager.getInstance(context).uploadStaticDataForOptions(logId,
                        functionId, StringUtils.toString(buff), null,
                        new OptionBean(OptionBean.OPTION_INDEX_IMMEDIATELY_CARE, (Boolean) args[0]));
            } else {
                // With no extra arguments, the record goes through the plain upload with no
                // options.
                StatisticsManager.getInstance(context).uploadStaticData(logId, functionId, StringUtils.toString(buff), null);
            }
        }
    }

    /**
     * Passes an already formatted record straight to the manager.
     */
    protected static void upLoadStaticData(Context context, String log) {
        StatisticsManager.getInstance(context).upLoadStaticData(log);
    }

    private static boolean isOptionEnabled(int optionId) {
        return false;
    }
}
