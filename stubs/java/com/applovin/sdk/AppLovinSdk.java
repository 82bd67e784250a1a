/*
 * Stand-in for AppLovin's SDK start (com.applovin.sdk.AppLovinSdk.initializeSdk):
 * no AppLovin SDK is here to start.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static void initializeSdk(Context context) {
    }
}
