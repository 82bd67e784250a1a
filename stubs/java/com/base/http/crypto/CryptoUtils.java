/*
 * Stand-in for com.base.http (not available here): encrypts protocol data (the device parameter) with the
 * caller's key: AES/ECB/PKCS5 under the MD5 of the key, as URL-safe Base64.
 */
package com.base.http.crypto;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    public static String encrypt(String plain, String key) throws UnsupportedEncodingException, IOException {
        if (key == null || key.isEmpty()) {
            throw new IOException("no key");
        }
        try {
            byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            byte[] data = cipher.doFinal(plain.getBytes("UTF-8"));
            return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
