/*
 * Stand-in for AppLovin's SDK start, under the obfuscated name its caller uses (com.applovin.b.n.b).
 */
package com.applovin.b;

import android.content.Context;

public class n {
    private static Context sdkContext;

    public static void b(Context context) {
        sdkContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return sdkContext != null;
    }
}
