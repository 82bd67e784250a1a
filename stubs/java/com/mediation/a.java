/*
 * Stand-in for the mediation adapter's request hook, under the obfuscated name its caller uses
 * (com.mediation.a.b): it would add mediation extras to an AdMob interstitial request; no mediation
 * network is here, so the request stays as it is.
 */
package com.mediation;

import com.google.android.gms.ads.AdRequest;

public class a {
    public static AdRequest.Builder b(AdRequest.Builder builder) {
        return builder;
    }
}
