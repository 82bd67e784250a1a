/*
 * Decodes a Base64 string with the DEFAULT flags and turns the bytes into text using the platform
 * default charset.
 */
package com.base.firebasesdk.util;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Utils {

    private static final Charset CHARSET = Charset.defaultCharset();
    public static String decodeBase64(String string) {
        byte[] stringBytes = Base64.decode(string, Base64.DEFAULT);
        return new String(stringBytes, CHARSET);
    }
}
