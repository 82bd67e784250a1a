package com.cs.bd.subscribe.util.id;

import android.content.Context;

import com.cs.bd.subscribe.util.DeviceUtil;

/**
 * 用户id(设备的 Android ID), 读不到时为 "UnableRetrieved"
 */
public class IdProvider {
    private final Context context;

    public IdProvider(Context context) {
        this.context = context;
    }

    public String getId() {
        String id = DeviceUtil.getAndroidId(context);
        // An empty Android ID becomes the fixed placeholder, so callers never get an empty id.
        return id.isEmpty() ? "UnableRetrieved" : id;
    }
}
