package com.pribenia.mrgunshooting.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

public class PrefixedTag extends PrefsStore {

    private final String prefix;

    public PrefixedTag(PrefsStore prefs, @NonNull String prefix) {
        // Only the store's preferences are taken over; the given store object itself is not kept.
        super(prefs.getPreferences());
        if (TextUtils.isEmpty(prefix)) {
            throw new IllegalArgumentException();
        }
        // A single underscore separator is kept: "ad" and "ad_" both become "ad_".
        this.prefix = prefix.endsWith("_") ? prefix : (prefix + '_');
    }

    /**
     * Returns the namespace for the tag, with this object's prefix put in front of it.
     */
    @Override
    public PrefixedTag getNamespace(String tag) {

        // The prefix goes in front of the tag before the base lookup, so tags live under this
        // object's prefix.
        tag = prefix + tag;

        return super.getNamespace(tag);
    }

    /**
     * Keys are stored with this object's prefix, so namespaces of one store keep their keys apart.
     */
    @Override
    protected String checkKey(String key) {
        return prefix + super.checkKey(key);
    }
}
