// Stand-in for the Umeng analytics SDK's MobclickAgent. Nothing is sent: each call is kept in
// RECORDED and printed as one "umeng: ..." line. The other Umeng stand-ins record here too.
package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {
    public static final List<String> RECORDED = new CopyOnWriteArrayList<>();

    public static void record(String line) {
        RECORDED.add(line);
        System.out.println("umeng: " + line);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("onEvent eventId=" + eventId + " label=" + label);
    }

    public static void reportError(Context context, String error) {
        record("reportError error=" + error);
    }

    public static void onKillProcess(Context context) {
        record("onKillProcess");
    }
}
