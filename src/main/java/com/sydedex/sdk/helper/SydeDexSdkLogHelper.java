/*
 * Sends debug and error messages to logcat under the single tag SydeDexSdk.
 */
package com.sydedex.sdk.helper;

import android.util.Log;

public class SydeDexSdkLogHelper {

    private static final String TAG = "SydeDexSdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
