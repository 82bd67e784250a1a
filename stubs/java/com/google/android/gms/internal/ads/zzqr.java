/*
 * Stand-in for Google Mobile Ads' internal implementation of the content native ad (its obfuscated
 * name kept, as the ad registry keys on it). The stand-in ad service gives AdMob native ads as
 * app-install ads (zzqn), so none of this kind is made.
 */
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.formats.NativeContentAd;

public abstract class zzqr extends NativeContentAd {
}
