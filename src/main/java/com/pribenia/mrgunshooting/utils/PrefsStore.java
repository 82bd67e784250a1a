/*
 * Typed wrapper over one SharedPreferences that checks keys and writes each value through its own
 * editor, returning this so that puts can be chained. getNamespace hands out one cached
 * PrefixedTag per namespace name, each built with this store.
 */
package com.pribenia.mrgunshooting.utils;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PrefsStore {

    /**
     * Created on the first getNamespace call; once an entry exists, ConcurrentHashMap lets it be
     * read without taking the store's lock.
     */
    private volatile Map<String, PrefixedTag> mCache;

    private final SharedPreferences mPrefs;
    /**
     * When true, writes use apply, which updates memory at once and persists in the background;
     * when false, they use commit, which writes to disk before returning.
     */
    private volatile boolean mApply = true;

    public PrefsStore(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    /**
     * Double-checked lazy creation gives one PrefixedTag per namespace, even when threads race to
     * ask for it.
     */
    public PrefixedTag getNamespace(String namespace) {
        if (mCache == null) {
            synchronized (this) {
                if (mCache == null) mCache = new ConcurrentHashMap<>();
            }
        }

        PrefixedTag entry = mCache.get(namespace);

        if (entry == null) {
            synchronized (this) {
                entry = mCache.get(namespace);
                if (entry == null) {
                    entry = new PrefixedTag(this, namespace);
                    mCache.put(namespace, entry);
                }
            }
        }

        return entry;
    }

    protected SharedPreferences getPreferences() {
        return mPrefs;
    }

    protected String checkKey(String key) {
        // Keys that TextUtil.isEmpty reports as empty throw IllegalArgumentException before
        // anything is read or written.
        if (TextUtil.isEmpty(key)) throw new IllegalArgumentException("Key must not be null or empty");
        return key;
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(checkKey(key), defValue);
    }

    public long getLong(String key, long defValue) {
        return mPrefs.getLong(checkKey(key), defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(checkKey(key), defValue);
    }

    public PrefsStore putBoolean(String key, boolean value) {
        // Each put opens and applies its own editor, so several puts are separate writes rather
        // than one batch.
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(checkKey(key), value);
        applyEditor(editor);
        return this;
    }

    public PrefsStore putInt(String key, int value) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(checkKey(key), value);
        applyEditor(editor);
        return this;
    }

    public PrefsStore putLong(String key, long value) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putLong(checkKey(key), value);
        applyEditor(editor);
        return this;
    }

    private void applyEditor(SharedPreferences.Editor editor) {
        if (mApply) editor.apply();
        else editor.commit();
    }

}
