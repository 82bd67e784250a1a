/*
 * Stand-in for MoPub's interstitial (com.mopub.mobileads.MoPubInterstitial).
 */
package com.mopub.mobileads;

import android.content.Context;

import standin.AdContent;
import standin.StandInAd;

public class MoPubInterstitial implements StandInAd {

    public interface InterstitialAdListener {
    }

    private final Context context;
    private final AdContent content;

    public MoPubInterstitial(Context context, String adUnitId) {
        this.context = context;
        content = new AdContent("MoPub interstitial", adUnitId);
    }

    @Override
    public AdContent standIn() {
        return content;
    }

    /**
     * Ignored here, so no listener callback ever arrives.
     */
    public void setInterstitialAdListener(InterstitialAdListener listener) {
    }

    public boolean show() {
        return content.showFullScreen(context);
    }

    public void destroy() {
    }
}
