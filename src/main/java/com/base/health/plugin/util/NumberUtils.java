/*
 * Rounds a float half-up to a given number of decimals through BigDecimal, returning a float or a
 * double; the one-argument forms use two places.
 */
package com.base.health.plugin.util;

import java.math.BigDecimal;

public class NumberUtils {

    public static float roundFloat(float f) {
        return roundFloat(f, 2);
    }

    public static float roundFloat(float f, int newScale) {
        // new BigDecimal(f) holds the float's exact binary value, and rounding works on that, e.g.
        // 1.5f at scale 3 gives 1.5.
        BigDecimal bd = new BigDecimal(f);
        return bd.setScale(newScale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static double roundDouble(float f) {
        return roundDouble(f, 2);
    }

    public static double roundDouble(float f, int newScale) {
        BigDecimal bd = new BigDecimal(f);
        return bd.setScale(newScale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
