/*
 * Chooses between two process-wide broadcasters behind one Broadcaster type. LocalBroadcaster
 * delivers through LocalBroadcastManager inside this app's process, and ContextBroadcaster through
 * the application Context's registerReceiver and sendBroadcast. getBroadcaster returns the lazily
 * created singleton for the requested mode, and intentFilter builds the filters used to register
 * with them. Each singleton keeps the application context of whichever context first created it;
 * contexts passed in later are ignored.
 */
package com.pribenia.mrgunshooting.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class BroadcastUtils {

    private static class LocalBroadcaster extends Broadcaster {

        private static volatile LocalBroadcaster sInstance = null;

        private LocalBroadcastManager mLocalManager;

        LocalBroadcaster(Context context) {
            super(context);
            mLocalManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        }

        /**
         * Double-checked locking on the volatile field creates the instance only once, even when
         * several threads make the first call at the same time.
         */
        public static LocalBroadcaster getInstance(Context context) {
            if (sInstance == null) {
                synchronized (LocalBroadcaster.class) {
                    if (sInstance == null) {
                        sInstance = new LocalBroadcaster(context);
                    }
                }
            }
            return sInstance;
        }

        @Override
        public void register(BroadcastReceiver receiver, IntentFilter filter) {
            // Receivers registered here get only intents sent through this same
            // LocalBroadcastManager, not system broadcasts.
            mLocalManager.registerReceiver(receiver, filter);
        }

        @Override
        public void unregister(BroadcastReceiver receiver) {
            mLocalManager.unregisterReceiver(receiver);
        }

        @Override
        public void sendBroadcast(Intent intent) {
            mLocalManager.sendBroadcast(intent);
        }
    }

    private static class ContextBroadcaster extends Broadcaster {

        private static volatile ContextBroadcaster sInstance = null;

        private ContextBroadcaster(Context context) {
            super(context);
        }

        public static ContextBroadcaster getInstance(Context context) {
            if (sInstance == null) {
                synchronized (ContextBroadcaster.class) {
                    if (sInstance == null) {
                        sInstance = new ContextBroadcaster(context);
                    }
                }
            }
            return sInstance;
        }

        @Override
        public void register(BroadcastReceiver receiver, IntentFilter filter) {
            // Registers through the application context, so the registration is not tied to any
            // Activity and has to be undone with unregister on this same broadcaster.
            mContext.registerReceiver(receiver, filter);
        }

        @Override
        public void unregister(BroadcastReceiver receiver) {
            mContext.unregisterReceiver(receiver);
        }

        @Override
        public void sendBroadcast(Intent intent) {
            mContext.sendBroadcast(intent);
        }
    }

    public abstract static class Broadcaster {

        protected final Context mContext;

        Broadcaster(Context context) {
            // Holding the application context keeps the singletons from retaining a short-lived
            // Activity or Service.
            mContext = context.getApplicationContext();
        }

        /**
         * Shortcut for an intent that carries only an action and no extras.
         */
        public void sendAction(String action) {
            sendBroadcast(new Intent(action));
        }

        public abstract void register(BroadcastReceiver receiver, IntentFilter filter);

        public abstract void unregister(BroadcastReceiver receiver);

        public abstract void sendBroadcast(Intent intent);

    }

    public static Broadcaster getBroadcaster(Context context, boolean local) {
        return local ? LocalBroadcaster.getInstance(context) : ContextBroadcaster.getInstance(context);
    }

    public static IntentFilter intentFilter(String... actions) {
        // Null or zero actions throw, so every filter returned here has at least one action.
        if (DataUtils.isEmpty(actions)) throw new IllegalArgumentException();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }

}
