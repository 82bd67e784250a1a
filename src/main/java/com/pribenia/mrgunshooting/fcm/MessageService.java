/*
 * Receives push messages from the Firebase SDK base service in two forms, a parsed message bean or
 * a raw data map, and only debug-logs each one.
 */
package com.pribenia.mrgunshooting.fcm;

import com.base.firebasesdk.bean.MessageBean;
import com.base.firebasesdk.firebase.FirebaseSdkMessagingService;
import com.pribenia.mrgunshooting.utils.Logger;

import java.util.Map;

public class MessageService extends FirebaseSdkMessagingService {
    @Override
    public void onCustomMessage(MessageBean messageBean) {
        Logger.logDebug("回调成功" + messageBean);
    }

    @Override
    public void onMessageData(Map<String, String> map) {
        Logger.logDebug("回调成功" + map);
    }
}
