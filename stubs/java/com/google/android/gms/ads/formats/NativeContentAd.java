/*
 * Stand-in for Google Mobile Ads' content native ad (com.google.android.gms.ads.formats); the loaded
 * object is its internal subclass (internal.ads.zzqr).
 */
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd {
    public abstract void destroy();
}
