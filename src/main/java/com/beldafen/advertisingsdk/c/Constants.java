/*
 * Groups shared SDK constants: the image cache path, a debug flag, and a broadcast action name.
 */
package com.beldafen.advertisingsdk.c;

import com.beldafen.advertisingsdk.util.AdLogger;

public class Constants {

    public interface ImagePaths {
        String imageCacheDir = AdLogger.storageDir + "/cache/image/";
    }

    public static final boolean DEBUG = !AdLogger.isRelease();

    public static String statisticAction = "com.example.gameapp.STATISTIC";

}
