/*
 * Downloads an image from a URL on a new background thread, decodes it and stores it as a PNG at
 * one fixed path on external storage, reporting the outcome through a DownloadCallback. A 200
 * response leads to decode, save and onSuccess; any other code leads to onFailure; an exception,
 * including an undecodable image, leads to onError. Every download writes the same file, so a
 * later download replaces the earlier icon.
 */
package com.base.firebasesdk.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.base.firebasesdk.download.callback.DownloadCallback;
import com.base.firebasesdk.util.FirebaseLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class IconDownloader {
    /**
     * Computed once when the class loads, from the external storage root.
     */
    public static final String iconDir = Environment.getExternalStorageDirectory() + "/firebase/";
    public static final String iconPath = iconDir + "firebase_data_appversion.png";

    public static void downloadIcon(final String url, final DownloadCallback callback) {
        // The callback methods run on this new thread, not on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL iconUrl = new URL(url);
                    conn = (HttpURLConnection) iconUrl.openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setRequestMethod("GET");
                    if (conn.getResponseCode() == 200) {
                        // Opens a second request through iconUrl.openStream rather than reading conn,
                        // so the body is fetched separately from the checked response.
                        InputStream body = iconUrl.openStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(body);
                        body.close();
                        IconDownloader.saveBitmap(bitmap, IconDownloader.iconPath);
                        // If onSuccess or onFailure throws, the catch below also calls onError for
                        // the same download.
                        callback.onSuccess(conn.getResponseCode());
                        FirebaseLogger.logError("icon 下载成功：200");
                        return;
                    }
                    callback.onFailure(conn.getResponseCode());
                    FirebaseLogger.logError("icon 下载失败：" + conn.getResponseCode());
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e);
                    FirebaseLogger.logError("icon 下载失败：" + e);
                } finally {
                    // Runs on every path, including after the early return on success.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private static void saveBitmap(Bitmap bitmap, String file) throws IOException {
        // An undecodable body is refused before a file or stream is opened for it.
        if (bitmap == null) {
            throw new IOException("icon not decodable");
        }
        File firebaseDirFile = new File(iconDir);
        if (!firebaseDirFile.exists()) {
            // mkdir creates only the last directory level and its result is not checked; a failure
            // surfaces as an IOException when the output stream opens.
            firebaseDirFile.mkdir();
        }
        File localFile = new File(file);
        // createNewFile does nothing when the file exists; the FileOutputStream below truncates
        // it, so the old icon is overwritten.
        localFile.createNewFile();
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(localFile));
        // PNG is lossless, so the quality value 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.flush();
        out.close();
    }
}
