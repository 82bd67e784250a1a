package com.cs.statistic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The statistics SDK's database: events waiting for upload, control info, activity lifecycle and
 * key/value pairs (the ids).
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "statistics_sdk.db";
    private static final int DB_VERSION = 1;

    private static DataBaseHelper sInstance;

    /**
     * Each call replaces any earlier instance. getInstance returns null until this has run once.
     * Only the application context is kept, so the static field never holds an activity.
     */
    public static synchronized DataBaseHelper createInstance(Context context) {
        sInstance = new DataBaseHelper(context.getApplicationContext());
        return sInstance;
    }

    public static DataBaseHelper getInstance() {
        return sInstance;
    }

    private DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Events waiting for upload get increasing _ids, so sorting by _id gives insertion order.
        // ctrl_info keeps one value per funid.
        db.execSQL("CREATE TABLE statistics_new (_id INTEGER PRIMARY KEY AUTOINCREMENT, funid INTEGER, data TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE ctrl_info (funid INTEGER PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE activity_lifecycle (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, state TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE key_value (_key TEXT PRIMARY KEY, value TEXT)");
    }

    /**
     * DB_VERSION is 1 and nothing is migrated here. Raising the version leaves the existing tables
     * exactly as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The database is opened on each call. The caller must close the returned cursor.
     */
    public Cursor query(String table, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    public long insert(String table, ContentValues values) {
        return getWritableDatabase().insert(table, null, values);
    }

    public int delete(String table, String selection, String[] selectionArgs) {
        return getWritableDatabase().delete(table, selection, selectionArgs);
    }

    public int update(String table, ContentValues values, String selection, String[] selectionArgs) {
        return getWritableDatabase().update(table, values, selection, selectionArgs);
    }
}
