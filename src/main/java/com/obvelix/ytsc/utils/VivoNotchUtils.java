package com.obvelix.ytsc.utils;

import android.content.Context;

import java.lang.reflect.Method;

public class VivoNotchUtils {

    // FtFeature's flag for a notched screen
    private static final int VIVO_NOTCH = 0x00000020;

    /**
     * Asks vivo's android.util.FtFeature; false on other ROMs.
     */
    public static boolean hasNotch(Context context) {
        try {
            Class<?> feature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method isFeatureSupport = feature.getMethod("isFeatureSupport", int.class);
            return (Boolean) isFeatureSupport.invoke(feature, VIVO_NOTCH);
        } catch (Exception e) {
            return false;
        }
    }
}
