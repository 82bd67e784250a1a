package com.pribenia.mrgunshooting.fcm;

import com.base.firebasesdk.bean.MessageBean;
import com.base.firebasesdk.firebase.FirebaseSdkMessagingService;
import com.pribenia.mrgunshooting.utils.Logger;

import java.util.Map;

/**
 * Both message callbacks only log what arrives and take no other action.
 */
public class MessageService extends FirebaseSdkMessagingService {
    @Override
    public void a(MessageBean messageBean) {
        Logger.logDebug("回调成功" + messageBean);
    }

    @Override
    public void a(Map<String, String> map) {
        Logger.logDebug("回调成功" + map);
    }
}
