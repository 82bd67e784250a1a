/*
 * Stand-in for MoPub's native renderer (com.mopub.nativeads.MoPubStaticNativeAdRenderer).
 */
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {
    public final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
