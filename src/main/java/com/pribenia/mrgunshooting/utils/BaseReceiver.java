/*
 * Base class for receivers that register themselves with either the in-process or the system-wide
 * broadcaster from BroadcastUtils, using an IntentFilter fixed at construction. Call
 * useLocalBroadcast before register, and keep that mode until unregister, because both methods
 * pick the broadcaster from mUseLocal.
 */
package com.pribenia.mrgunshooting.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class BaseReceiver extends BroadcastReceiver {

    private final String mTag;
    private final IntentFilter mFilter;

    private boolean mUseLocal = false;
    private boolean mRegistered = false;

    protected BaseReceiver useLocalBroadcast() {
        mUseLocal = true;
        return this;
    }

    public BaseReceiver(String tag, String... actions) {
        this(tag, BroadcastUtils.intentFilter(actions));
    }

    public BaseReceiver(String tag, IntentFilter filter) {
        mTag = tag;
        mFilter = filter;
        // Runs from the constructor, so a subclass override executes before that subclass's own
        // field initializers have run.
        configureFilter(filter);
    }

    public void register(Context context) {
        Logger.logDebug(mTag, "register: ", getClass().getSimpleName());
        // The varargs constructor already rejects zero actions, so this check can only fire for a
        // filter passed in directly that configureFilter left empty.
        if (mFilter.countActions() == 0) throw new IllegalStateException("IntentFilter has no actions");
        BroadcastUtils.getBroadcaster(context, mUseLocal).register(this, mFilter);
        mRegistered = true;
    }

    public void unregister(Context context) {
        Logger.logDebug(mTag, "unregister: ", getClass().getSimpleName());
        BroadcastUtils.getBroadcaster(context, mUseLocal).unregister(this);
        mRegistered = false;
    }

    protected void configureFilter(IntentFilter filter) {

    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
