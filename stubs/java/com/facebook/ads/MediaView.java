/*
 * Stand-in for Facebook Audience Network's media view (com.facebook.ads.MediaView): shows the native ad's
 * title where the network would play its cover or video.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MediaView extends RelativeLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoplay(boolean autoplay) {
    }

    public void setNativeAd(NativeAd ad) {
        removeAllViews();
        TextView cover = new TextView(getContext());
        cover.setText(ad.getAdTitle());
        addView(cover);
    }
}
