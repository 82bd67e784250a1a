/*
 * Stand-in for the in-house ad service's MoPub native options (com.cs.bd.ad.sdk.MoPubNativeConfig); the
 * stand-in service does not read them.
 */
package com.cs.bd.ad.sdk;

import com.mopub.nativeads.MoPubStaticNativeAdRenderer;

public class MoPubNativeConfig {
    public MoPubNativeConfig(MoPubStaticNativeAdRenderer renderer, Object requestParameters) {
    }
}
