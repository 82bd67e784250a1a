package com.cs.bd.commerce.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen metrics, read again by resetDensity (e.g. after a full-screen ad changed them).
 */
public class DrawUtils {

    public static float sDensity = 1.0f;
    public static int sWidthPixels;
    public static int sHeightPixels;

    public static void resetDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        sDensity = metrics.density;
        sWidthPixels = metrics.widthPixels;
        sHeightPixels = metrics.heightPixels;
    }
}
