/*
 * Stand-in for Google Mobile Ads' interstitial (com.google.android.gms.ads.InterstitialAd); a load always
 * gives a stand-in ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.AdContent;
import standin.StandInAd;

public class InterstitialAd implements StandInAd {
    private final Context context;
    private AdContent content = new AdContent("AdMob interstitial", "");
    private AdListener listener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    @Override
    public AdContent standIn() {
        return content;
    }

    public void setAdUnitId(String adUnitId) {
        content = new AdContent("AdMob interstitial", adUnitId);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoaded();
        });
    }

    /**
     * Shows even before a load has finished. Google Mobile Ads shows only a loaded interstitial.
     */
    public void show() {
        if (content.showFullScreen(context) && listener != null) {
            listener.onAdOpened();
        }
    }
}
