/*
 * Stand-in for Facebook Audience Network's interstitial (com.facebook.ads.InterstitialAd).
 */
package com.facebook.ads;

import android.content.Context;

import standin.AdContent;
import standin.StandInAd;

public class InterstitialAd implements StandInAd {
    private final Context context;
    private final AdContent content;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        content = new AdContent("Facebook interstitial", placementId);
    }

    @Override
    public AdContent standIn() {
        return content;
    }

    /**
     * Ignores the listener, unlike Facebook's, which reports interstitial events.
     */
    public void setAdListener(InterstitialAdListener listener) {
    }

    public boolean show() {
        return content.showFullScreen(context);
    }

    public void destroy() {
    }
}
