/*
 * Stand-in for Google Mobile Ads' content native ad (com.google.android.gms.ads.formats); the loaded
 * object is its internal subclass (internal.ads.zzqr).
 */
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {
    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract NativeAd.Image getLogo();

    public abstract List<NativeAd.Image> getImages();

    public abstract void destroy();
}
