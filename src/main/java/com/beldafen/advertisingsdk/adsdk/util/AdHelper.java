/*
 * Static helpers the ad code calls for device and launch facts: opening a URL in an external
 * viewer, choosing a country code from the SIM or the locale, checking for an active network, and
 * counting days since first launch. The helpers keep no state of their own. The day helpers read
 * the first launch time from AdSdk.getConfig(), and getDaysSinceFirstLaunch stores it through
 * LaunchTimeStore while it is still 0. Exceptions from the telephony and connectivity lookups and
 * from starting the activity are caught, so those paths return a fallback value.
 */
package com.beldafen.advertisingsdk.adsdk.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cs.bd.ad.AdSdkApi;
import com.beldafen.advertisingsdk.AdSdk;
import com.beldafen.advertisingsdk.util.LaunchTimeStore;

/**
 * AD 相关的一些工具方法类
 */
public class AdHelper {

    /**
     * 该类的日志标记 .
     */
    private static final String TAG = "AdHelper";

    /**
     * Url跳转.
     *
     * @param c Context对象
     * @param url url
     * @return if is true, success
     */
    public static boolean openUrl(Context c, String url) {

        // Stays false unless startActivity returns without throwing; a null context or an empty
        // URL returns false before any Intent is built.
        boolean result = false;

        // 判断非空
        if (c == null || TextUtils.isEmpty(url)) {
            return result;
        }


        // 封装
        Uri uri = Uri.parse(url);
        if (uri != null) {


            // The new-task flag is needed because starting an activity from a non-Activity
            // context, such as an application context, requires it.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // 以新任务的方式启动
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // With no handler for the URI, ActivityNotFoundException is thrown. It and any other
            // exception are printed and leave result false.
            try {
                c.startActivity(intent);
                result = true;
            } catch (ActivityNotFoundException e) {

                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 获取手机的国家信息，如果获取不到，则调用getLocaleCountry获取国家信息
     *
     * <b>注意：国家选取的顺序：1、SIM卡的国家  2、地域语言的国家</b>
     *
     * @param context 上下文
     * @return 国家名称
     */
    public static String getSimCountry(Context context) {
        // Starts empty so that a missing telephony service, or an exception from it, falls through
        // to the locale country below.
        String country = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            country = tm.getSimCountryIso();

        } catch (Exception ex) {

        }

        // 判断实体
        if (country == null || "".equals(country.trim())) {
            country = getLocaleCountry(context);

        } else {
            // 含逗号时，取第一个非空的国家
            if (country.contains(",")) {
                // 分割
                String[] cs = country.split(",");

                // Examples: "us,cn" gives "us", ",cn" gives "cn", and ", " falls back to the
                // locale. A string that splits into fewer than two parts, such as "a," or ",", is
                // returned unchanged, because String.split drops trailing empty strings.
                if (cs == null || cs.length <= 1) {
                    return country;
                }


                if (cs[0] == null || "".equals(cs[0].trim())) {
                    // cs[0]为空时选取cs[1]，如果也为空，则选取地域语言的国家
                    if (cs[1] == null || "".equals(cs[1].trim())) {
                        // 地域语言的国家
                        country = getLocaleCountry(context);

                    } else {
                        country = cs[1];
                    }
                } else {
                    country = cs[0];
                }
            }
        }

        return country;
    }

    /**
     * 取出地域语言当中的国家.
     *
     * @param context 上下文Context对象
     * @return 返回国家名称
     */
    public static String getLocaleCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * 返回当前手机是否能链接到网络.
     *
     * @param context 上下文
     * @return if true, 表示能联网；else,不能联网
     */
    public static boolean isNetworkConnected(Context context) {
        // Returns false for a null context, a missing ConnectivityManager, no active network, or
        // any exception. It returns true only when the active network reports isConnected().
        boolean isNetWorkConnect = false;
        if (null == context) {
            return isNetWorkConnect;
        }

        try {
            ConnectivityManager connectivity =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                //返回是否联网
                return isNetWorkConnect;
            } else {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                // 判断能否联网，如果能则为true
                isNetWorkConnect = (info != null && info.isConnected());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isNetWorkConnect;
    }

    public static void openAdChoices() {
        // Uses the SDK-wide context and ignores whether the page could be opened.
        openUrl(AdSdk.getContext(), "https://m.facebook.com/ads/ad_choices");
    }

    /**
     * 首次安装后总共多少天，从0开始计数，不够一天的按一天算
     *
     * @return 首次安装后到现在总共多少天
     */
    public static int getDaysSinceFirstLaunch() {
        long now = System.currentTimeMillis();
        long launchTime = AdSdk.getConfig().getFirstLaunchTime();
        // A stored time of 0 means no launch time has been recorded yet, so the current time is
        // saved and day 0 is returned.
        if (launchTime == 0) {
            LaunchTimeStore.getInstance().setFirstLaunchTime(System.currentTimeMillis());
            return 0;
        }
        long allDays = now - launchTime;
        // Partial days round up. For example, 25 hours is 90,000,000 ms, or 1.04 days, which gives
        // 2, while exactly 24 hours gives 1. A launch time in the future gives a count of 0 or
        // below, which the next line clamps to 0.
        int allDaysInt = (int) Math.ceil(allDays / (24 * 60 * 60 * 1000d));
        allDaysInt = allDaysInt > 0 ? allDaysInt : 0;
        return allDaysInt;
    }

    public static int getCDays(Context context) {
        // Passes the stored first launch time, which may still be 0. Unlike
        // getDaysSinceFirstLaunch, this never stores a launch time.
        return AdSdkApi.calculateCDays(context, AdSdk.getConfig().getFirstLaunchTime());
    }
}
