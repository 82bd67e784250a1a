package com.base.firebasesdk.firebase.callback;

/**
 * Result of a push-server call, delivered on the main thread.
 */
public interface ResultCallback {
    void onSuccess(String result);

    /**
     * Called instead of onSuccess when the call fails.
     */
    void onError(Exception e);
}
