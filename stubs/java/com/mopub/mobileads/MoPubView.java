/*
 * Stand-in for MoPub's banner view (com.mopub.mobileads.MoPubView): a plain view.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.widget.TextView;

import standin.AdContent;
import standin.StandInAd;

public class MoPubView extends TextView implements StandInAd {

    public interface BannerAdListener {
    }

    private final AdContent content;

    public MoPubView(Context context, String adUnitId) {
        super(context);
        content = new AdContent("MoPub banner", adUnitId);
        setText(content.title);
        setOnClickListener(v -> content.clicked());
    }

    @Override
    public AdContent standIn() {
        return content;
    }

    public void setBannerAdListener(BannerAdListener listener) {
    }

    /**
     * Ignored here: the view never refreshes.
     */
    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void destroy() {
    }
}
