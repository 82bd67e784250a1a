/*
 * Stand-in for Google Mobile Ads' native ad base (com.google.android.gms.ads.formats.NativeAd) and its image.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {

    /** An image of the ad, on the stand-in server; not downloaded by the stand-in, so no drawable. */
    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }

}
