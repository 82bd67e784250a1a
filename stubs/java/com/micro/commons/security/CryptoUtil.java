/*
 * Stand-in for com.micro.commons.security.CryptoUtil (not available here). It guards hidden config only, so it
 * decrypts nothing: every call fails with one of its declared exceptions.
 */
package com.micro.commons.security;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class CryptoUtil {
    public static String decrypt(byte[] data, String key) throws InvalidKeyException, InvalidKeySpecException,
            NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        throw new InvalidKeyException("hidden config is not decrypted here");
    }
}
