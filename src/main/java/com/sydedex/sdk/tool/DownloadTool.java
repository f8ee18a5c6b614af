/*
 * Downloads one URL into the app's cache directory under the URL's last path segment and reports
 * progress to a Handler. start opens the connection and reads the status and length on the
 * caller's thread, so that thread waits for the server. A background thread then copies the body,
 * posting progress messages no more often than the interval allows, and a final message once the
 * file is closed.
 */
package com.sydedex.sdk.tool;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.sydedex.sdk.helper.SydeDexSdkLogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update package. start() learns the total size before it returns (-1 when the
 * download failed or the server gave none), then the body is saved on its own thread; handler gets
 * messages with "size" (bytes so far) and "path", the last one with size == total.
 */
public class DownloadTool {

    /**
     * Progress messages are spaced at least 200 ms of uptime apart, so a fast download doesn't
     * flood the handler.
     */
    private static final long MESSAGE_INTERVAL = 200;

    private final String url;
    private final Handler handler;
    /**
     * volatile because start writes it on the caller's thread while the download thread and
     * getTotalSize callers read it.
     */
    private volatile long totalSize;

    public DownloadTool(String url, Handler handler) {
        this.url = url;
        this.handler = handler;
    }

    public void start(Context context) {
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // getContentLength is -1 when the server sends no length; then size < totalSize is
            // never true, and only the final message is sent.
            totalSize = connection.getContentLength();
            File dir = context.getExternalCacheDir();
            // getExternalCacheDir returns null when shared storage is unavailable, so the internal
            // cache is used instead.
            if (dir == null) {
                dir = context.getCacheDir();
            }
            final File file = new File(dir, BeanTool.getNameFormUrl(url));
            new Thread() {
                @Override
                public void run() {
                    // The open connection passes to the thread, which disconnects it when it is
                    // done.
                    download(connection, file);
                }
            }.start();
        } catch (IOException e) {
            // Non-200 codes and connection errors both end here; no thread starts, so the handler
            // gets no message.
            totalSize = -1;
            SydeDexSdkLogHelper.e("download " + url + " failed: " + e);
        }
    }

    public long getTotalSize() {
        return totalSize;
    }

    private void download(HttpURLConnection connection, File file) {
        try {
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            long size = 0;
            try {
                byte[] buffer = new byte[8192];
                long lastSent = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    size += count;
                    long now = SystemClock.uptimeMillis();
                    // Only the final message, sent after the file is closed, may carry the full size.
                    if (size < totalSize && now - lastSent >= MESSAGE_INTERVAL) {
                        send(size, file);
                        lastSent = now;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // Sent only after both streams closed without error, so a receiver seeing this message
            // can open the finished file.
            send(size, file);
        } catch (IOException e) {
            // A failure partway through is only logged; the partial file stays, and no final
            // message is sent.
            SydeDexSdkLogHelper.e("download " + url + " failed: " + e);
        } finally {
            connection.disconnect();
        }
    }

    private void send(long size, File file) {
        Bundle data = new Bundle();
        data.putLong("size", size);
        data.putString("path", file.getPath());
        // obtainMessage takes a pooled Message already aimed at this handler; what stays 0, and
        // the data travels in the Bundle.
        Message message = handler.obtainMessage();
        message.setData(data);
        handler.sendMessage(message);
    }
}
