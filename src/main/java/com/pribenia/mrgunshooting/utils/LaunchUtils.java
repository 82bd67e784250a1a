/*
 * Launch bookkeeping kept in PreferencesManager storage, plus a per-process cache of the app's
 * version code.
 */
package com.pribenia.mrgunshooting.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.base.firebasesdk.util.PreferencesManager;
import com.base.http.HttpLogger;

public class LaunchUtils {


    private static String sVersionName = null;
    private static int sVersionCode = -1;

    public static int getDaysSinceFirstLaunch(Context context) {
        // The first launch time is recorded once, when none is stored; checkFirstLaunch's one-shot
        // flag is left for the caller that asks whether this is the first launch.
        if (PreferencesManager.getInstance(context).getLong("firstLaunchTime", 0L) == 0L) {
            PreferencesManager.getInstance(context).putLong("firstLaunchTime", System.currentTimeMillis());
        }


        long firstLaunchTime = PreferencesManager.getInstance(context).getLong("firstLaunchTime", System
                .currentTimeMillis());
        long currentTime = System.currentTimeMillis();
        long diff = (currentTime - firstLaunchTime);
        // Counts whole elapsed days plus one, so launch day is day 1. For example, 36 hours after
        // the first launch gives 129600000 / 86400000 = 1, plus 1 = 2. Math.abs keeps the count
        // positive if the clock is set back before the stored time.
        int dayDiff = (int) (Math.abs(diff) / (24 * 60 * 60 * 1000)) + 1;
        HttpLogger.log("XYZ", "天数：" + dayDiff);
        return dayDiff;
    }

    /**
     * Returns true only once per preferences storage: the first call finds the flag false, stores
     * true and returns true, and every later call reads true and returns false.
     */
    public static boolean checkFirstLaunch(Context context) {
        boolean isFirstLaunch = PreferencesManager.getInstance(context).getBoolean("isFirstLaunch", false);
        if (!isFirstLaunch) {
            PreferencesManager.getInstance(context).putBoolean("isFirstLaunch", true);
            return true;
        } else {
            return false;
        }
    }

    public static int getVersionCode(Context context) {
        // A negative value means not loaded yet. A failed lookup stores 0, so it is not retried,
        // while a null context leaves -1, which is returned and retried on the next call.
        if (sVersionCode < 0) {
            loadVersionInfo(context);
        }
        return sVersionCode;
    }

    private static void loadVersionInfo(Context context) {

        if (context == null) {
            return;
        }

        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sVersionName = packageInfo.versionName;
            sVersionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            sVersionCode = 0;
        }

    }
}
