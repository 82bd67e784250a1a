/*
 * Reports how an icon download ended: an exception, a non-200 response code, or success.
 */
package com.base.firebasesdk.download.callback;

public interface DownloadCallback {
    void onError(Exception exception);

    void onFailure(int responseCode);

    void onSuccess(int responseCode);
}
