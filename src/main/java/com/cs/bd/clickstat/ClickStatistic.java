package com.cs.bd.clickstat;

import android.content.Context;

import com.cs.statistic.StatisticsManager;

/**
 * The ad click statistic: one protocol-103 line a click, with the ad's icon, title and cover, the URL the
 * click opened and the URL its redirects ended at, through the statistics SDK.
 */
public class ClickStatistic {

    private static final int LOG_ID = 103;
    /** The click line's function id: a placeholder, the product's own is not known. */
    private static final int FUNCTION_ID = 1;
    private static final String OPERATION = "fb_click";

    public static void uploadClick(Context context, String iconUrl, String title, String coverUrl,
                                   String clickUrl, String finalUrl) {
        String data = FUNCTION_ID + "||" + OPERATION + "||" + title + "||" + iconUrl + "||" + coverUrl
                + "||" + clickUrl + "||" + finalUrl + "||" + System.currentTimeMillis();
        StatisticsManager.getInstance(context).uploadStaticData(LOG_ID, FUNCTION_ID, data, null);
    }
}
