/* Stand-in for the AB test centre client's debug log (obfuscated name kept as its callers use it). */
package com.cpcphone.abtestcenter.b;

import android.util.Log;

public class b {
    public static void a(String tag, String message) {
        Log.d(tag, message);
    }
}
