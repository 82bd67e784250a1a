/*
 * Reports whether the device has an active network that is connected, using ConnectivityManager's
 * active NetworkInfo.
 */
package com.base.firebasesdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        // 这里定义一个变量 用来返回  网络情况(true 为联网 / false 为未联网）
        // 初始状态设为 false
        boolean isNetworkConnected = false;

        // A null context, a missing service or an exception from the lookup all leave the result
        // false, so callers see offline rather than an error.
        try {
            if (context != null) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
                    // 判断当前网络是否存在且已连接
                    if (activeNetworkInfo != null
                            && activeNetworkInfo.isConnected()) {
                        // 更改判断状态 为 true （联网）
                        isNetworkConnected = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        // 最终返回需要判断的网络情况
        return isNetworkConnected;
    }
}
