/*
 * Stand-in for AppLovin's interstitial (com.applovin.adview.AppLovinInterstitialAd), which here is also its
 * dialog type (AppLovinInterstitialAdDialog).
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import standin.AdContent;
import standin.StandInAd;

public class AppLovinInterstitialAd implements AppLovinInterstitialAdDialog, StandInAd {
    private final Context context;
    private final AdContent content;

    public AppLovinInterstitialAd(Context context, String zoneId) {
        this.context = context;
        content = new AdContent("AppLovin interstitial", zoneId);
    }

    @Override
    public AdContent standIn() {
        return content;
    }

    /**
     * These setters drop the listener; AppLovin's dialog calls the listeners it is given.
     */
    @Override
    public void setAdLoadListener(AppLovinAdLoadListener listener) {
    }

    @Override
    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
    }

    @Override
    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
    }

    @Override
    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    @Override
    public void show() {
        content.showFullScreen(context);
    }
}
