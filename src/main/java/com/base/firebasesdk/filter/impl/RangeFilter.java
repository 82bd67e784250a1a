/*
 * Checks an integer against inclusive bounds held as strings; the key is stored for callers and is
 * not read by the check.
 */
package com.base.firebasesdk.filter.impl;

import android.text.TextUtils;

public class RangeFilter extends FilterBase {
    protected String key;
    protected String minValue = "";
    protected String maxValue = "";

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMinValue(String min) {
        this.minValue = min;
    }

    public void setMaxValue(String max) {
        this.maxValue = max;
    }

    public boolean isInRange(int value) {
        if (TextUtils.isEmpty(this.maxValue) && TextUtils.isEmpty(this.minValue)) {
            return true;
        }
        // A single bound counts as out of range, unlike VersionFilter, which accepts one bound
        // alone.
        if (TextUtils.isEmpty(this.maxValue) || TextUtils.isEmpty(this.minValue)) {
            return false;
        }
        // Bounds are inclusive: min "10" and max "20" accept 10 and 20 and reject 21; non-numeric
        // bounds throw NumberFormatException.
        if (value < Integer.parseInt(this.minValue) || value > Integer.parseInt(this.maxValue)) {
            return false;
        }
        return true;
    }
}
