/*
 * A range filter that reports its class name for reflective loading.
 */
package com.base.firebasesdk.filter.impl;

public class RndFilter extends RangeFilter {

    public static String getFilterClassName() {
        return VersionFilter.class.getPackage().getName() + ".RndFilter";
    }
}
