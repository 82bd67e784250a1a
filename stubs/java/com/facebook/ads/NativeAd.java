/*
 * Stand-in for Facebook Audience Network's native ad (com.facebook.ads.NativeAd).
 */
package com.facebook.ads;

import android.content.Context;

import standin.AdContent;
import standin.StandInAd;

public class NativeAd implements StandInAd {
    private final AdContent content;
    private boolean destroyed;

    public NativeAd(Context context, String placementId) {
        content = new AdContent("Facebook native", placementId);
    }

    @Override
    public AdContent standIn() {
        return content;
    }

    public void unregisterView() {
    }

    public void destroy() {
        destroyed = true;
    }
}
