/*
 * Exposes four tables of the statistics database through a content provider, plus a call entry
 * point that runs IdManager lookups and the id-file write inside the provider's process. init must
 * be called with the authority first: it registers the four paths with the UriMatcher and builds
 * the public URIs. Until then nothing matches, so query and insert return null and delete and
 * update return 0. Each of those four methods maps the matched path to a table name and delegates
 * to DataBaseHelper, turning exceptions into that same null or 0 result.
 */
package com.cs.statistic;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cs.statistic.database.DataBaseHelper;

public class StaticDataContentProvider extends ContentProvider {

    public static final String KEY_ID = "id";
    public static final String KEY_GO_ID = "go_id";
    public static final String KEY_GA_ID = "ga_id";
    public static final String KEY_FILE_NAME = "file_name";

    /**
     * Path segments mapped by the switch statements to tables: data_new to statistics_new,
     * ctrlinfo to ctrl_info, and the other two to tables of the same name.
     */
    public static final String DATA_PATH = "data_new";
    public static final String CTRLINFO_PATH = "ctrlinfo";
    public static final String ACTIVITIES_LIFECYCLE_PATH = "activity_lifecycle";
    public static final String KEY_VALUE_PATH = "key_value";

    /**
     * Used only until init replaces it with the caller's authority.
     */
    private static final String AUTHORITY = "com.cs.statistic.staticsdkprovider";
    private static final int CODE_DATA = 1;
    private static final int INFO_DATA = 2;
    private static final int ACTIVITIES_LIFECYCLE_DATA = 3;
    private static final int KEY_VALUE_DATA = 4;

    private static String sAuthority = AUTHORITY;

    /**
     * Null until init builds them.
     */
    public static Uri sNewUrl;
    public static Uri sCtrlInfoUrl;
    public static Uri sActivityLifecycleUrl;
    public static Uri sKeyValueUrl;
    /**
     * Carries no path, being meant for ContentResolver.call, which dispatches on the method name
     * rather than the path.
     */
    public static Uri sCallUrl;

    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public static void init(String providerAuthority) {
        sAuthority = providerAuthority;

        sUriMatcher.addURI(sAuthority, DATA_PATH, CODE_DATA);
        sUriMatcher.addURI(sAuthority, CTRLINFO_PATH, INFO_DATA);
        sUriMatcher.addURI(sAuthority, ACTIVITIES_LIFECYCLE_PATH, ACTIVITIES_LIFECYCLE_DATA);
        sUriMatcher.addURI(sAuthority, KEY_VALUE_PATH, KEY_VALUE_DATA);

        sNewUrl = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(sAuthority).appendPath(DATA_PATH).build();
        sCtrlInfoUrl = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(sAuthority).appendPath(CTRLINFO_PATH).build();
        sActivityLifecycleUrl = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(sAuthority).appendPath(ACTIVITIES_LIFECYCLE_PATH).build();
        sKeyValueUrl = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(sAuthority).appendPath(KEY_VALUE_PATH).build();

        sCallUrl = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(sAuthority).build();
    }

    public static Uri getUri(String providerAthority, String path) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(providerAthority).appendPath(path).build();
    }

    private DataBaseHelper mHelper;

    @Override
    public boolean onCreate() {

        // The helper created here serves every later query, insert, delete and update.
        mHelper = DataBaseHelper.createInstance(getContext());

        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Queries are answered only when the current process name is unknown or equals the main
        // process name; any other process gets null.
        if(StatisticsManager.sCurrentProcessName != null && !StatisticsManager.sCurrentProcessName.equals(StatisticsManager.sMainProcessName)) {
            return null;
        }

        String table = null;
        switch (sUriMatcher.match(uri)) {
            case CODE_DATA:
                table = "statistics_new";
                break;
            case INFO_DATA:
                table = "ctrl_info";
                break;
            case ACTIVITIES_LIFECYCLE_DATA:
                table = "activity_lifecycle";
                break;
            case KEY_VALUE_DATA:
                table = "key_value";
                break;
        }

        if (table != null) {
            try {
                // The caller owns the returned cursor and must close it.
                return mHelper.query(table, projection, selection, selectionArgs, sortOrder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    @Nullable
    @Override
    public String getType(Uri uri) {
        // No MIME types are reported for any URI.
        return null;
    }
    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        String table = null;
        switch (sUriMatcher.match(uri)) {
            case CODE_DATA:
                table = "statistics_new";
                break;
            case INFO_DATA:
                table = "ctrl_info";
                break;
            case ACTIVITIES_LIFECYCLE_DATA:
                table = "activity_lifecycle";
                break;
            case KEY_VALUE_DATA:
                table = "key_value";
                break;
        }

        if (table != null) {
            try {
                long id = mHelper.insert(table, values);
                // Only a positive row id counts as success; a helper result of 0 or -1 yields
                // null.
                if (id > 0) {
                    return uri;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        String table = null;
        switch (sUriMatcher.match(uri)) {
            case CODE_DATA:
                table = "statistics_new";
                break;
            case INFO_DATA:
                table = "ctrl_info";
                break;
            case ACTIVITIES_LIFECYCLE_DATA:
                table = "activity_lifecycle";
                break;
            case KEY_VALUE_DATA:
                table = "key_value";
                break;
        }

        if (table != null) {
            try {
                // Returns the number of rows removed, or 0 for an unmatched URI or an exception.
                return mHelper.delete(table, selection, selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        String table = null;
        switch (sUriMatcher.match(uri)) {
            case CODE_DATA:
                table = "statistics_new";
                break;
            case INFO_DATA:
                table = "ctrl_info";
                break;
            case ACTIVITIES_LIFECYCLE_DATA:
                table = "activity_lifecycle";
                break;
            case KEY_VALUE_DATA:
                table = "key_value";
                break;
        }

        if (table != null) {
            try {
                return mHelper.update(table, values, selection, selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // Dispatches on the method name; the save branch and any unknown name return null, while
        // the two id branches resolve and cache the id in this provider's process.
        if("saveIdToSdCard".equals(method)) {

            String fileName = extras.getString(KEY_FILE_NAME);
            String id = extras.getString(KEY_ID);
            IdManager.saveIdToSdCard(getContext(), fileName, id);

        } else if("getGOId".equals(method)) {

            String goId = IdManager.doGetGOId(getContext());
            Bundle bundle = new Bundle();
            bundle.putString(KEY_GO_ID, goId);
            return bundle;

        } else if("getGoogleAdvertisingId".equals(method)) {

            String googleId = IdManager.doGetGoogleAdvertisingId(getContext());
            Bundle bundle = new Bundle();
            bundle.putString(KEY_GA_ID, googleId);
            return bundle;

        }
        return null;
    }
}
