package com.beldafen.advertisingsdk.util;

import android.content.Context;

/** Called at SDK init; nothing in the SDK reads screen figures from here, so it keeps none. */
public class DeviceUtil {

    public static void initDevice(Context context) {
    }
}
