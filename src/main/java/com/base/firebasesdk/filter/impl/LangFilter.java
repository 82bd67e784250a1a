/*
 * A list filter for languages that reports its class name for reflective loading.
 */
package com.base.firebasesdk.filter.impl;

/**
 * 语言配置列表类
 */
public class LangFilter extends ListFilter {

    public static String getFilterClassName() {
        return VersionFilter.class.getPackage().getName() + ".LangFilter";
    }
}
