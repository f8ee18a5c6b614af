/*
 * Reads two properties files from the app's assets: developer_config into a new SDKParams on each
 * call, and plugin_config into the shared instance's map of type to class name. It also reads the
 * app's manifest meta-data. initPlugin makes a plugin by reflection, so loadPluginInfo must run
 * first to fill the map. A missing file, unknown type or failed construction is logged and gives
 * empty properties or null instead of an exception.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.u8.sdk.ParamsData.SDKParams;
import com.u8.sdk.log.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the developer config and the plugin list shipped in assets, and makes the configured plugins.
 */
public class PluginFactory {

    private static final String TAG = "U8SDK";
    private static final String DEVELOPER_CONFIG = "developer_config.properties";
    // type=class name of the plugin that serves it; none is shipped, and each plugin works without
    private static final String PLUGIN_CONFIG = "plugin_config.properties";

    private static PluginFactory instance;
    /**
     * Starts empty, not null, so initPlugin called before loadPluginInfo finds no class name and
     * returns null.
     */
    private Properties pluginInfo = new Properties();

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public void loadPluginInfo(Context context) {
        // Replaces the whole map, so a second call rereads the file and drops the entries loaded
        // before.
        pluginInfo = readAsset(context, PLUGIN_CONFIG);
    }

    public SDKParams getSDKParams(Context context) {
        // Reads the asset anew on every call; a missing file gives params whose contains is false
        // for every key.
        return new SDKParams(readAsset(context, DEVELOPER_CONFIG));
    }

    public Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no meta-data: " + e);
            // Callers must handle null here as well as a null metaData when the manifest declares
            // none.
            return null;
        }
    }

    /**
     * The plugin configured for the type, or null when none is.
     */
    public Object initPlugin(String type) {
        String className = pluginInfo.getProperty(type);
        if (className == null) {
            Log.d(TAG, "no " + type + " plugin configured");
            return null;
        }
        try {
            // The class needs a public no-argument constructor; a missing class or constructor, or
            // a constructor that throws, lands in the catch.
            return Class.forName(className).getConstructor().newInstance();
        } catch (Exception e) {
            Log.e(TAG, "can not make the " + type + " plugin " + className + ": " + e);
            return null;
        }
    }

    private static Properties readAsset(Context context, String name) {
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open(name);
            properties.load(in);
            in.close();
        } catch (Exception e) {
            Log.d(TAG, name + " not read: " + e);
        }
        // On a failure partway through, whatever pairs load read before it are returned, possibly
        // none.
        return properties;
    }
}
