/*
 * Stand-in for Firebase's FirebaseMessaging (firebase-messaging, not served here): topic subscriptions. The
 * topics this app instance is subscribed to are kept in the stand-in's preferences (key "topics").
 */
package com.google.firebase.messaging;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private final SharedPreferences store;

    private FirebaseMessaging(SharedPreferences store) {
        this.store = store;
    }

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("com.google.firebase.messaging", 0));
    }

    /**
     * Only records the topic on the device; nothing is sent to a server.
     */
    public void subscribeToTopic(String topic) {
        update(topic, true);
    }

    public void unsubscribeFromTopic(String topic) {
        update(topic, false);
    }

    private synchronized void update(String topic, boolean subscribe) {
        Set<String> topics = new HashSet<>(store.getStringSet("topics", new HashSet<String>()));
        if (subscribe ? topics.add(topic) : topics.remove(topic)) {
            store.edit().putStringSet("topics", topics).commit();
        }
        Log.i("FirebaseMessaging", (subscribe ? "subscribed to " : "unsubscribed from ") + topic);
    }
}
