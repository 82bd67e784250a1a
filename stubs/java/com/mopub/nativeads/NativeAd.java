/*
 * Stand-in for MoPub's native ad (com.mopub.nativeads.NativeAd).
 */
package com.mopub.nativeads;

import standin.AdContent;
import standin.StandInAd;

public class NativeAd implements StandInAd {

    public interface MoPubNativeEventListener {
    }

    private final AdContent content;
    private MoPubNativeEventListener listener;

    public NativeAd(String adUnitId) {
        content = new AdContent("MoPub native", adUnitId);
    }

    @Override
    public AdContent standIn() {
        return content;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
