/*
 * Stand-in for Google Mobile Ads' app-install native ad (com.google.android.gms.ads.formats); the loaded
 * object is its internal subclass (internal.ads.zzqn).
 */
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeAppInstallAd extends NativeAd {
    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract List<NativeAd.Image> getImages();

    public abstract void destroy();
}
