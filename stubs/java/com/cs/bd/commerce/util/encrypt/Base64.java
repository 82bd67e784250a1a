/*
 * Stand-in for the commerce library's Base64 helper. Its one caller (AbTestRequest) uses it only to
 * read strings the code hides, so it decodes nothing: it throws its declared exception.
 */
package com.cs.bd.commerce.util.encrypt;

import java.io.UnsupportedEncodingException;

public class Base64 {

    public static String decodeToString(String data, String charsetName) throws UnsupportedEncodingException {
        throw new UnsupportedEncodingException("hidden string, not decoded");
    }
}
