/*
 * Persists message ids as one comma-separated string under "message_list" in PreferencesManager
 * and reads them back as a list. A null context writes nothing and reads as an empty list.
 */
package com.base.firebasesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public class MessageListStore {


    // 保存消息列表
    @SuppressLint("InlinedApi")
    public static void saveMessageList(Context context, String messageIds) {
        if (context == null) {
            return;
        }
        PreferencesManager.getInstance(context).putString("message_list", messageIds);
    }


    /**
     * 从SharedPreferences 提取消息id列表
     */
    @SuppressLint("InlinedApi")
    public static ArrayList<String> getMessageList(Context context) {
        ArrayList<String> messageIds = new ArrayList<String>();
        if (context == null) {
            return messageIds;
        }
        //得到保存的消息id列表
        String storedIds = PreferencesManager.getInstance(context).getString("message_list", "");
        String[] ids = storedIds.split(",");
        if (ids == null) return messageIds;

        // 提取保存好的消息id列表
        for (String id : ids) {
            // Empty pieces are dropped, and repeats keep only their first occurrence, so "a,,b,a"
            // reads as [a, b] and a stored "" yields an empty list.
            if (!TextUtils.isEmpty(id) && !messageIds.contains(id)) {
                messageIds.add(id);
            }
        }
        return messageIds;
    }
}
