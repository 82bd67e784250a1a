/*
 * A broadcast receiver for a subscription-completed action, whose name is built from this class's
 * canonical name. notifySubscribed sends that action through the local broadcaster, and the
 * constructor sets up local delivery for the same action.
 */
package com.pribenia.mrgunshooting.helper;

import android.content.Context;

import com.pribenia.mrgunshooting.utils.BaseReceiver;
import com.pribenia.mrgunshooting.utils.BroadcastUtils;

public class SubscribeReceiver extends BaseReceiver {

    private static final String ACTION_ON_SUBSCRIBED =
            SubscribeReceiver.class.getCanonicalName() + ".ON_SUBSCRIBED";

    public SubscribeReceiver() {
        super("SubscribeReceiver", ACTION_ON_SUBSCRIBED);
        useLocalBroadcast();
    }

    public static void notifySubscribed(Context appContext) {
        BroadcastUtils.getBroadcaster(appContext, true).sendAction(ACTION_ON_SUBSCRIBED);
    }
}
