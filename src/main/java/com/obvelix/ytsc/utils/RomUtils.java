/*
 * Each check compares a lowercase maker name, ignoring case, with both Build.MANUFACTURER and
 * Build.BRAND, so a phone matches when either field matches.
 */
package com.obvelix.ytsc.utils;

import android.os.Build;

/**
 * Tells the phone maker's ROM from the build's manufacturer and brand.
 */
public class RomUtils {

    public static boolean isHuawei() {
        // Honor phones count as Huawei; for example, BRAND "HONOR" makes isHuawei true.
        return is("huawei") || is("honor");
    }

    public static boolean isXiaomi() {
        return is("xiaomi");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isOppo() {
        return is("oppo");
    }

    private static boolean is(String maker) {
        return maker.equalsIgnoreCase(Build.MANUFACTURER) || maker.equalsIgnoreCase(Build.BRAND);
    }
}
