/*
 * Keeps launch and upload bookkeeping in a multiprocess shared-preferences file wrapped by
 * PrefsStore, behind a lazily created singleton. The getters for first start time and first
 * version code write a default on their first read, so the first caller fixes the value that later
 * reads return. getStore hands out namespaced views of the same file, which SubscribeController
 * uses for its own keys. Protocol19Uploader reads and writes the last-upload timestamp here to
 * space out its uploads.
 */
package com.pribenia.mrgunshooting.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.commerce.util.io.MultiprocessSharedPreferences;
import com.pribenia.mrgunshooting.GameApplication;
import com.pribenia.mrgunshooting.utils.PrefixedTag;
import com.pribenia.mrgunshooting.utils.PrefsStore;

public class LaunchStateStore {
    private static volatile LaunchStateStore sInstance;
    private final Context appContext;
    private final PrefsStore prefs;
    private final String firstVersionKey = "first_version_code";

    public static LaunchStateStore getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LaunchStateStore.class) {
                if (sInstance == null) {
                    sInstance = new LaunchStateStore(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public PrefixedTag getStore(String namespace) {
        return prefs.getNamespace(namespace);
    }

    private LaunchStateStore(Context context) {
        appContext = context.getApplicationContext();
        // Opens the file through GameApplication.getAppContext rather than the passed context, so
        // the application must be set up first; MODE_MULTI_PROCESS is combined with MODE_PRIVATE.
        SharedPreferences sharedPrefs = MultiprocessSharedPreferences.getSharedPreferences(GameApplication.getAppContext(),
                "mr_gun_shooting_config", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        prefs = new PrefsStore(sharedPrefs);
    }

    public long getFirstStartTime() {
        // A value of 0 means the key was never written; the current time is saved at that point,
        // so the stored value is the time of the first call, not necessarily the install time.
        long firstStart = prefs.getLong("first_start", 0L);
        if (firstStart == 0L) {
            firstStart = System.currentTimeMillis();
            prefs.putLong("first_start", firstStart);
        }
        return firstStart;
    }

    public int getFirstVersionCode() {
        int firstVersionCode = prefs.getInt(firstVersionKey, 0);
        // An unset key reads as 0 and is replaced and stored as 5; any nonzero stored value is
        // returned as it is.
        if (firstVersionCode == 0) {
            firstVersionCode = 5;
            prefs.putInt(firstVersionKey, 5);
        }
        return firstVersionCode;
    }

    public int getLastOpenVersion() {
        return prefs.getInt("last_open_version", 0);
    }

    public void setLastOpenVersion(int versionCode) {
        prefs.putInt("last_open_version", versionCode);
    }

    /**
     * True only when a stored first version code is nonzero and below 5; getFirstVersionCode
     * itself only ever writes 5.
     */
    public boolean isNewUser() {
        //升级android安装后认为是老用户
        return 5 > getFirstVersionCode();
    }

    /**
     * Returns 0 when no upload has been recorded, which makes the elapsed time in
     * Protocol19Uploader.scheduleUpload exceed eight hours.
     */
    public long getLastUploadTime() {
        return prefs.getLong("last_upload_19", 0L);
    }

    public void recordUpload() {
        prefs.putLong("last_upload_19", System.currentTimeMillis());
    }
}
