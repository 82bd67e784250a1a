package com.base.firebasesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public class MessageListStore {


    // 保存消息列表
    @SuppressLint("InlinedApi")
    public static void saveMessageList(Context context, String messageId) {
        if (context == null) {
            return;
        }
        PreferencesManager.getInstance(context).putString("message_list", messageId);
    }


    /**
     * 从SharedPreferences 提取消息id列表
     */
    @SuppressLint("InlinedApi")
    public static ArrayList<String> getMessageList(Context context) {
        // A null context or nothing stored gives an empty list, never null.
        ArrayList<String> lstMessageId = new ArrayList<String>();
        if (context == null) {
            return lstMessageId;
        }
        //得到保存的消息id列表
        String sMessageIds = PreferencesManager.getInstance(context).getString("message_list", "");
        // Empty pieces are dropped and duplicates are kept only once, in first-seen order, e.g.
        // "a,,b,a" -> [a, b].
        String[] messageId = sMessageIds.split(",");
        if (messageId == null) return lstMessageId;

        // 提取保存好的消息id列表
        for (String data : messageId) {
            if (!TextUtils.isEmpty(data) && !lstMessageId.contains(data)) {
                lstMessageId.add(data);
            }
        }
        return lstMessageId;
    }
}
