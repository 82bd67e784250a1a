/* Stand-in for com.base.http (not available here): app values. */
package com.base.http.util;

import android.content.Context;

public class AppUtils {
    public static int getVersionCode(Context context) {
        return DeviceUtils.getVersionCode(context);
    }
}
