/*
 * Stand-in for AppLovin's interstitial (com.applovin.adview.AppLovinInterstitialAd), which is also its
 * dialog type (adview.d).
 */
package com.applovin.adview;

import android.content.Context;

import standin.AdContent;
import standin.StandInAd;

public class AppLovinInterstitialAd implements d, StandInAd {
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

    @Override
    public void a(com.applovin.b.d listener) {
        }

    @Override
    public void a(com.applovin.b.c listener) {
        }

    @Override
    public void a(com.applovin.b.j listener) {
        }

    @Override
    public void a(com.applovin.b.b listener) {
        }

    @Override
    public void a() {
        content.showFullScreen(context);
    }
}
