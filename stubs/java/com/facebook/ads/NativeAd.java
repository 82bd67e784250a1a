/*
 * Stand-in for Facebook Audience Network's native ad (com.facebook.ads.NativeAd): the stand-in ad's title,
 * text and images; a tap on the view registered for interaction is a click.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import standin.AdContent;
import standin.StandInAd;

public class NativeAd implements StandInAd {

    /** An image of the ad, on the stand-in server. */
    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final AdContent content;
    private View registered;

    public NativeAd(Context context, String placementId) {
        content = new AdContent("Facebook native", placementId);
    }

    @Override
    public AdContent standIn() {
        return content;
    }

    public String getAdTitle() {
        return content.title;
    }

    public String getAdBody() {
        return content.body;
    }

    public String getAdCallToAction() {
        return content.callToAction;
    }

    /**
     * The sizes are fixed here. Facebook's images carry their own width and height.
     */
    public Image getAdIcon() {
        return new Image(content.iconUrl, 64, 64);
    }

    public Image getAdCoverImage() {
        return new Image(content.imageUrl, 320, 160);
    }

    public void registerViewForInteraction(View view) {
        registered = view;
        if (view != null) {
            view.setOnClickListener(v -> content.clicked());
        }
    }

    public void unregisterView() {
        if (registered != null) {
            registered.setOnClickListener(null);
            registered = null;
        }
    }

    public void destroy() {
    }
}
