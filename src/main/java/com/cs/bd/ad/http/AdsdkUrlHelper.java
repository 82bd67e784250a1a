/*
 * Maps each backend endpoint (time, shield, data server, ab test, package replace, online ads,
 * user tag, smart load, buy channel, search, adin host) to an address string. Each getter except
 * getUrlPrefix asks ServerAdCfg.isNew(context) on every call and returns a plain constant when it
 * is true, or else runs the paired _OLD constant through Base64Util.decodeStr. Nothing is cached,
 * so a change in what isNew reports shows up on the next call. The class holds only static state
 * and needs no setup or call order.
 */
package com.cs.bd.ad.http;

import android.content.Context;

import com.cs.bd.ad.http.decrypt.Base64Util;

/**
 * Picks the new server addresses when {@link ServerAdCfg#isNew(Context)} is set,
 * otherwise decodes the Base64-stored old ones.
 */
public class AdsdkUrlHelper {
    public static boolean sIS_TEST_SERVER = false;
    /**
     * Each _OLD address constant must be kept Base64-encoded, because its getter decodes it before
     * returning it; storing a plain address here would not come back as written.
     */
    private static String sSERVER_URL_OLD = "aHR0cHM6Ly9uZXdzdG9yZWRhdGEuZ29mb3JhbmRyb2lkLmNvbS9uZXdzdG9yZS8=";
    /**
     * Not final, unlike the other addresses, and only read in getServerUrl.
     */
    private static String sSERVER_URL = "https://data.adplatform.example/newstore/";

    /*abTest*/
    private static final String ABTEST_SERVER_OLD_URL = "aHR0cHM6Ly9hYnRlc3QuZ29mb3JhbmRyb2lkLmNvbS9hYnRlc3RjZW50ZXIvY29uZmln";
    private static final String ABTEST_SERVER_URL = "https://experiments.adplatform.example/abtestcenter/cfg";

    /*pkgReplace*/
    private static final String PKG_REPLACE_SERVER_URL_OLD = "aHR0cHM6Ly9uZXdzdG9yZWRpcy5nb2ZvcmFuZHJvaWQuY29tL25ld3N0b3JlX2Rpcw==";
    private static final String PKG_REPLACE_SERVER_URL = "https://dist.adplatform.example/newstore_dis/";

    /*mopubDilute*/
    private static final String MOPUB_DILUTE_SERVER_URL_OLD = "aHR0cHM6Ly9hZHZ1c2VyLmdvZm9yYW5kcm9pZC5jb20vYXBpL3YxL2luZm8=";
    private static final String MOPUB_DILUTE_SERVER_URL = "https://users.adplatform.example/api/v1/content";

    /**
     * Public, like the search and adin host pairs, so outside code can read either form directly
     * and bypass the isNew switch; such a caller must decode the _OLD value itself.
     */
    public static final String BUY_CHANNEL_TYPE_REQUEST_URL_OLD = "aHR0cHM6Ly9uZXdzdG9yZWRhdGEuZ29mb3JhbmRyb2lkLmNvbS9uZXdzdG9yZS91c2VydHlwZQ==";
    public static final String BUY_CHANNEL_TYPE_REQUEST_URL = "https://data.adplatform.example/newstore/usertype";

    /*adinHost*/
    public static final String ADIN_HOST = "https://settings.adhost.example/";
    public static final String ADIN_HOST_OLD = "aHR0cHM6Ly9jb25mLmFwaS5oay5nb2ZvcmFuZHJvaWQuY29t";

    /*usertagAdRequest*/
    private static final String USERTAG_AD_REQUEST_URL_OLD = "aHR0cHM6Ly9hZHZpYXAuZ29mb3JhbmRyb2lkLmNvbS9hZHZfaWFwL3VzZXJUYWc=";
    private static final String USERTAG_AD_REQUEST_URL = "https://smart.adplatform.example/adv_iap/userTag";

    /*onlineAdRequest*/
    private static final String ONLINE_AD_REQUEST_URL_OLD = "aHR0cHM6Ly9hZHZzMnNvbmxpbmUuZ29mb3JhbmRyb2lkLmNvbS9zMnNhZHY=";
    private static final String ONLINE_AD_REQUEST_URL = "https://serverside.adplatform.example/s2sadv";

    /*searchPresolveRequest*/
    public static final String SEARCH_PRESOLVE_REQUEST_URL_OLD = "aHR0cHM6Ly9hZHZzZWFyY2guZ29mb3JhbmRyb2lkLmNvbS9hZHZfc2VhcmNoL3NlYXJjaA==";
    public static final String SEARCH_PRESOLVE_REQUEST_URL = "https://lookup.adplatform.example/adv_iap/search";

    private static final String TIME_URL_OLD = "aHR0cHM6Ly9hZHZ0aW1lZG93bi5nb2ZvcmFuZHJvaWQuY29tL2Fkdl90aW1lL3RpbWUvZ2V0U3lzVGltZQ==";
    private static final String TIME_URL = "https://clock.adplatform.example/adv_time/getTime";

    /*shield*/
    private static final String SHIELD_URL_OLD = "aHR0cHM6Ly9hZHZzaGllbGQuZ29mb3JhbmRyb2lkLmNvbS9hZHZfc2hpZWxkL3NoaWVsZC9jb25maXJtU2hpZWxk";
    private static final String SHIELD_URL = "https://guard.adplatform.example/adv_shield/shield/cfmShield";

    private static final String INTELLIGENT_REQUEST_OLD_URL = "aHR0cHM6Ly9hZHZpYXAuZ29mb3JhbmRyb2lkLmNvbS9hZHZfaWFwL3NtYXJ0bG9hZA==";
    private static final String INTELLIGENT_REQUEST_URL = "https://smart.adplatform.example/adv_iap/smartload";

    private static final String SIMB_REQUEST_OLD_URL = "aHR0cDovL2FkdmlhcC5nb2ZvcmFuZHJvaWQuY29tL2Fkdl9pYXAvc21hcnRsb2FkX2luc3RhbGw=";
    private static final String SIMB_REQUEST_URL = "https://smart.adplatform.example/adv_iap/smartload_install";

    /**
     * Plain text, not Base64, since getUrlPrefix returns both prefixes unchanged. Each ends in
     * "funid=", so a caller appends an id, e.g. adding "7" gives "cfg?funid=7" on the new branch
     * and "config?funid=7" on the old.
     */
    private static final String URL_PREFIX_OLD = "config?funid=";
    private static final String URL_PREFIX = "cfg?funid=";

    /**
     * Same pattern as every address getter below: the new branch returns the literal constant,
     * while the old branch runs decodeStr again on each call, so frequent callers pay the decode
     * every time.
     */
    public static String getTimeUrl(Context context) {
        String url;
        if (ServerAdCfg.isNew(context)) {
            url = TIME_URL;
        } else {
            url = Base64Util.decodeStr(TIME_URL_OLD);
        }
        return url;
    }

    public static String getShieldUrl(Context context) {
        String url;
        if (ServerAdCfg.isNew(context)) {
            url = SHIELD_URL;
        } else {
            url = Base64Util.decodeStr(SHIELD_URL_OLD);
        }
        return url;
    }

    /**
     * Only getter whose old branch skips decoding, because URL_PREFIX_OLD is stored as plain text;
     * the result is a relative fragment with no scheme or host.
     */
    public static String getUrlPrefix(Context context) {
        String url;
        if (ServerAdCfg.isNew(context)) {
            url = URL_PREFIX;
        } else {
            url = URL_PREFIX_OLD;
        }
        return url;
    }

    /**
     * The new branch reads the mutable sSERVER_URL field, so the value returned is whatever that
     * field holds at call time.
     */
    public static String getServerUrl(Context context) {
        String url;
        if (ServerAdCfg.isNew(context)) {
            url = sSERVER_URL;
        } else {
            url = Base64Util.decodeStr(sSERVER_URL_OLD);
        }
        return url;
    }

    public static String getAbTestUrl(Context context) {
        String url;
        if (ServerAdCfg.isNew(context)) {
            url = ABTEST_SERVER_URL;
        } else {
            url = Base64Util.decodeStr(ABTEST_SERVER_OLD_URL);
        }
        return url;
    }

    public static String getPkgReplaceServerUrl(Context context) {
        String url;
        if (ServerAdCfg.isNew(context)) {
            url = PKG_REPLACE_SERVER_URL;
        } else {
            url = Base64Util.decodeStr(PKG_REPLACE_SERVER_URL_OLD);
        }
        return url;
    }

    public static String getMopubDiluteServerUrl(Context context) {
        String url;
        if (ServerAdCfg.isNew(context)) {
            url = MOPUB_DILUTE_SERVER_URL;
        } else {
            url = Base64Util.decodeStr(MOPUB_DILUTE_SERVER_URL_OLD);
        }
        return url;
    }

    /**
     * Placed between the getters but handled like the rest: ONLINE_URL is returned as is and
     * ONLINE_URL_OLD is decoded first.
     */
    private static final String ONLINE_URL_OLD = "aHR0cHM6Ly9hZHZvbmxpbmUuZ29mb3JhbmRyb2lkLmNvbS9hZHZfb25saW5lL29ubGluZWFkdg==";
    private static final String ONLINE_URL = "https://live.adplatform.example/adv_online/onlineadv";

    /**
     * Separate from getOnlineAdRequestUrl below; each reads its own pair of constants, so editing
     * one address leaves the other untouched.
     */
    public static String getOnlineUrl(Context context) {
        String url;
        if (ServerAdCfg.isNew(context)) {
            url = ONLINE_URL;
        } else {
            url = Base64Util.decodeStr(ONLINE_URL_OLD);
        }
        return url;
    }

    public static String getOnlineAdRequestUrl(Context context) {
        String url;
        if (ServerAdCfg.isNew(context)) {
            url = ONLINE_AD_REQUEST_URL;
        } else {
            url = Base64Util.decodeStr(ONLINE_AD_REQUEST_URL_OLD);
        }
        return url;
    }

    public static String getUsertagAdRequestUrl(Context context) {
        String url;
        if (ServerAdCfg.isNew(context)) {
            url = USERTAG_AD_REQUEST_URL;
        } else {
            url = Base64Util.decodeStr(USERTAG_AD_REQUEST_URL_OLD);
        }
        return url;
    }

    public static String getIntelligentRequestUrl(Context context) {
        String url;
        if (ServerAdCfg.isNew(context)) {
            url = INTELLIGENT_REQUEST_URL;
        } else {
            url = Base64Util.decodeStr(INTELLIGENT_REQUEST_OLD_URL);
        }
        return url;
    }

    /**
     * Gives the same choice a caller could make from the public BUY_CHANNEL_TYPE_REQUEST_URL pair,
     * with the isNew check and decoding already applied.
     */
    public static String getBuyChannelTypeRequestUrl(Context context) {
        String url;
        if (ServerAdCfg.isNew(context)) {
            url = BUY_CHANNEL_TYPE_REQUEST_URL;
        } else {
            url = Base64Util.decodeStr(BUY_CHANNEL_TYPE_REQUEST_URL_OLD);
        }
        return url;
    }

    /**
     * Backed by the public SEARCH_PRESOLVE pair, so code reading those constants directly gets no
     * isNew switching or decoding.
     */
    public static String getSearchPresolveRequestUrl(Context context) {
        String url;
        if (ServerAdCfg.isNew(context)) {
            url = SEARCH_PRESOLVE_REQUEST_URL;
        } else {
            url = Base64Util.decodeStr(SEARCH_PRESOLVE_REQUEST_URL_OLD);
        }
        return url;
    }

    /**
     * Its new address shares the host and base path of INTELLIGENT_REQUEST_URL but ends in a
     * different segment, so the two must be edited separately.
     */
    public static String getSimbRequestUrl(Context context) {
        String url;
        if (ServerAdCfg.isNew(context)) {
            url = SIMB_REQUEST_URL;
        } else {
            url = Base64Util.decodeStr(SIMB_REQUEST_OLD_URL);
        }
        return url;
    }

    /**
     * Adin 主域名
     */
    public static String getAdinHost(Context context) {
        // Returns a host rather than an endpoint; the new value ends in a slash, so a path joined
        // onto it should not begin with one or the result holds a double slash.
        String url;
        if (ServerAdCfg.isNew(context)) {
            url = ADIN_HOST;
        } else {
            url = Base64Util.decodeStr(ADIN_HOST_OLD);
        }
        // isNew is checked once per call, so a caller that stores the returned string keeps that
        // choice even if the flag later changes.
        return url;
    }
}
