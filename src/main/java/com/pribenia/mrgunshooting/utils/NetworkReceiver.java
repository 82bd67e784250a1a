/*
 * Calls onNetworkAvailable whenever a received broadcast finds NetUtil reporting a usable network;
 * losing connectivity triggers nothing. Subclasses override the empty hook.
 */
package com.pribenia.mrgunshooting.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cs.bd.commerce.util.NetUtil;

public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetUtil.isNetWorkAvailable(context)) {
            onNetworkAvailable();
        }
    }

    public void onNetworkAvailable() {

    }

}
