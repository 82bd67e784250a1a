package com.cs.statistic.database;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;

import com.cs.statistic.IStatisticsInterface;
import com.cs.statistic.StaticDataContentProvider;
import com.cs.statistic.utiltool.UtilTool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads and writes the SDK's key/value pairs through StaticDataContentProvider, and asks the
 * StatisticsService of the other apps that carry the SDK for theirs.
 */
public class DataBaseProvider {

    /** The action under which StatisticsService is declared. */
    public static final String ACTION_STATISTICS_SERVICE = "com.cs.statistic.StatisticsService";

    /**
     * Only the application context is held, so an activity passed to the constructor is not kept
     * alive by this object.
     */
    private final Context mContext;

    public DataBaseProvider(Context context) {
        mContext = context.getApplicationContext();
    }

    public String getGOId() {
        return callProvider("getGOId", StaticDataContentProvider.KEY_GO_ID);
    }

    public String getGoogleAdvertisingId() {
        return callProvider("getGoogleAdvertisingId", StaticDataContentProvider.KEY_GA_ID);
    }

    /**
     * Any exception, or a null Bundle, gives null rather than an error.
     */
    private String callProvider(String method, String key) {
        try {
            Bundle bundle = mContext.getContentResolver().call(StaticDataContentProvider.sCallUrl, method, null, null);
            return bundle != null ? bundle.getString(key) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first row's value for the key, or null when there is no row or the query throws.
     * The cursor is closed in every case.
     */
    public String queryValueByKey(String key) {
        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(StaticDataContentProvider.sKeyValueUrl, new String[]{"value"}, "_key=?", new String[]{key}, null);
            if (c != null && c.moveToNext()) {
                return c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * Failures are only printed. The caller is not told whether the pair was stored.
     */
    public void insertKeyAndValue(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("_key", key);
        values.put("value", value);
        try {
            mContext.getContentResolver().insert(StaticDataContentProvider.sKeyValueUrl, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** True when another installed app carries the SDK's StatisticsService. */
    public static boolean checkIfGetValueFromOtherApps(Context context) {
        return !otherServices(context).isEmpty();
    }

    /**
     * Services declared by this app's own package are left out, so only other apps count.
     */
    private static List<ComponentName> otherServices(Context context) {
        List<ComponentName> services = new ArrayList<>();
        List<ResolveInfo> infos = context.getPackageManager().queryIntentServices(new Intent(ACTION_STATISTICS_SERVICE), 0);
        if (infos != null) {
            for (ResolveInfo info : infos) {
                if (info.serviceInfo != null && !context.getPackageName().equals(info.serviceInfo.packageName)) {
                    services.add(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
                }
            }
        }
        return services;
    }

    /**
     * The first value the other apps' StatisticsService give for the key. It binds each service
     * and waits for it, so it must not run on the main thread while such apps exist.
     */
    public String getSharedValue(Context context, String key) {
        for (ComponentName service : otherServices(context)) {
            final CountDownLatch latch = new CountDownLatch(1);
            // A one-element array lets the anonymous connection set the binder it receives.
            final IStatisticsInterface[] remote = new IStatisticsInterface[1];
            ServiceConnection connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    remote[0] = IStatisticsInterface.Stub.asInterface(binder);
                    latch.countDown();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
            boolean bound = false;
            try {
                bound = mContext.bindService(new Intent().setComponent(service), connection, Context.BIND_AUTO_CREATE);
                // Waits at most 3 seconds per service, so with 4 other apps the call can take up
                // to 12 seconds.
                if (bound && latch.await(3, TimeUnit.SECONDS) && remote[0] != null) {
                    String value = remote[0].getSharedValue(key);
                    // A null or empty answer moves on to the next app instead of ending the
                    // search.
                    if (value != null && !value.isEmpty()) {
                        UtilTool.log("TestId", key + " from " + service.getPackageName());
                        return value;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Unbound whenever bindService returned true, including after a timeout or a found
                // value, so no connection is left open.
                if (bound) {
                    mContext.unbindService(connection);
                }
            }
        }
        return null;
    }
}
