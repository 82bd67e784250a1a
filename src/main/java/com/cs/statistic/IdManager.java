/*
 * Resolves two device identifiers for the statistics code: a generated 32-character hex id and the
 * Google advertising id, each kept in a static field once a valid value is found. A lookup tries
 * the static field, then DataBaseProvider's own getter, then a chain of the local SQLite key_value
 * store, the shared value from DataBaseProvider and a file in a hidden directory on external
 * storage. An id found in one store is written back to SQLite and to the file where they lacked
 * it. On the main thread, when DataBaseProvider.checkIfGetValueFromOtherApps is true, the
 * placeholder is returned at once and the lookup is repeated on a new thread.
 */
package com.cs.statistic;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.cs.statistic.database.DataBaseProvider;
import com.cs.statistic.utiltool.UtilTool;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

class IdManager {

    /**
     * Resolved once at class load; both id files sit directly under this directory, and
     * saveIdToSdCard refuses any path that resolves outside it.
     */
    private static String CACHEDIR = Environment.getExternalStorageDirectory().getPath() + "/.csproduct/";

    /**
     * Placeholders returned while an id is not available; a stored value equal to one of these is
     * returned but not cached by the getters.
     */
    public static final String DEFAULT_GO_ID = "NOT-READY";
    public static final String DEFAULT_GOOGLE_ID = "UNABLE-TO-RETRIEVE";

    private static final String GO_ID_FILE = "statistics_go_id";
    private static final String GA_ID_FILE = "statistics_ga_id";

    /**
     * A non-empty value here short-circuits every later lookup for that id.
     */
    private static String sGoogleId;
    private static String sGoId;

    /**
     * Set after the first run of initGoogleAdvertisingId, even when it found nothing, so that
     * chain runs at most once per process.
     */
    private static boolean sGoogleAdIdIsInited;

    /**
     * Zero-length arrays used only as monitor objects, one per id.
     */
    private static byte[] sGoIdLock = new byte[0];
    private static byte[] sGaIdLock = new byte[0];

    /**
     * Returns the cached id, else the value DataBaseProvider reports, else the full lookup; a
     * stored DEFAULT_GOOGLE_ID is not cached, so the next call asks the provider again.
     */
    static String getGoogleAdvertisingId(Context context) {

        if (!TextUtils.isEmpty(sGoogleId))
            return sGoogleId;

        DataBaseProvider provider = new DataBaseProvider(context);
        String id = provider.getGoogleAdvertisingId();
        if (TextUtils.isEmpty(id)) {
            id = doGetGoogleAdvertisingId(context);
        } else {
            if (!DEFAULT_GOOGLE_ID.equals(id)) {
                //取到有效的id才赋值
                sGoogleId = id;
            }
        }
        return id;
    }

    /**
     * Only a null cache starts the lookup; once the background fetch has set the field, even to
     * DEFAULT_GOOGLE_ID, that value is returned as is.
     */
    static String doGetGoogleAdvertisingId(final Context context) {

        if (sGoogleId == null) {

            // The new thread reruns this method off the main thread, where this branch is skipped
            // and the lookup and any network wait happen.
            if (Looper.myLooper() == Looper.getMainLooper() && DataBaseProvider.checkIfGetValueFromOtherApps(context)) {

                new Thread() {
                    @Override
                    public void run() {
                        doGetGoogleAdvertisingId(context);
                    }

                }.start();

                return DEFAULT_GOOGLE_ID;
            }
			
            // After the flag is set, later callers skip the chain and fall through to the empty
            // check below until the background fetch fills the field.
            synchronized (sGaIdLock) {
                if (!sGoogleAdIdIsInited) {
                    initGoogleAdvertisingId(context);

                    sGoogleAdIdIsInited = true;
                }

            }

			//统一返回值
            if (TextUtils.isEmpty(sGoogleId)) {
                return DEFAULT_GOOGLE_ID;
            }

        }

        return sGoogleId;
    }

    /**
     * Example: SQLite empty, shared value "abc", file absent gives isInsertToSqlite true and
     * isSave true, so "abc" is stored in SQLite and the file; an id read from the file sets only
     * isInsertToSqlite.
     */
    private static void initGoogleAdvertisingId(Context context) {
        DataBaseProvider provider = new DataBaseProvider(context);
        sGoogleId = provider.queryValueByKey("ga_id");

        boolean isSave = false;
        boolean isInsertToSqlite = false;

        if (TextUtils.isEmpty(sGoogleId)) {
            isInsertToSqlite = true;
            sGoogleId = provider.getSharedValue(context, "ga_id");
            if (TextUtils.isEmpty(sGoogleId)) {
                sGoogleId = readIdFromSdCard(context, GA_ID_FILE);
                if (TextUtils.isEmpty(sGoogleId)) {
                    isSave = true;
                }
            } else {
                isSave = !checkIdFromSdCard(GA_ID_FILE);
            }

        } else {
            // SQLite already holds the id, so only a missing file needs back-filling.
            isSave = !checkIdFromSdCard(GA_ID_FILE);
        }

        if (!TextUtils.isEmpty(sGoogleId)) {

            if (isSave) {
                saveIdToSdCard(context, GA_ID_FILE, sGoogleId);
            }

            if (isInsertToSqlite) {
                provider.insertKeyAndValue("ga_id", sGoogleId);
            }
        }

        // No local source had the id, so Google Play services is asked.
        if (TextUtils.isEmpty(sGoogleId)) {

            // ask Google Play services in the background, waiting at most 10 seconds
            new Thread() {
                @Override
                public void run() {
                    try {
                        // get blocks this worker thread for up to 10000 ms; a timeout or any other
                        // failure is caught and leaves the field empty.
                        AsyncTask<Context, Void, String> task = sGetGoogleAdsIDAsyncTask.execute(context);

                        sGoogleId = task.get(10000, TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The placeholder stops future lookups via the null check in
                    // doGetGoogleAdvertisingId but is never persisted; only a real id is stored in
                    // SQLite and the file.
                    if (TextUtils.isEmpty(sGoogleId)) {
                        sGoogleId = DEFAULT_GOOGLE_ID;
                    } else {
                        provider.insertKeyAndValue("ga_id", sGoogleId);
                        saveIdToSdCard(context, GA_ID_FILE, sGoogleId);
                    }
                }
            }.start();
        }
    }

    /**
     * One shared task instance; doInBackground yields DEFAULT_GOOGLE_ID when the Play services
     * call throws or returns no info.
     */
    private static AsyncTask<Context, Void, String> sGetGoogleAdsIDAsyncTask = new AsyncTask<Context, Void, String>() {

        @Override
        protected String doInBackground(Context... params) {
            String googleAdId = DEFAULT_GOOGLE_ID;
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(params[0]);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (adInfo != null) {
                googleAdId = adInfo.getId();
            }

            return googleAdId;
        }
    };

    /**
     * Same flow as getGoogleAdvertisingId for the generated id, with logging of the value
     * returned.
     */
    static String getGOId(Context context) {
		
		if(!TextUtils.isEmpty(sGoId)) {

            UtilTool.log("TestId", "sGoId: " + sGoId);
			return sGoId;
		}
		
        String goId = new DataBaseProvider(context).getGOId();
        if(TextUtils.isEmpty(goId)) {
            goId = doGetGOId(context);
        } else {
            if (!DEFAULT_GO_ID.equals(goId)) {
                //取到有效的id才赋值
                sGoId = goId;
            }
        }

        UtilTool.log("TestId", "goId: " + goId);
        return goId;
    }

    /**
     * Unlike the advertising id, an id missing from every store is generated here synchronously,
     * under sGoIdLock.
     */
    static String doGetGOId(final Context context) {
	
		if(!TextUtils.isEmpty(sGoId)) {
			return sGoId;
		}
		
		if(Looper.myLooper() == Looper.getMainLooper() && DataBaseProvider.checkIfGetValueFromOtherApps(context)) {
			
			new Thread() {
				@Override
				public void run() {
					doGetGOId(context);
				}
				
			}.start();
			
			return DEFAULT_GO_ID;
		}
		
        synchronized (sGoIdLock) {
			
			// Checked again inside the lock because another thread may have resolved the id while
			// this one waited.
			if(!TextUtils.isEmpty(sGoId)) {
				return sGoId;
			}
			
			DataBaseProvider provider = new DataBaseProvider(context);

            // 若存在Sqlite中
            sGoId = provider.queryValueByKey("go_id");

            boolean isSave = false;
            boolean isInsertToSqlite = false;

            if (TextUtils.isEmpty(sGoId)) {
                isInsertToSqlite = true;
                sGoId = provider.getSharedValue(context, "go_id");
                if (TextUtils.isEmpty(sGoId)) {
                    sGoId = readIdFromSdCard(context, GO_ID_FILE);
                    if (TextUtils.isEmpty(sGoId)) {
                        isSave = true;
                    }
                } else {
                    isSave = !checkIdFromSdCard(GO_ID_FILE);
                }

            } else {
                isSave = !checkIdFromSdCard(GO_ID_FILE);
            }

            // Reached only when SQLite, the shared value and the file were all empty, so both
            // flags are already true and the new id goes to SQLite and the file.
            if (TextUtils.isEmpty(sGoId)) {
                sGoId = generateGoId();
            }

            if (!TextUtils.isEmpty(sGoId)) {

                if (isInsertToSqlite) {
                    provider.insertKeyAndValue("go_id", sGoId);
                }

                if (isSave) {
                    saveIdToSdCard(context, GO_ID_FILE, sGoId);
                }
            }
			
        }

        return sGoId;
    }

    private static String generateGoId() {
        return String.valueOf(randomHexString(new Random(), 32));
    }

    /**
     * nextInt(16) yields 0 to 15 and toHexString turns each into one lowercase digit, e.g. 11
     * becomes "b", so 32 draws give a 32-character string.
     */
    private static String randomHexString(Random random, int charSize) {

        try {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < charSize; i++) {
                builder.append(Integer.toHexString(random.nextInt(16)));
            }
            return builder.toString().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Canonical paths resolve ".." and symbolic links; the trailing separator stops a sibling such
     * as ".csproduct2" from matching. An IOException yields false, which cancels the save.
     */
    private static boolean isInsideCacheDir(File file) {
        try {
            String basePath = new File(CACHEDIR).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Tests existence only, so an empty file still counts as present and is not rewritten.
     */
    private static boolean checkIdFromSdCard(String fileName) {

        File file = new File(CACHEDIR + fileName);
        if (file.exists()) {
            return true;
        }

        return false;
    }

    private static String readIdFromSdCard(Context context, String fileName) {

        // Mapping the name to the constant makes this block share a monitor with saveIdToSdCard
        // for the same file.
        String lockName = "default";

        if (fileName.equals(GO_ID_FILE)) {
            lockName = GO_ID_FILE;
        } else if (fileName.equals(GA_ID_FILE)) {
            lockName = GA_ID_FILE;
        }

        synchronized (lockName) {

            String id = null;
            File file = new File(CACHEDIR + fileName);
            if (file.exists()) {
                byte[] bufs = new byte[1024];
                FileInputStream fis = null;

                try {

                    fis = new FileInputStream(file);
                    // A single read of at most 1024 bytes; an empty file returns -1, which leaves
                    // id null.
                    int len = fis.read(bufs);

                    if (len > 0) {

                        byte[] readBytes = new byte[len];
                        for (int i = 0; i < len; i++) {
                            readBytes[i] = bufs[i];
                        }

                        id = new String(readBytes, "utf-8");

                        // Trim removes outer whitespace and the replacements drop inner line
                        // breaks, e.g. "ab\ncd\n" becomes "abcd".
                        id = id.trim();
                        if (id.contains("\r\n")) {
                            id = id.replaceAll("\r\n", "");
                        }
                        if (id.contains("\n")) {
                            id = id.replaceAll("\n", "");
                        }

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {

                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            return id;
        }
    }

    /**
     * Also reached from StaticDataContentProvider.call; without WRITE_EXTERNAL_STORAGE it returns
     * without writing.
     */
    static void saveIdToSdCard(Context context, String fileName, String id) {

        UtilTool.logStatic("saveIdToSdCard fileName: " + fileName);

        int status = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        UtilTool.logStatic("saveIdToSdCard status: " + status);

        if (status != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        String lockName = "default";

        if (fileName.equals(GO_ID_FILE)) {
            lockName = GO_ID_FILE;
        } else if (fileName.equals(GA_ID_FILE)) {
            lockName = GA_ID_FILE;
        }

        synchronized (lockName) {

            File file = new File(CACHEDIR + fileName);

            if (!isInsideCacheDir(file)) {
                return;
            }

            UtilTool.createNewFile(file.getAbsolutePath(), false);

            FileOutputStream fos = null;

            try {

                // FileOutputStream truncates an existing file, so it ends up holding only the new
                // id.
                fos = new FileOutputStream(file);
                fos.write(id.getBytes("utf-8"));

            } catch (IOException e) {
                e.printStackTrace();
            } finally {

                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }
}
