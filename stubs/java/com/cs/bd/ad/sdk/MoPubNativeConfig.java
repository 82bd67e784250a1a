/*
 * Stand-in for the in-house ad service's MoPub native options (com.cs.bd.ad.sdk.MoPubNativeConfig).
 */
package com.cs.bd.ad.sdk;

import com.mopub.nativeads.MoPubStaticNativeAdRenderer;

public class MoPubNativeConfig {
    public final MoPubStaticNativeAdRenderer mRenderer;
    public final Object mRequestParameters;

    public MoPubNativeConfig(MoPubStaticNativeAdRenderer renderer, Object requestParameters) {
        mRenderer = renderer;
        mRequestParameters = requestParameters;
    }
}
