// Stand-in for the ByteDance applog (attribution) SDK's GameReportHelper. Nothing is sent: each
// event is kept in RECORDED and printed as one "applog: ..." line.
package com.bytedance.applog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameReportHelper {
    public static final List<String> RECORDED = new CopyOnWriteArrayList<>();

    private static void record(String line) {
        RECORDED.add(line);
        System.out.println("applog: " + line);
    }

    public static void onEventRegister(String method, boolean success) {
        record("register method=" + method + " success=" + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        record("purchase type=" + type + " name=" + name + " id=" + id + " num=" + num + " channel=" + channel
                + " currency=" + currency + " success=" + success + " amount=" + amount);
    }
}
