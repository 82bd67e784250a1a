/*
 * Stand-in for the in-house ad service's server choice (com.cs.bd.ad.http.ServerAdCfg): the new servers.
 */
package com.cs.bd.ad.http;

import android.content.Context;

public class ServerAdCfg {
    public static boolean isNew(Context context) {
        return true;
    }
}
