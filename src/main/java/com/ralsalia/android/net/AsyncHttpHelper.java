/*
 * Runs each HTTP GET on a new thread and hands the result back through a main-thread Handler. The
 * network work always happens off the caller's thread, and the callbacks arrive where views can be
 * updated.
 */
package com.ralsalia.android.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncHttpHelper {

    /**
     * The connect timeout and each blocking read time out separately, so a slow body can take
     * longer than 9 s in total.
     */
    private static final int TIMEOUT = 9 * 1000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * An HTTP GET off the main thread; the body, as a UTF-8 String, goes to onResponse, or the
     * failure to onFailure, on the main thread.
     */
    public static void get(final String url, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream is = conn.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        // Reads in 4 KB chunks until read returns -1 at the end of the stream. A
                        // single read can return fewer than 4096 bytes, so only n bytes are copied
                        // each pass.
                        for (int n; (n = is.read(buffer)) != -1; ) {
                            body.write(buffer, 0, n);
                        }
                    } finally {
                        // disconnect runs whether the read finished or threw.
                        conn.disconnect();
                    }
                    final String response = body.toString("UTF-8");
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(url, response);
                        }
                    });
                } catch (final Exception e) {
                    // Any exception is posted to onFailure, including the IOException that
                    // getInputStream throws for an error status.
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(url, e);
                        }
                    });
                }
            }
        }).start();
    }
}
