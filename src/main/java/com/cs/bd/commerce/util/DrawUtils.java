package com.cs.bd.commerce.util;

import android.content.Context;

/**
 * Screen metrics of the commerce libraries. Nothing in this app reads them, so resetDensity keeps none.
 */
public class DrawUtils {

    public static void resetDensity(Context context) {
    }
}
