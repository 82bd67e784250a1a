package com.base.firebasesdk;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.micro.commons.security.CryptoUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  应用层调用此类的初始化，
 */
public class ConfigLoader {
    /**
     * Cached values from res/raw/config; an empty string means "not loaded yet", so every getter
     * reloads until a non-empty value is read.
     */
    private static String apiKey = "";
    private static String apiSecret = "";
    private static String secretKey = "";

    /**
     * Set by init, or by the first getter called with a non-null context; later contexts passed to
     * getters never replace it.
     */
    private static Context appContext;

    /**
     * 返回配置中的 firebase_api_key，未加载时先读取配置
     */
    public static String getApiKey(Context context) {
        if (appContext == null && context != null) {
            appContext = context;
        }
        // An empty key in the config itself is indistinguishable from "not loaded", so each call
        // reads and decrypts the resource again.
        if (TextUtils.isEmpty(apiKey)) {
            return reloadApiKey(appContext);
        }
        return apiKey;
    }

    public static String getApiSecret(Context context) {
        if (appContext == null && context != null) {
            appContext = context;
        }
        if (TextUtils.isEmpty(apiSecret)) {
            return reloadApiSecret(appContext);
        }
        return apiSecret;
    }


    public static String getSecretKey(Context context) {
        if (appContext == null && context != null) {
            appContext = context;
        }
        if (TextUtils.isEmpty(secretKey)) {
            return reloadSecretKey(appContext);
        }
        return secretKey;
    }



    /**
     * Throws IllegalArgumentException on a null context, and also when the config resource is
     * missing or its JSON fails to parse.
     */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("the context have not init");
        }
        appContext = context;
        loadConfig(context);

    }

    private static void loadConfig(Context context) {
        try {
            // Looked up by name at runtime, so a missing res/raw/config yields id 0 and
            // openRawResource throws Resources.NotFoundException.
            int resource = context.getResources().getIdentifier("config", "raw", context.getPackageName());
            InputStream stream = context.getResources().openRawResource(resource);
            byte[] buffer = readStream(stream);

            String json = null;
            try {
                // Every crypto failure is only printed and leaves json null, which surfaces as the
                // JSONException branch below.
                json = CryptoUtil.decrypt(buffer,"CONFIG_DECRYPT_KEY");
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            }
            if (json == null) {
                throw new JSONException("config not decrypted");
            }
            JSONObject jsonObject = new JSONObject(json);
            // optString returns "" for absent keys, so a missing field keeps its getter in reload
            // mode.
            apiKey = jsonObject.optString("firebase_api_key");
            apiSecret = jsonObject.optString("firebase_api_secret");
            secretKey = jsonObject.optString("secret_key");


        } catch (Resources.NotFoundException e) {
            throw new IllegalArgumentException("Need to add config.json in res/raw");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage() + " check your res/raw/config.json ");

        }
    }

    private static String reloadApiKey(Context context) {
        loadConfig(context);
        return apiKey;
    }

    private static String reloadApiSecret(Context context) {
        loadConfig(context);
        return apiSecret;
    }

    private static String reloadSecretKey(Context context) {
        loadConfig(context);
        return secretKey;
    }



    /**
     * Returns null on a read failure; both streams are closed in every case, and close errors are
     * ignored.
     */
    private static byte[] readStream(InputStream inStream) {
        ByteArrayOutputStream bos = null;
        try {
            byte[] buffer = new byte[1024];
            int len = -1;
            bos = new ByteArrayOutputStream();
            while ((len = inStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
            return bos.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
            }
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
