/*
 * Stand-in for Facebook Audience Network's banner view (com.facebook.ads.AdView): a plain view.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

import standin.AdContent;
import standin.StandInAd;

public class AdView extends TextView implements StandInAd {
    private final AdContent content;

    public AdView(Context context, String placementId) {
        super(context);
        content = new AdContent("Facebook banner", placementId);
        setText(content.title);
        setOnClickListener(v -> content.clicked());
    }

    @Override
    public AdContent standIn() {
        return content;
    }

    /**
     * Ignores the listener, unlike Facebook's, which reports load and click events.
     */
    public void setAdListener(AdListener listener) {
    }

    public void destroy() {
    }
}
