/*
 * Stand-in for Google Mobile Ads' internal implementation of the app-install native ad (its obfuscated
 * name kept, as the ad registry keys on it).
 */
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

import standin.AdContent;
import standin.StandInAd;

public class zzqn extends NativeAppInstallAd implements StandInAd {
    private final AdContent content;
    private boolean destroyed;

    public zzqn(String adUnitId) {
        content = new AdContent("AdMob app-install", adUnitId);
    }

    @Override
    public AdContent standIn() {
        return content;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }
}
