/*
 * Stand-in for Google Mobile Ads' internal implementation of the content native ad (its obfuscated
 * name kept, as the ad registry keys on it).
 */
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Collections;
import java.util.List;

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
    public CharSequence getHeadline() {
        return content.title;
    }

    @Override
    public CharSequence getBody() {
        return content.body;
    }

    @Override
    public CharSequence getCallToAction() {
        return content.callToAction;
    }

    @Override
    public NativeAd.Image getLogo() {
        return zzqn.image(content.iconUrl);
    }

    @Override
    public List<NativeAd.Image> getImages() {
        return Collections.singletonList(zzqn.image(content.imageUrl));
    }

    @Override
    public void destroy() {
        destroyed = true;
    }
}
