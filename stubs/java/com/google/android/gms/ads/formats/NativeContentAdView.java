/*
 * Stand-in for Google Mobile Ads' content native ad container (com.google.android.gms.ads.formats).
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context) {
        super(context);
    }

    /**
     * Both setters ignore the view here, unlike the SDK.
     */
    public void setLogoView(View view) {
    }

    public void setImageView(View view) {
    }
}
