/*
 * Static text helpers: the platform line separator, read once at class load, and an emptiness
 * check.
 */
package com.pribenia.mrgunshooting.utils;

import android.text.TextUtils;

public class TextUtil {

    public static final String LINE_SEPARATOR = 
            System.getProperty("line.separator");

    public static boolean isEmpty(CharSequence value) {
        return TextUtils.isEmpty(value);
    }
}
