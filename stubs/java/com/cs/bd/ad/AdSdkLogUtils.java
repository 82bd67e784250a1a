/*
 * Stand-in for the in-house ad service's log helper (com.cs.bd.ad.AdSdkLogUtils): the failure codes of
 * the stand-in service (AdSdkApi) and of the callers' loaders.
 */
package com.cs.bd.ad;

public class AdSdkLogUtils {
    public static String getFailStatusDescription(int statusCode) {
        switch (statusCode) {
            case AdSdkApi.FAIL_NO_MODULE_CONFIG:
                return statusCode + ": no config for the virtual module";
            case AdSdkApi.FAIL_NO_AD:
                return statusCode + ": no ad source could give an ad of the kinds asked";
            case AdSdkApi.FAIL_TIMEOUT:
                return statusCode + ": the ad source did not answer in time";
            case 21:
                return statusCode + ": the outer loader failed";
            default:
                return statusCode + ": load failed";
        }
    }
}
