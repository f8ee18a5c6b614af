/*
 * Sends GET and form-encoded POST requests and downloads files on one of three pooled worker
 * threads, then posts the outcome back to the main looper. get and post both go through request.
 * request opens a connection through open, writes a body only for POST and needs status 200 from
 * answerStream. It then reads the whole answer as UTF-8 text into a ResultItem. Success or failure
 * reaches the callback on the main thread, tagged with the caller's code. downloadImage instead
 * streams the body into a file. Both request and downloadImage disconnect their connection in
 * finally.
 */
package com.sydedex.sdk.tool;

import android.os.Handler;
import android.os.Looper;

import com.sydedex.sdk.bean.ResultItem;
import com.sydedex.sdk.callback.HttpRequsetCallback;
import com.sydedex.sdk.callback.OnDownloadCallback;
import com.sydedex.sdk.helper.SydeDexSdkLogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests run on a small shared pool; answers come back on the main thread.
 */
public class HttpTool {

    /**
     * Milliseconds; open uses it both as the connect timeout and as the read timeout.
     */
    private static final int TIMEOUT = 15000;
    /**
     * At most three requests or downloads run at the same time; any further ones wait in the
     * pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    public static void get(int code, String url, HttpRequsetCallback callback) {
        // A null body is what makes request send a GET.
        request(code, url, null, callback);
    }

    /**
     * Sends params form-encoded (UTF-8), each value as String.valueOf(value).
     */
    public static void post(int code, String url, Map<String, Object> params, HttpRequsetCallback callback) {
        // Builds key=value pairs in the map's iteration order. For example {a=1, b=x y} gives
        // a=1&b=x+y, because URLEncoder turns a space into +. A null value is sent as the text
        // null.
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // The separator goes before every pair but the first, so no trailing & is left.
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
        // An empty map gives an empty string, not null, so the request is still a POST, with an
        // empty body.
        request(code, url, body.toString(), callback);
    }

    /**
     * Saves url to dir/name, then hands the path to callback on the main thread. A failure is only
     * logged.
     */
    public static void downloadImage(final String url, final String dir, final String name,
                                     final OnDownloadCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = open(url);
                    final File file = new File(dir, name);
                    // A status other than 200 throws here, before the FileOutputStream below
                    // exists, so a refused answer creates no file.
                    InputStream in = answerStream(connection);
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    // The path is handed over only after the file is fully written and closed.
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadSucceed(file.getPath());
                        }
                    });
                } catch (IOException e) {
                    SydeDexSdkLogHelper.e("download " + url + " failed: " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private static void request(final int code, final String url, final String body,
                                final HttpRequsetCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = open(url);
                    // Any non-null body, even an empty one, switches to POST; otherwise
                    // HttpURLConnection's default GET is used.
                    if (body != null) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded; charset=UTF-8");
                        // The body has to be written before answerStream asks for the response
                        // code, which completes the request.
                        OutputStream out = connection.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    // The whole answer is read into memory before the callback runs; a status
                    // other than 200 throws here and goes to the catch.
                    final ResultItem item = new ResultItem(readText(answerStream(connection)));
                    // With a null callback the request still runs, and a failure is only logged.
                    if (callback != null) {
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(code, item);
                            }
                        });
                    }
                } catch (final Exception e) {
                    SydeDexSdkLogHelper.e("request " + url + " failed: " + e);
                    if (callback != null) {
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(code, e.toString());
                            }
                        });
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Only configures the connection; nothing goes over the network until a body is written or the
     * response code is asked for.
     */
    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    /**
     * The answer body; any status but 200 is an error.
     */
    private static InputStream answerStream(HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        // Other 2xx codes such as 201 or 204 count as failures too.
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + status);
        }
        return connection.getInputStream();
    }

    /**
     * Reads the stream to its end and decodes it as UTF-8; the stream is closed even when reading
     * throws.
     */
    static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decoding only after all bytes are collected keeps a multi-byte character intact when
            // two 4096-byte reads split it.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static void onMain(Runnable runnable) {
        // Posting to a Handler on the main looper makes the runnable run on the main thread, where
        // callbacks may touch views.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
