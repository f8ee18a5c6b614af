package com.tencent.gvoice;

import android.util.Log;

import com.tencent.gcloud.voice.GCloudVoiceEngine;

public class Utils {
    private static final String TAG = "GVoice";
    private static boolean sPolling;

    public static void logI(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * Starts, once per process, a daemon thread that calls the engine's Poll() every 50 ms, so
     * queued engine callbacks get delivered. Later calls do nothing.
     */
    public static synchronized void poll() {
        if (sPolling) {
            return;
        }
        sPolling = true;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    GCloudVoiceEngine engine = GvoiceManager.getInstance().getVoiceEngine();
                    if (engine != null) {
                        engine.Poll();
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "gvoice-poll");
        t.setDaemon(true);
        t.start();
    }
}
