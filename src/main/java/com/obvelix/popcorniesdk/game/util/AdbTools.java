/*
 * Checks the device's debugging state and opens the developer settings screen when USB debugging
 * is off. checkAdbDebugEnable reads the ADB setting and calls startDevelopmentActivity only if it
 * is off. That method tries three intents in turn and logs all three errors if every one fails.
 * The class also reports whether a debugger is attached, and reads system properties through
 * reflection.
 */
package com.obvelix.popcorniesdk.game.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;

import com.u8.sdk.log.Log;

import java.lang.reflect.Method;

public class AdbTools {
    private static final String TAG = "AdbDebugEnable";
    public static void checkAdbDebugEnable(Context context) {
        boolean adbDebugEnable = isAdbDebugEnable(context);


        Log.d(TAG, "AdbDebugEnable:" + adbDebugEnable);

        if (!adbDebugEnable) {
            startDevelopmentActivity(context);
        }
    }

    public static boolean isAdbDebugEnable(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            // A missing setting falls back to 0, so it reads as off; any value above 0 counts as
            // on.
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, 0) > 0;
        } else {
            // parseBoolean of null yields false, so this branch reports debugging as off.
            return Boolean.parseBoolean(null);
        }
    }

    public static boolean isDebuged() {
        // True while a debugger is attached, or while the process is waiting for one to attach.
        return Debug.isDebuggerConnected() || Debug.waitingForDebugger();
    }

    public static void startDevelopmentActivity(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
            Log.d(TAG, "try startDevelopmentActivity1: " + intent);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                ComponentName com_name = new ComponentName("com.android.settings", "com.android.settings.DevelopmentSettings");
                Intent intent = new Intent();
                intent.setComponent(com_name);
                intent.setAction(Intent.ACTION_VIEW);
                Log.d(TAG, "try startDevelopmentActivity2: " + intent);
                context.startActivity(intent);
            } catch (Exception ee) {
                try {
                    Intent intent = new Intent("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                    Log.d(TAG, "try startDevelopmentActivity3: " + intent);
                    context.startActivity(intent);
                } catch (Exception ee2) {
                    Log.d(TAG, "all try startDevelopmentActivity  fail " + e.getMessage() + "\n" + ee.getMessage() + "\n" + ee2.getMessage());
                }
            }
        }
    }

    public static String getSystemPropString(String key, String def) {

        try {

            // SystemProperties is reached by reflection because it is not part of the public SDK.
            // Its get(key, def) is static, so invoke gets a null receiver. Any failure, including
            // a missing class or method, is logged and def is returned.
            Class<?> _SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = _SystemProperties.getMethod("get", new Class<?>[]{String.class, String.class});
            String value = (String) method.invoke(null, key, def);

            Log.d(TAG, "getSystemPropString key:" + key + " value:" + value);
            return value;
        } catch (Exception e) {
            Log.e(TAG, "getSystemPropString Reflect error: " + e.toString());
        }

        return def;
    }
}
