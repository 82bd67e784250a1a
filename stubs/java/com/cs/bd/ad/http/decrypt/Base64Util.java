/*
 * Stand-in for the in-house ad service's string decoder (com.cs.bd.ad.http.decrypt.Base64Util). It hides
 * the old server URLs only, so here it decodes nothing: no URL comes out of it.
 */
package com.cs.bd.ad.http.decrypt;

public class Base64Util {
    public static String decodeStr(String encoded) {
        return null;
    }
}
