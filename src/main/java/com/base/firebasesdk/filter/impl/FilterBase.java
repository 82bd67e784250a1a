/*
 * Maps a filter name from a message to the fully qualified class name of its filter, then resolves
 * that name to a Class by reflection, so selectFilter must run before loadFilterClass. The context
 * passed to selectFilter is kept in a static field shared by all filter instances, and each call
 * replaces it.
 */
package com.base.firebasesdk.filter.impl;

import android.content.Context;

import com.base.firebasesdk.util.FirebaseLogger;

/**
 * 过滤器基类，根据过滤器名称获取对应的过滤器类
 */
public class FilterBase {
    protected static Context appContext;
    protected String className = "";

    public Class<?> loadFilterClass() {
        FirebaseLogger.logInfo("类名：" + className);
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            FirebaseLogger.logError(e.getMessage());
            e.printStackTrace();
            // A failed lookup returns null; an unrecognised filter name leaves className as it
            // was, empty on a fresh instance, so the lookup fails and the caller gets null.
            return null;
        }
    }

    public void selectFilter(String filterName, Context context) {
        appContext = context;
        // Names are matched exactly and case-sensitively; a null name throws NullPointerException,
        // and "package" selects the installed-app filter.
        if (filterName.equals("version")) {
            className = VersionFilter.getFilterClassName();
        } else if (filterName.equals("country")) {
            className = CountryFilter.getFilterClassName();
        } else if (filterName.equals("lang")) {
            className = LangFilter.getFilterClassName();
        } else if (filterName.equals("did")) {
            className = DidFilter.getFilterClassName();
        } else if (filterName.equals("rnd")) {
            className = RndFilter.getFilterClassName();
        } else if (filterName.equals("package")) {
            className = InstalledAppFilter.getFilterClassName();
        }
    }
}
