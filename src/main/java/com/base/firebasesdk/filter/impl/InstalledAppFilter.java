package com.base.firebasesdk.filter.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已安装应用过滤：白名单/排除列表为包名
 */
public class InstalledAppFilter extends ListFilter {

    public static String getFilterClassName() {
        return VersionFilter.class.getPackage().getName() + ".InstalledAppFilter";
    }

    /**
     * Package names of the installed apps, read with the context given to selectFilter.
     */
    public static List<String> getInstalledApps() {
        // Flags 0 asks only for basic package info. Every installed package is listed.
        List<String> apps = new ArrayList<>();
        for (PackageInfo info : appContext.getPackageManager().getInstalledPackages(0)) {
            apps.add(info.packageName);
        }
        return apps;
    }

    /**
     * True when the allow list is empty or one of its packages is installed.
     */
    public boolean isAllowed(Context context, List<String> installedApps) {
        return TextUtils.isEmpty(this.allowList) || containsAny(this.allowList, installedApps);
    }

    /**
     * True when one of the deny list's packages is installed.
     */
    public boolean isDenied(Context context, List<String> installedApps) {
        return !TextUtils.isEmpty(this.denyList) && containsAny(this.denyList, installedApps);
    }

    /**
     * A list is comma-separated package names. Empty entries, as from "a,,b" or a trailing comma,
     * are skipped, and a name must match exactly, spaces included.
     */
    private static boolean containsAny(String list, List<String> installedApps) {
        for (String pkg : list.split(",")) {
            if (!TextUtils.isEmpty(pkg) && installedApps.contains(pkg)) {
                return true;
            }
        }
        return false;
    }
}
