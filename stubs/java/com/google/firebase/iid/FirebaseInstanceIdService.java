/*
 * Stand-in for Firebase's FirebaseInstanceIdService (firebase-iid, not served here). As on a device, the
 * system starts it with an intent of action com.google.firebase.INSTANCE_ID_EVENT; the command "RST" (extra
 * "CMD") drops the token first. Then onTokenRefresh runs.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public static final String ACTION = "com.google.firebase.INSTANCE_ID_EVENT";

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION.equals(intent.getAction())) {
            if ("RST".equals(intent.getStringExtra("CMD"))) {
                FirebaseInstanceId.getInstance().reset();
            }
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
