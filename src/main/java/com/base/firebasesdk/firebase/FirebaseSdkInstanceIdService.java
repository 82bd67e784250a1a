package com.base.firebasesdk.firebase;

import com.base.firebasesdk.FirebaseSdk;
import com.base.firebasesdk.statistic.Protocol28Reporter;
import com.base.firebasesdk.util.FirebaseLogger;
import com.base.firebasesdk.util.FirebaseSdkApi;
import com.base.firebasesdk.util.PreferencesManager;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * token 刷新：28协议上报新token，并回调给应用
 */
public abstract class FirebaseSdkInstanceIdService extends FirebaseInstanceIdService {

    /** The new token. */
    public abstract void onRefreshedToken(String token);

    @Override
    public void onTokenRefresh() {
        String token = FirebaseSdk.getToken();
        FirebaseLogger.logInfo("token 刷新：" + token);
        if (token != null) {
            // The stored token is what FirebaseSdk.init compares against at the next start; with
            // server sync, uploadUserInfo stores it once the server took it.
            if (FirebaseSdk.isServerSync) {
                FirebaseSdkApi.uploadUserInfo(this, token);
            } else {
                PreferencesManager.getInstance(this).putString("token", token);
            }
            Protocol28Reporter.report(this, token, "");
        }
        // The app is called back even when the token is null. Only storing the token and the
        // protocol 28 report need one.
        onRefreshedToken(token);
    }
}
