package com.cs.bd.subscribe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.cs.bd.commerce.util.NetUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络状态监听: 网络变化时告诉每个监听者当前是否有网络
 */
public class NetWorkStateReceiver extends BroadcastReceiver {
    private static NetWorkStateReceiver sInstance;

    /**
     * Copy-on-write lets a listener add or remove listeners inside onNetworkChanged without
     * ConcurrentModificationException. Each loop sees the list as it was when the loop began.
     */
    private final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * There is one receiver per process, so registration and listeners share it.
     */
    public static synchronized NetWorkStateReceiver getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NetWorkStateReceiver();
        }
        return sInstance;
    }

    public static void register(Context context) {
        // The receiver is registered on the application context, so it is not tied to any
        // activity.
        context.getApplicationContext().registerReceiver(getInstance(context),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void addListener(NetworkListener listener) {
        listeners.add(listener);
    }

    public void removeListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isInitialStickyBroadcast()) {
            return; // the state at registration, not a change
        }
        // Listeners get only whether a network is available, not its type.
        boolean connected = NetUtil.isNetWorkAvailable(context);
        for (NetworkListener listener : listeners) {
            listener.onNetworkChanged(connected);
        }
    }

    public abstract static class NetworkListener {
        /**
         * The value is 0 until setNetworkType is called.
         */
        private int networkType; // 监听者等待的网络类型

        public void setNetworkType(int networkType) {
            this.networkType = networkType;
        }

        public abstract void onNetworkChanged(boolean connected);
    }
}
