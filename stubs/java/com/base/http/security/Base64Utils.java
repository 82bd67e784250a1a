/* Stand-in for com.base.http (not available here): Base64 of protocol data. */
package com.base.http.security;

import android.util.Base64;

public class Base64Utils {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
