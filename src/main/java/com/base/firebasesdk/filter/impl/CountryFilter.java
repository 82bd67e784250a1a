/*
 * A list filter for countries that reports its class name for reflective loading.
 */
package com.base.firebasesdk.filter.impl;

/**
 * 国家配置列表类
 */
public class CountryFilter extends ListFilter {

    public static String getFilterClassName() {
        return VersionFilter.class.getPackage().getName() + ".CountryFilter";
    }
}
