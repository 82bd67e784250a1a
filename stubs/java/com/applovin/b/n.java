/*
 * Stand-in for AppLovin's SDK start, under the obfuscated name its caller uses (com.applovin.b.n.b):
 * no AppLovin SDK is here to start.
 */
package com.applovin.b;

import android.content.Context;

public class n {
    public static void b(Context context) {
    }
}
