/*
 * Stand-in for the in-house ad service's own AB values for direct AdMob loads (com.cs.bd.ad.abtest). That
 * service has no AB config here, so no direct load is drawn (frequency 0) and no unit id is given.
 */
package com.cs.bd.ad.abtest;

import android.content.Context;

public class ABTestManager {
    private static ABTestManager instance;

    public static synchronized ABTestManager getInstance(Context context) {
        if (instance == null) {
            instance = new ABTestManager();
        }
        return instance;
    }

    public double getFrequency() {
        return 0;
    }

    /** 0 banner, 1 interstitial. */
    public String getReqId(int kind) {
        return null;
    }
}
