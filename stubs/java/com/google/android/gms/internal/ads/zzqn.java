/*
 * Stand-in for Google Mobile Ads' internal implementation of the app-install native ad (its obfuscated
 * name kept, as the ad registry keys on it).
 */
package com.google.android.gms.internal.ads;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import java.util.Collections;
import java.util.List;

import standin.AdContent;
import standin.StandInAd;

public class zzqn extends NativeAppInstallAd implements StandInAd {
    private final AdContent content;

    public zzqn(String adUnitId) {
        content = new AdContent("AdMob app-install", adUnitId);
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
    public NativeAd.Image getIcon() {
        return image(content.iconUrl);
    }

    @Override
    public List<NativeAd.Image> getImages() {
        return Collections.singletonList(image(content.imageUrl));
    }

    /** An image at a URL on the stand-in server, not downloaded (no drawable). */
    static NativeAd.Image image(final String url) {
        return new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                // Always null here; the SDK gives the downloaded image unless image loading is
                // turned off.
                return null;
            }

            @Override
            public Uri getUri() {
                return Uri.parse(url);
            }
        };
    }

    @Override
    public void destroy() {
    }
}
