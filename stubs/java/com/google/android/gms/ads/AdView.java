/*
 * Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads.AdView): a plain view; a load
 * always gives a stand-in banner.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import standin.AdContent;
import standin.StandInAd;

public class AdView extends TextView implements StandInAd {
    private AdContent content;
    private AdSize adSize = AdSize.BANNER;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            standIn().clicked();
            if (listener != null) listener.onAdOpened();
        });
    }

    @Override
    public AdContent standIn() {
        if (content == null) {
            content = new AdContent("AdMob banner", "");
        }
        return content;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        content = new AdContent("AdMob banner", adUnitId);
        setText(content.title);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Needs no ad unit id or size set first, unlike Google Mobile Ads, which throws
     * IllegalStateException then.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoaded();
        });
    }

    public void destroy() {
        listener = null;
    }
}
