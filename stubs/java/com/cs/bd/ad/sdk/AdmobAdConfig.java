/*
 * Stand-in for the in-house ad service's AdMob options (com.cs.bd.ad.sdk.AdmobAdConfig).
 */
package com.cs.bd.ad.sdk;

import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class AdmobAdConfig {
    public AdSize mBannerSize;

    public static AdRequest.Builder getAdRequestBuilder(AdSdkParamsBuilder params, AdmobAdConfig config) {
        return new AdRequest.Builder();
    }
}
