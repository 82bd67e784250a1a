/*
 * Stand-in for the in-house ad service's MoPub options (com.cs.bd.ad.sdk.MoPubAdConfig); the stand-in
 * service does not read them.
 */
package com.cs.bd.ad.sdk;

public class MoPubAdConfig {
    public MoPubAdConfig moPubNativeConfig(MoPubNativeConfig config) {
        return this;
    }
}
