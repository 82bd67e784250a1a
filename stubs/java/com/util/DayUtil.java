/*
 * Stand-in for the maker's com.util.DayUtil (called members only): whole days from a time until now.
 */
package com.util;

import android.content.Context;

public class DayUtil {

    public static int getDays(Context context, long time) {
        return time <= 0 ? 0 : (int) ((System.currentTimeMillis() - time) / (24L * 60 * 60 * 1000));
    }
}
