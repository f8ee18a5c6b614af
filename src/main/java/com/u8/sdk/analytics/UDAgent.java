/*
 * Sends one start report to the analytics server. It builds the app id, the current channel and
 * the device's ANDROID_ID into a map, then passes that map and the configured URL to
 * GameUpdate.request under the tag "UDAgent". A singleton, created on first use, is the entry
 * point.
 */
package com.u8.sdk.analytics;

import android.app.Activity;
import android.provider.Settings;

import com.u8.sdk.DataManger.U8InitDataManger;

import java.util.HashMap;

/**
 * Reports the device's start to the analytics server the developer config names (U8_ANALYTICS_URL);
 * nothing when it names none.
 */
public class UDAgent {

    private static UDAgent instance;

    public static UDAgent getInstance() {
        if (instance == null) {
            instance = new UDAgent();
        }
        return instance;
    }

    public void init(Activity activity) {
        final String url = U8InitDataManger.getInstance().getAnalyticsURL();
        // With no URL configured, the method returns before it reads the device id or builds any
        // parameters.
        if (url == null) {
            return;
        }
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("appID", String.valueOf(U8InitDataManger.getInstance().getAppID()));
        params.put("channelID", String.valueOf(U8InitDataManger.getInstance().getCurrChannel()));
        // String.valueOf turns the numeric ids above into text. This value is passed exactly as
        // the secure settings return it.
        params.put("deviceID", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        GameUpdate.request("UDAgent", url, params);
    }
}
