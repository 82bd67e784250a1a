/*
 * Stand-in for Google Mobile Ads' app-install native ad (com.google.android.gms.ads.formats); the loaded
 * object is its internal subclass (internal.ads.zzqn).
 */
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd {
    public abstract void destroy();
}
