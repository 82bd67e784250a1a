package com.cs.statistic;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Process;

import com.cs.statistic.beans.OptionBean;
import com.cs.statistic.utiltool.UtilTool;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The statistics SDK. Each event is stored in the statistics_new table through
 * StaticDataContentProvider and then uploaded to the statistics server, whose address is the
 * setting "server.address"; the rows the server took leave the table.
 */
public class StatisticsManager {

    /**
     * The value stays null when no running process matches this pid.
     */
    public static String sCurrentProcessName;
    public static String sMainProcessName;

    private static String sPackageName;
    private static String sDataChannel;

    private static StatisticsManager sInstance;

    private final Context mContext;
    // one background thread, ended when idle
    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * Call this before any event is saved. Otherwise the package and channel fields appear as
     * "null" in each line.
     */
    public static void initBasicInfo(String packageName, String dataChannel, String providerAuthority) {
        sPackageName = packageName;
        // The main process is taken to have the package's name.
        sMainProcessName = packageName;
        sDataChannel = dataChannel;
        StaticDataContentProvider.init(providerAuthority);
    }

    public static synchronized StatisticsManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context rebuilds the instance, with its own executor.
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new StatisticsManager(appContext);
        }
        return sInstance;
    }

    private StatisticsManager(Context context) {
        mContext = context;
        // The single thread ends after 10 seconds idle, and the next task starts a new one.
        mExecutor.allowCoreThreadTimeOut(true);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list can be null, and then the current process name is left unset.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    sCurrentProcessName = info.processName;
                }
            }
        }
    }

    public void enableLog(boolean enable) {
        // This sets a static flag, so it applies to every instance.
        UtilTool.sIsLog = enable;
    }

    public static String getUserId(Context context) {
        return IdManager.getGOId(context);
    }

    public static String getGoogleAdID(Context context) {
        return IdManager.getGoogleAdvertisingId(context);
    }

    /** Records each activity's resume and pause in the activity_lifecycle table. */
    public static void enableApplicationStateStatistic(final Application application) {
        // Callbacks arrive on the main thread, so each insert runs there.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private void save(Activity activity, String state) {
                ContentValues values = new ContentValues();
                values.put("name", activity.getClass().getName());
                values.put("state", state);
                values.put("time", System.currentTimeMillis());
                application.getContentResolver().insert(StaticDataContentProvider.sActivityLifecycleUrl, values);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                save(activity, "resume");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                save(activity, "pause");
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void uploadStaticData(int logId, int funId, String data, OnInsertDBListener listener) {
        uploadStaticDataForOptions(logId, funId, data, listener, null);
    }

    /** Option 0 false keeps the event for the next upload; otherwise it goes at once. */
    public void uploadStaticDataForOptions(final int logId, final int funId, final String data,
                                           final OnInsertDBListener listener, OptionBean option) {
        // Only OPTION_INDEX_IMMEDIATELY_CARE with value false defers the upload. A null option or
        // any other option id uploads at once.
        final boolean immediately = option == null
                || option.mOptionID != OptionBean.OPTION_INDEX_IMMEDIATELY_CARE || option.mValue;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // For example, logId 45, user u1, package com.a, channel 200 and data x give
                // "45||u1||com.a||200||x".
                String line = logId + "||" + getUserId(mContext) + "||" + sPackageName + "||" + sDataChannel + "||" + data;
                save(funId, line, listener, immediately);
            }
        });
    }

    /** Uploads a line its caller has already built whole (protocols 27, 28). */
    public void upLoadStaticData(final String data) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The line is stored with funid 0 and uploaded at once.
                save(0, data, null, true);
            }
        });
    }

    /** Protocol 19, the basic info of the product and user; extra is appended as given. */
    public void upLoadBasicInfoStaticData(final String packageName, final String funId, final boolean option1,
                                          final boolean option2, final String productId, final boolean isNewUser,
                                          final String extra) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // If the package lookup fails, the version code stays 0 and the version name
                // appears as "null".
                int versionCode = 0;
                String versionName = null;
                try {
                    PackageInfo info = mContext.getPackageManager().getPackageInfo(packageName, 0);
                    versionCode = info.versionCode;
                    versionName = info.versionName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Fields are joined by "||" and booleans are written as 1 or 0. extra follows the
                // timestamp with no separator, so a further field in it has to begin with "||".
                String line = 19 + "||" + getUserId(mContext) + "||" + getGoogleAdID(mContext) + "||" + packageName
                        + "||" + funId + "||" + versionCode + "||" + versionName + "||" + productId
                        + "||" + (isNewUser ? 1 : 0) + "||" + (option1 ? 1 : 0) + "||" + (option2 ? 1 : 0)
                        + "||" + System.currentTimeMillis() + extra;
                save(19, line, null, true);
            }
        });
    }

    /**
     * This runs on the executor thread in a fixed order: insert, notify, then upload if asked.
     */
    private void save(int funId, String line, OnInsertDBListener listener, boolean uploadNow) {
        UtilTool.log(null, "save: " + line);
        ContentValues values = new ContentValues();
        values.put("funid", funId);
        values.put("data", line);
        values.put("time", System.currentTimeMillis());
        // The row is inserted first, so it is part of the batch that upload reads.
        mContext.getContentResolver().insert(StaticDataContentProvider.sNewUrl, values);
        if (listener != null) {
            listener.onInsertToDBFinish();
        }
        // Deferred rows are sent only when a later save uploads, because upload has no other
        // caller here.
        if (uploadNow) {
            upload();
        }
    }

    /** Sends every stored event, one a line; once the server took them they leave the table. */
    private void upload() {
        ContentResolver resolver = mContext.getContentResolver();
        StringBuilder body = new StringBuilder();
        // -1 marks an empty table.
        long lastId = -1;
        // Rows are ordered by _id, so the last row read holds the largest id in the batch.
        Cursor c = resolver.query(StaticDataContentProvider.sNewUrl, new String[]{"_id", "data"}, null, null, "_id");
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                lastId = c.getLong(0);
                body.append(c.getString(1)).append('\n');
            }
        } finally {
            c.close();
        }
        // With nothing stored, no request is made.
        if (lastId < 0) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            // server.address is a system property. When it is unset the URL is "null/statistics",
            // which throws MalformedURLException and is caught below.
            connection = (HttpURLConnection) new URL(System.getProperty("server.address") + "/statistics").openConnection();
            // Both the connect and the read wait up to 15 seconds.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("utf-8"));
            out.close();
            // Reading the response code completes the request.
            int code = connection.getResponseCode();
            UtilTool.log(null, "upload: " + code);
            if (code == HttpURLConnection.HTTP_OK) {
                // Only rows up to lastId are deleted, so rows inserted while the request ran stay
                // for the next upload.
                resolver.delete(StaticDataContentProvider.sNewUrl, "_id<=?", new String[]{String.valueOf(lastId)});
            }
        } catch (Exception e) {
            UtilTool.log(null, "upload failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
