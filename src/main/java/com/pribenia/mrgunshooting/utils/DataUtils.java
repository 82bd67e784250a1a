/*
 * Null-tolerant helpers for array emptiness checks and integer parsing.
 */
package com.pribenia.mrgunshooting.utils;

import android.text.TextUtils;

public class DataUtils {

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    @SuppressWarnings("all")
    public static int parseInt(String source) {
        return parseInt(source, 0);
    }

    @SuppressWarnings("all")
    public static int parseInt(String source, int def) {

        // Empty or unparsable text yields def; for example, "12a" or " 5" throws inside
        // Integer.parseInt, is logged, and def is returned.
        if (TextUtils.isEmpty(source)) return def;
        try {
            return Integer.parseInt(source);
        } catch (NumberFormatException e) {
            Logger.logException("DataUtil", "", e);
            return def;
        }
    }

}
