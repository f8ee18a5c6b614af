package com.u8.sdk.utils;

import android.content.Context;

import com.u8.sdk.log.Log;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SDKTools {

    /**
     * The suffix of the installed APK's entry named META-INF/ + prefix + suffix, "" when there is
     * none. Packaging tools mark a build's channel this way without re-signing it.
     */
    public static String getLogicChannel(Context context, String prefix) {
        String start = "META-INF/" + prefix;
        String channel = "";
        try {
            ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(start)) {
                    channel = name.substring(start.length());
                    break;
                }
            }
            apk.close();
        } catch (IOException e) {
            Log.e("U8SDK", "can not read the apk: " + e);
        }
        return channel;
    }
}
