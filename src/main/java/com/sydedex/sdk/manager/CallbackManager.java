/*
 * Holds the SDK's init, login and pay callbacks and its logout listener in static fields, so one
 * registration serves every later caller in the process. Each of the three callback getters throws
 * NullPointerException if it is read before its setter has run, so the matching setter must be
 * called first. The logout listener getter does no such check and returns null when nothing is
 * set.
 */
package com.sydedex.sdk.manager;

import com.sydedex.sdk.callback.InitCallback;
import com.sydedex.sdk.callback.LoginCallback;
import com.sydedex.sdk.callback.PayCallback;
import com.sydedex.sdk.listener.OnSdkLogoutListener;

public class CallbackManager {

    private static InitCallback initCallback;

    private static LoginCallback loginCallback;

    private static PayCallback payCallback;

    private static OnSdkLogoutListener sdkLogoutListener;

    public static InitCallback getInitCallback() {
        if (initCallback == null) {
            throw new NullPointerException("initCallback can not be null...");
        }
        return initCallback;
    }

    /**
     * Passing null clears the stored callback, after which getInitCallback throws again.
     */
    public static void setInitCallback(InitCallback callback) {
        initCallback = callback;
    }

    public static LoginCallback getLoginCallback() {
        if (loginCallback == null) {
            throw new NullPointerException("loginCallback can not be null...");
        }
        return loginCallback;
    }

    public static void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    public static PayCallback getPayCallback() {
        if (payCallback == null) {
            throw new NullPointerException("payCallback can not be null ...");
        }
        return payCallback;
    }

    public static void setPayCallback(PayCallback payCallback) {
        CallbackManager.payCallback = payCallback;
    }

    /**
     * Callers must handle a null result here, since no listener is required.
     */
    public static OnSdkLogoutListener getSdkLogoutListener() {
        return sdkLogoutListener;
    }

    public static void setSdkLogoutListener(OnSdkLogoutListener listener) {
        CallbackManager.sdkLogoutListener = listener;
    }
}
