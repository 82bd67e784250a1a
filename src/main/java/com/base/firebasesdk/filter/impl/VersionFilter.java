/*
 * Matches the app's version code, obtained from AppUtils, against optional minimum and maximum
 * bounds, and inherits allow and deny lists from ListFilter.
 */
package com.base.firebasesdk.filter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.base.http.util.AppUtils;

public class VersionFilter extends ListFilter {
    private String minVersion = "";
    private String maxVersion = "";

    public void setMinVersion(String min) {
        this.minVersion = min;
    }

    public void setMaxVersion(String max) {
        this.maxVersion = max;
    }

    public boolean isVersionMatch(Context context) {
        if (TextUtils.isEmpty(this.maxVersion) && TextUtils.isEmpty(this.minVersion)) {
            return true;
        }
        // Non-numeric bound text below throws NumberFormatException from parseInt.
        int versionCode = AppUtils.getVersionCode(context);
        // Only a minimum: for example min "5" with version code 7 matches, and 4 does not.
        if (!TextUtils.isEmpty(this.minVersion) && TextUtils.isEmpty(this.maxVersion)) {
            if (versionCode >= Integer.parseInt(this.minVersion)) {
                return true;
            }
            return false;
        } else if (!TextUtils.isEmpty(this.minVersion) || TextUtils.isEmpty(this.maxVersion)) {
            if (!TextUtils.isEmpty(this.minVersion) && !TextUtils.isEmpty(this.maxVersion)) {
                if (versionCode < Integer.parseInt(this.minVersion) || versionCode > Integer.parseInt(this.maxVersion)) {
                    return false;
                }
                return true;
            }
            return false;
        } else if (versionCode <= Integer.parseInt(this.maxVersion)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getFilterClassName() {
        return VersionFilter.class.getPackage().getName() + ".VersionFilter";
    }
}
