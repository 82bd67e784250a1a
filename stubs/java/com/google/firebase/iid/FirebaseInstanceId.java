/*
 * Stand-in for Firebase's FirebaseInstanceId (firebase-iid, not served here): the push token of this app
 * instance. The token is made once and kept in the stand-in's preferences until a reset drops it.
 */
package com.google.firebase.iid;

import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private final SharedPreferences store;

    private FirebaseInstanceId(SharedPreferences store) {
        this.store = store;
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("com.google.firebase.iid", 0));
    }

    /**
     * Never null here; the real call may give null until a token is fetched.
     */
    public synchronized String getToken() {
        String token = store.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString("token", token).commit();
        }
        return token;
    }

    /** Drops the token, as the instance id server's reset command does; the next getToken makes a new one. */
    synchronized void reset() {
        store.edit().remove("token").commit();
    }
}
