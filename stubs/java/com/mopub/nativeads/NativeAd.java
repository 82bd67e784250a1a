/*
 * Stand-in for MoPub's native ad (com.mopub.nativeads.NativeAd): its view shows the stand-in ad's title and
 * text; a tap on the view prepared for interaction is a click.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import standin.AdContent;
import standin.StandInAd;

public class NativeAd implements StandInAd {

    public interface MoPubNativeEventListener {
    }

    private final AdContent content;

    public NativeAd(String adUnitId) {
        content = new AdContent("MoPub native", adUnitId);
    }

    @Override
    public AdContent standIn() {
        return content;
    }

    /**
     * Ignores the renderer's layout; always a plain TextView here.
     */
    public View createAdView(Context context, ViewGroup parent) {
        return new TextView(context);
    }

    public void renderAdView(View view) {
        ((TextView) view).setText(content.title + "\n" + content.body);
    }

    public void prepare(View view) {
        if (view != null) {
            view.setOnClickListener(v -> content.clicked());
        }
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
    }

    public void destroy() {
    }
}
