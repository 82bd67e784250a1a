/*
 * Stand-in for Google Mobile Ads' native ad container (com.google.android.gms.ads.formats.NativeAdView):
 * a tap on the call-to-action view given to it is a click of the ad set on it.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import standin.StandInAd;

public class NativeAdView extends FrameLayout {
    private View callToAction;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setMediaView(MediaView view) {
    }

    public void setCallToActionView(View view) {
        callToAction = view;
    }

    /**
     * Only the call-to-action view gets clicks here, unlike the SDK.
     */
    public void setNativeAd(NativeAd ad) {
        if (callToAction != null) {
            callToAction.setOnClickListener(v -> ((StandInAd) ad).standIn().clicked());
        }
    }
}
