package com.beldafen.advertisingsdk.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.beldafen.advertisingsdk.c.VolleyQueue;

/**
 * An ImageView that loads its picture from a URL through Volley (the SDK's VolleyQueue), with a small
 * memory cache shared by all of them.
 */
public class KPNetworkImageView extends ImageView {

    public interface ImageLoadedListener {
        /** Returns true when it took care of the bitmap; false lets the view show it. */
        boolean onImageLoaded(Bitmap bitmap);
    }

    private static ImageLoader imageLoader;
    private ImageLoader.ImageContainer request;
    private ImageLoadedListener listener;

    public KPNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Synchronized, so views created at the same time share one loader and one cache.
     */
    private static synchronized ImageLoader loader() {
        if (imageLoader == null) {
            // The limit is in bytes, since sizeOf returns each bitmap's byte count. Example: 4 MB
            // holds one 1024×1024 ARGB_8888 bitmap.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
            imageLoader = new ImageLoader(VolleyQueue.getQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    public void setImageLoadedListener(ImageLoadedListener listener) {
        this.listener = listener;
    }

    public void setImageUrl(String url) {
        // A previous load is cancelled first, so a late response for an old URL cannot replace the
        // new picture.
        if (request != null) {
            request.cancelRequest();
            request = null;
        }
        // A null or empty URL still cancels the old load and leaves the current picture as it is.
        if (url == null || url.isEmpty()) {
            return;
        }
        request = loader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // ImageLoader calls first with isImmediate true and a null bitmap when nothing is
                // cached. That call is skipped, and the real bitmap comes later.
                Bitmap bitmap = response.getBitmap();
                if (bitmap != null && (listener == null || !listener.onImageLoaded(bitmap))) {
                    setImageBitmap(bitmap);
                }
            }

            // Errors are ignored, so the view keeps whatever it showed.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
