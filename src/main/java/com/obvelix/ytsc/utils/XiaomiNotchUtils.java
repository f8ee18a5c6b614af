package com.obvelix.ytsc.utils;

import android.content.Context;

import java.lang.reflect.Method;

public class XiaomiNotchUtils {

    /**
     * MIUI marks a notched screen with the system property ro.miui.notch = 1. False elsewhere or
     * when the property can not be read.
     */
    public static boolean hasNotch(Context context) {
        try {
            Class<?> properties = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method getInt = properties.getMethod("getInt", String.class, int.class);
            return (Integer) getInt.invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * MIUI's notch is as high as the status bar.
     */
    public static int getStatusBarHeight(Context context) {
        return CommonUtils.getStatusBarHeight(context);
    }
}
