/*
 * Stand-in for Google Mobile Ads' app-install native ad container (com.google.android.gms.ads.formats).
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {
    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    /**
     * Ignored here; the SDK registers the icon view.
     */
    public void setIconView(View view) {
    }
}
