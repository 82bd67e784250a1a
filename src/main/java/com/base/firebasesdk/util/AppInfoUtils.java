/*
 * Reads facts about the running app and process from the Android framework: the icon resource,
 * whether an external-storage file exists, the current process name, a channel string and integer
 * meta-data values. The methods are static and independent. Only getChannelName consults shared
 * state: it prefers FirebaseSdk.defaultTopic over the manifest meta-data.
 */
package com.base.firebasesdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.base.firebasesdk.FirebaseSdk;

import java.io.File;
import java.util.List;

public class AppInfoUtils {

    /**
     * Returns -1 for a null context or when reading the application info throws, so -1 marks
     * failure to the caller.
     */
    public static int getAppIcon(Context context) {
        if (context == null) {
            return -1;
        }
        try {
            return context.getApplicationInfo().icon;
        } catch (Throwable th) {
            return -1;
        }
    }

    public static boolean isSdcardFileExists(String path) {
        // "mounted" is the state string for usable external storage. When storage is not mounted,
        // the file is never checked and false is returned.
        return Environment.getExternalStorageState().equals("mounted") && new File(path).exists();
    }

    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for the entry whose pid matches this process. Returns ""
        // when the list is null or no entry matches.
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        if (runningAppProcesses == null) return "";
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }

    public static String getChannelName(Context context) {
        if (!TextUtils.isEmpty(FirebaseSdk.defaultTopic)) {
            return FirebaseSdk.defaultTopic;
        }

        PackageManager packageManager = context.getPackageManager();
        // Starting at "" means a NameNotFoundException leaves the result as "" rather than null,
        // so that path returns "" instead of throwing.
        Object value = "";
        if (packageManager != null) {
            try {
                ApplicationInfo app = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (app != null) {
                    value = app.metaData == null ? null : app.metaData.get("base_firebase_channel");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Reached only when the meta-data lookup succeeded but the "base_firebase_channel" key is
        // absent, or the app has no meta-data at all.
        if (value == null) {
            throw new IllegalArgumentException("application base_firebase_channel can not be empty ");
        }
        // Concatenation turns any meta-data type into text, e.g. an integer 1001 becomes "1001".
        return "" + value;
    }

    public static int getMetaDataInt(Context context, String name) {
        int value = 0;
        try {
            String pkgName = context.getPackageName();
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            // Yields 0 when the key is absent, and also when anything throws, such as a null
            // metaData bundle, because the catch below keeps the initial 0.
            value = app.metaData.getInt(name);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return value;
    }

}
