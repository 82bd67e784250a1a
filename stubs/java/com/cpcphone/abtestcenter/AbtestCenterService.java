/*
 * Stand-in for the AB test centre client (com.cpcphone.abtestcenter.AbtestCenterService, obfuscated
 * names kept as its callers use them). A small working client: the builder's parameters go as a GET to
 * "/abtest" at the AB server, whose address is the setting System.getProperty("server.address"); the
 * body comes back through a(String), an HTTP error through a(THttpRequest, String, int), a failed
 * connection through a(THttpRequest, int). The static a(...) reports the AB ids a result was used with
 * ("/abstat").
 */
package com.cpcphone.abtestcenter;

import android.content.Context;

import com.cpcphone.abtestcenter.exception.ParamException;
import com.cs.utils.net.request.THttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandInServer;

public class AbtestCenterService {

    /** The callback of a request. */
    public interface a {
        void a(String result);

        void a(THttpRequest request, String body, int statusCode);

        void a(THttpRequest request, int statusCode);
    }

    private static boolean debugMode;
    private final Builder params;

    private AbtestCenterService(Builder params) {
        this.params = params;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Reports which AB and filter ids the product's tests ended with. */
    public static void a(Context context, int productId, int[] testIds, int[] abTestIds, int[] filterIds) {
        StandInServer.post("/abstat", "pid=" + productId + "&sid=" + join(testIds) + "&abtest_id=" + join(abTestIds)
                + "&filter_id=" + join(filterIds) + "&pkgname=" + context.getPackageName());
    }

    /** Sends the request on its own thread; a missing parameter throws first. */
    public void a(final a callback) throws ParamException {
        if (params.testIds == null || params.testIds.length == 0) {
            throw new ParamException("no test ids");
        }
        if (params.cid <= 0 || params.productId <= 0 || params.context == null) {
            throw new ParamException("cid, product id and context are required");
        }
        Map<String, String> query = new LinkedHashMap<>();
        query.put("sid", join(params.testIds));
        query.put("cid", String.valueOf(params.cid));
        query.put("pid", String.valueOf(params.productId));
        query.put("cversion", String.valueOf(params.versionCode));
        query.put("local", params.country);
        query.put("utm_source", params.channel);
        query.put("user_from", String.valueOf(params.userType));
        query.put("entrance", params.entrance == Builder.Entrance.TEST ? "999" : "1");
        query.put("cdays", String.valueOf(params.cdays));
        query.put("isupgrade", String.valueOf(params.upgrade));
        query.put("aid", params.androidId);
        query.put("pkgname", params.context.getPackageName());
        StringBuilder url = new StringBuilder(StandInServer.address()).append("/abtest?");
        try {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                url.append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8")).append('&');
            }
        } catch (IOException e) {
            throw new ParamException(e.getMessage());
        }
        final THttpRequest request = new THttpRequest(url.substring(0, url.length() - 1));
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                String body;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    status = connection.getResponseCode();
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    body = in == null ? "" : new String(StandInServer.readAll(in), StandardCharsets.UTF_8);
                    connection.disconnect();
                } catch (IOException e) {
                    if (debugMode) {
                        System.out.println("AbtestCenterService: " + request + " failed: " + e);
                    }
                    callback.a(request, -1);
                    return;
                }
                if (status == 200) {
                    callback.a(body);
                } else {
                    callback.a(request, body, status);
                }
            }
        }, "abtest-request").start();
    }

    private static String join(int[] ids) {
        return ids == null ? "" : Arrays.toString(ids).replaceAll("[\\[\\] ]", "");
    }

    /** The request's parameters, in the order its callers set them. */
    public static class Builder {
        public enum Entrance { MAIN_PACKAGE, TEST }

        private int[] testIds;
        private int cid;
        private int productId;
        private int versionCode;
        private String country;
        private String channel;
        private int userType;
        private Entrance entrance = Entrance.MAIN_PACKAGE;
        private int cdays;
        private String androidId;
        private int upgrade;
        private Context context;

        /** Test (layer) ids. */
        public Builder a(int[] ids) {
            testIds = ids;
            return this;
        }

        /** Client id. */
        public Builder a(int cid) {
            this.cid = cid;
            return this;
        }

        /** Product id. */
        public Builder b(int productId) {
            this.productId = productId;
            return this;
        }

        /** App version code. */
        public Builder c(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        /** Country. */
        public Builder a(String country) {
            this.country = country;
            return this;
        }

        /** Buy channel. */
        public Builder b(String channel) {
            this.channel = channel;
            return this;
        }

        /** User type (from the buy channel). */
        public Builder d(int userType) {
            this.userType = userType;
            return this;
        }

        public Builder a(Entrance entrance) {
            this.entrance = entrance;
            return this;
        }

        /** Days since the first launch. */
        public Builder e(int cdays) {
            this.cdays = cdays;
            return this;
        }

        /** Android id. */
        public Builder c(String androidId) {
            this.androidId = androidId;
            return this;
        }

        /** 1: old (upgraded) user, 2: new user. */
        public Builder f(int upgrade) {
            this.upgrade = upgrade;
            return this;
        }

        public AbtestCenterService a(Context context) {
            this.context = context == null ? null : context.getApplicationContext();
            return new AbtestCenterService(this);
        }
    }
}
