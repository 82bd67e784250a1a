/*
 * Stand-in for the in-house ad service's click-URL resolver (com.cs.bd.ad.url.AdRedirectUrlUtils): follows
 * the HTTP redirects of a URL (at most 10) and gives the last one. Blocking: call it off the main thread.
 */
package com.cs.bd.ad.url;

import android.content.Context;

import com.cs.bd.ad.http.bean.ParamsBean;

import java.net.HttpURLConnection;
import java.net.URL;

public class AdRedirectUrlUtils {
    public static String getHttpRedirectUrlFromLocation(Context context, ParamsBean params, String moduleId,
                                                        String mapId, String aId, String url) {
        String current = url;
        try {
            for (int hop = 0; hop < 10 && current != null && current.startsWith("http"); hop++) {
                HttpURLConnection connection = (HttpURLConnection) new URL(current).openConnection();
                connection.setInstanceFollowRedirects(false);
                int status = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                if (status / 100 != 3 || location == null) {
                    break;
                }
                current = new URL(new URL(current), location).toString();
            }
        } catch (Exception ignored) {
        }
        return current;
    }
}
