/*
 * Replacement for the few upload classes of the Qiniu Android SDK (com.qiniu.android.storage / http). The
 * served SDK talks https to Qiniu's own zone and upload hosts and can't be pointed at the stand-in
 * server with the calls the app makes, so this one sends the file to the stand-in server's upload host,
 * which keeps it and answers its URL.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Uploads one file per put() on a worker thread; progress and the result reach the main thread. */
public class UploadManager {
    private final Configuration config;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        this.config = config;
    }

    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler completionHandler, final UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                JSONObject body = null;
                try {
                    File file = new File(filePath);
                    HttpURLConnection conn = (HttpURLConnection) new URL(config.upHost + "/upload?key="
                            + URLEncoder.encode(key, "UTF-8")).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Authorization", "UpToken " + token);
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    conn.setFixedLengthStreamingMode(file.length());
                    try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                        byte[] buf = new byte[64 * 1024];
                        long sent = 0;
                        for (int n; (n = in.read(buf)) > 0; ) {
                            if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                                throw new java.io.IOException("cancelled");
                            }
                            out.write(buf, 0, n);
                            sent += n;
                            progress(options, key, file.length() == 0 ? 1 : (double) sent / file.length());
                        }
                    }
                    status = conn.getResponseCode();
                    ByteArrayOutputStream answer = new ByteArrayOutputStream();
                    try (InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                        byte[] buf = new byte[8192];
                        for (int n; in != null && (n = in.read(buf)) > 0; ) answer.write(buf, 0, n);
                    }
                    body = new JSONObject(answer.toString("UTF-8"));
                    // The server's error envelope (code other than 200) fails the upload.
                    if (body.optInt("code", 200) != 200) {
                        status = body.optInt("code");
                    }
                } catch (Exception e) {
                    status = status > 0 && status != 200 ? status : -1;
                }
                final ResponseInfo info = new ResponseInfo(status);
                final JSONObject response = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        completionHandler.complete(key, info, response);
                    }
                });
            }
        }, "UploadManager").start();
    }

    private void progress(UploadOptions options, final String key, final double percent) {
        if (options == null || options.progressHandler == null) {
            return;
        }
        final UpProgressHandler progressHandler = options.progressHandler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressHandler.progress(key, percent);
            }
        });
    }
}
