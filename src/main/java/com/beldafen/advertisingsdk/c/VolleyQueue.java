/*
 * Holds one Volley RequestQueue for the whole process, built and started on the first init or
 * getQueue call. It caches responses on disk under the image cache directory and uses a HurlStack
 * network.
 */
package com.beldafen.advertisingsdk.c;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.beldafen.advertisingsdk.AdSdk;

import java.io.File;

public class VolleyQueue {

    private static RequestQueue requestQueue;

    /**
     * Starts the queue unless one is already running (from an earlier init or getQueue), which is
     * kept, so no started queue is left behind.
     */
    public static void init(Context context) {
        if (requestQueue == null) {
            requestQueue = newQueue(context, null);
        }
    }

    /**
     * Builds the queue from AdSdk.getContext() when init has not created one.
     */
    public static RequestQueue getQueue() {
        if (requestQueue == null) {
            requestQueue = defaultQueue(AdSdk.getContext());
        }
        return requestQueue;
    }

    /**
     * The disk cache limit is 5 * 1024 * 1024 = 5,242,880 bytes. When no stack is passed, a
     * HurlStack is chosen on API level 9 and above.
     */
    private static RequestQueue newQueue(Context context, HttpStack stack) {
        File cacheDir = new File(Constants.ImagePaths.imageCacheDir);
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            String userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        if (stack == null) {
            if (Build.VERSION.SDK_INT >= 9) {
                stack = new HurlStack();
            }
        }

        BasicNetwork network = new BasicNetwork(stack);
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir, 5 * 1024 * 1024), network);
        // Starts the cache and network dispatcher threads, so the queue is ready for requests when
        // returned.
        queue.start();
        return queue;
    }

    private static RequestQueue defaultQueue(Context context) {
        return newQueue(context, null);
    }
}
