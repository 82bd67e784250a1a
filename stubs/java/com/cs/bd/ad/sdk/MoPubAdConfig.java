/*
 * Stand-in for the in-house ad service's MoPub options (com.cs.bd.ad.sdk.MoPubAdConfig).
 */
package com.cs.bd.ad.sdk;

public class MoPubAdConfig {
    public MoPubNativeConfig mMoPubNativeConfig;

    public MoPubAdConfig moPubNativeConfig(MoPubNativeConfig config) {
        mMoPubNativeConfig = config;
        return this;
    }
}
