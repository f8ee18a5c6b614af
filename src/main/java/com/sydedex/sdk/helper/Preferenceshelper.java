/*
 * Keeps the account, mobile, password and first-boot flag, plus free string keys, in one private
 * SharedPreferences file; the typed getters and setters are thin wrappers over getString and
 * setString.
 */
package com.sydedex.sdk.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved account and settings. init must run before any other call.
 */
public class Preferenceshelper {

    private static final String ACCOUNT = "account";
    private static final String MOBILE = "mobile";
    private static final String PASSWORD = "password";
    private static final String FIRST_BOOT = "first_boot";

    /**
     * Null until init; calling init again moves all later reads and writes to the newly named
     * file.
     */
    private static SharedPreferences preferences;

    public static void init(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getAccount() {
        return getString(ACCOUNT);
    }

    public static void setAccount(String account) {
        setString(ACCOUNT, account);
    }

    public static String getMobile() {
        return getString(MOBILE);
    }

    public static void setMobile(String mobile) {
        setString(MOBILE, mobile);
    }

    public static String getPassword() {
        return getString(PASSWORD);
    }

    public static void setPassword(String password) {
        setString(PASSWORD, password);
    }

    public static boolean isFirstBoot() {
        // Defaults to true, so a fresh install reads as a first boot until setFirstBoot(false) is
        // stored.
        return preferences.getBoolean(FIRST_BOOT, true);
    }

    public static void setFirstBoot(boolean firstBoot) {
        // apply writes to disk in the background, while the next read in this process already sees
        // the new value.
        preferences.edit().putBoolean(FIRST_BOOT, firstBoot).apply();
    }

    public static String getString(String key) {
        // A missing key reads as "", not null.
        return preferences.getString(key, "");
    }

    public static void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
