package com.cs.bd.subscribe.util;

import android.content.Context;

/**
 * 按名字读取应用的资源
 */
public class ResourceLoader {
    private final Context context;

    public ResourceLoader(Context context) {
        this.context = context;
    }

    /** The app's string resource of this name, "" when the app has none. */
    public String getString(String resName) {
        // getIdentifier returns 0 when the app's package has no string of that name.
        int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
