/*
 * Holds a comma-separated allow list and deny list and checks a value against each by exact,
 * case-sensitive comparison.
 */
package com.base.firebasesdk.filter.impl;

import android.content.Context;
import android.text.TextUtils;

public class ListFilter extends FilterBase {
    /**
     * Empty or null means no allow list, which isAllowed treats as allowing everything; likewise
     * an empty or null deny list denies nothing.
     */
    protected String allowList = "";
    protected String denyList = "";

    public void setAllowList(String allowList) {
        this.allowList = allowList;
    }

    public void setDenyList(String denyList) {
        this.denyList = denyList;
    }

    /**
     * 遍历白名单，看当前值在不在白名单内(白名单为空或在白名单内返回true,否则返回false)
     *
     * @param value 当前值
     * @return true: 白名单为空或包含当前值   false:不包含当前值
     */
    public boolean isAllowed(Context context, String value) {
        if (TextUtils.isEmpty(this.allowList)) {
            return true;
        }
        // Items are not trimmed and empty items are skipped: with "en, fr" the value "fr" is not
        // allowed, because the second item is " fr".
        String[] split = this.allowList.split(",");
        for (int i = 0; i < split.length; i++) {
            if (!TextUtils.isEmpty(split[i])) {
                // value must be non-null once the list has any item, since equals is called on it.
                if (value.equals(split[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 遍历排除列表，看当前值存不存在于排除列表（在的话即为True）
     *
     * @param value 当前值
     * @return true: 排除列表中包含当前值   false:不包含当前值
     */
    public boolean isDenied(Context context, String value) {
        if (TextUtils.isEmpty(this.denyList)) {
            return false;
        }
        String[] split = this.denyList.split(",");
        for (int i = 0; i < split.length; i++) {
            if (!TextUtils.isEmpty(split[i])) {
                if (value.equals(split[i])) {
                    return true;
                }
            }
        }
        return false;
    }

}
