package com.beldafen.advertisingsdk.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * The ad SDK's log and its developer files: logs are written only in a debug build (AdSdk.init sets it),
 * and files under {@link #storageDir} can override placement ids or switch ad groups off.
 */
public class AdLogger {

    /** Base folder of the debug files and the image cache; no trailing slash. */
    public static String storageDir = Environment.getExternalStorageDirectory().getPath() + "/advertisingsdk";

    /**
     * Off until setDebug(true), so nothing is logged by default.
     */
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /** True in a release build: nothing is logged. */
    public static boolean isRelease() {
        return !debug;
    }

    public static boolean isReleaseBuild() {
        return isRelease();
    }

    public static boolean isLogDisabled() {
        return isRelease();
    }

    /** The AB test centre's test entrance is taken only when the flag file "abtest_test.txt" exists. */
    public static boolean isTestServer() {
        return hasFlagFile("/abtest_test.txt");
    }

    public static void debug(String tag, String msg) {
        if (debug) Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (debug) Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (debug) Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (debug) Log.e(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        warn(tag, msg);
    }

    private static File file(String name) {
        // A leading slash is dropped, so "/a.txt" and "a.txt" name the same file in storageDir.
        return new File(storageDir, name.startsWith("/") ? name.substring(1) : name);
    }

    public static boolean hasFlagFile(String name) {
        return file(name).isFile();
    }

    /** The trimmed text of a debug file, or null when it is absent or empty. */
    public static String readFile(String name) {
        File f = file(name);
        if (!f.isFile()) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
            // Lines are joined with newlines and the whole is trimmed, so blank lines and spaces
            // around the text are dropped.
            for (String line; (line = reader.readLine()) != null; ) {
                text.append(line).append('\n');
            }
        } catch (Exception e) {
            // A read failure, such as a missing storage permission, reads the same as an absent
            // file.
            return null;
        }
        String value = text.toString().trim();
        return TextUtils.isEmpty(value) ? null : value;
    }

    public static String readFileContent(String name) {
        return readFile(name);
    }
}
