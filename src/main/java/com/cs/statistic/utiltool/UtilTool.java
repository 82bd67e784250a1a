package com.cs.statistic.utiltool;

import android.util.Log;

import java.io.File;
import java.io.IOException;

public class UtilTool {

    private static final String LOG_TAG = "StatisticsManager";

    /**
     * Off by default. While false, log writes nothing.
     */
    public static boolean sIsLog;

    public static void log(String tag, String msg) {
        if (sIsLog) {
            // A null tag falls back to LOG_TAG, and a null message is logged as the text "null".
            Log.i(tag == null ? LOG_TAG : tag, String.valueOf(msg));
        }
    }

    public static void logStatic(String msg) {
        log(LOG_TAG, msg);
    }

    /**
     * Creates the file and its folders; an existing file is kept, or first deleted when isDelete.
     */
    public static File createNewFile(String path, boolean isDelete) {
        File file = new File(path);
        try {
            if (file.exists() && isDelete) {
                file.delete();
            }
            if (!file.exists()) {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // An IOException is only printed, so the returned File may not exist on disk.
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
