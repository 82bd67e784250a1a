/*
 * Stand-in for MoPub's native renderer (com.mopub.nativeads.MoPubStaticNativeAdRenderer); the stand-in
 * native ad renders itself.
 */
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {
    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
