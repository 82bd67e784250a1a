/*
 * Receives refreshed messaging tokens from the Firebase SDK base service and only writes each
 * token to the debug log.
 */
package com.pribenia.mrgunshooting.fcm;

import com.base.firebasesdk.firebase.FirebaseSdkInstanceIdService;
import com.pribenia.mrgunshooting.utils.Logger;

public class InstanceIdService extends FirebaseSdkInstanceIdService {
    @Override
    public void onRefreshedToken(String token) {
        Logger.logDebug("刷新的token:" + token);
    }
}
