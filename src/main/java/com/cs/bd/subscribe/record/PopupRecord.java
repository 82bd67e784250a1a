package com.cs.bd.subscribe.record;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.commerce.util.io.MultiprocessSharedPreferences;

/**
 * 订阅弹窗记录; 634配置更新时重新开始记录
 */
public class PopupRecord {
    private static PopupRecord sInstance;
    private final SharedPreferences sp;

    private PopupRecord(Context context) {
        // This uses its own store, so clear() in sync removes popup data only.
        sp = MultiprocessSharedPreferences.getSharedPreferences(context, "subscribePopupRecord", Context.MODE_PRIVATE);
    }

    public static synchronized PopupRecord getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PopupRecord(context.getApplicationContext());
        }
        return sInstance;
    }

    /** A new 634 config starts the popup record anew. */
    public void sync() {
        // Within one edit, clear() is applied before the puts, so sync_time survives the clear.
        sp.edit().clear().putLong("sync_time", System.currentTimeMillis()).apply();
    }
}
