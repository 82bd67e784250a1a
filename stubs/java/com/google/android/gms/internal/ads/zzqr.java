/*
 * Stand-in for Google Mobile Ads' internal implementation of the content native ad (its obfuscated
 * name kept, as the ad registry keys on it).
 */
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.formats.NativeContentAd;

import standin.AdContent;
import standin.StandInAd;

public class zzqr extends NativeContentAd implements StandInAd {
    private final AdContent content;
    private boolean destroyed;

    public zzqr(String adUnitId) {
        content = new AdContent("AdMob content", adUnitId);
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
