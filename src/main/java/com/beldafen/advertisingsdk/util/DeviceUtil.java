package com.beldafen.advertisingsdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen figures read once at SDK init. */
public class DeviceUtil {

    public static float density = 1f;
    public static int screenWidth;
    public static int screenHeight;

    public static void initDevice(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
