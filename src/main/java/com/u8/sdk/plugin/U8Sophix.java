/*
 * Eager singleton slot for the "sophix" plugin. The slot holds the plugin only as an Object, so it
 * checks and calls the plugin's methods through reflection alone.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.log.Log;

/**
 * The hot-fix plugin slot. Methods it supports are the configured plugin's public no-argument ones.
 */
public class U8Sophix extends U8Plugin {

    private static final U8Sophix INSTANCE = new U8Sophix();

    private U8Sophix() {
        super("sophix");
    }

    public static U8Sophix getInstance() {
        return INSTANCE;
    }

    public boolean isSupportMethod(String methodName) {
        try {
            // getMethod throws instead of returning null when no public no-argument method
            // matches, so the catch gives false. A slot whose plugin is still null also gives
            // false.
            return plugin != null && plugin.getClass().getMethod(methodName) != null;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    public void killProcessSafely() {
        try {
            // Any failure is logged and swallowed, including a null plugin before init or a plugin
            // with no such method.
            plugin.getClass().getMethod("killProcessSafely").invoke(plugin);
        } catch (Exception e) {
            Log.e("U8SDK", "killProcessSafely failed: " + e);
        }
    }
}
