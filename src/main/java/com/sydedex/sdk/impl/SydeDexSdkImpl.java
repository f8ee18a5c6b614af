/*
 * Implements the SDK interface as a thin front over SydeDexSdkRealize. Each method checks its
 * arguments and, for some calls, the shared state in SdkConfig, then forwards to the matching
 * static method. init is refused once SdkConfig reports the SDK as initialized, and
 * submitExtraData is refused unless isLogged is true. Those checks in turn depend on init having
 * run. logout and the lifecycle methods onDestroy, onStop and onRestart forward with no checks at
 * all.
 */
package com.sydedex.sdk.impl;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sydedex.sdk.SydeDexSdk;
import com.sydedex.sdk.bean.PayParams;
import com.sydedex.sdk.bean.RoleInfo;
import com.sydedex.sdk.callback.InitCallback;
import com.sydedex.sdk.callback.LoginCallback;
import com.sydedex.sdk.callback.LogoutCallback;
import com.sydedex.sdk.callback.PayCallback;
import com.sydedex.sdk.config.SdkConfig;
import com.sydedex.sdk.helper.SydeDexSdkLogHelper;
import com.sydedex.sdk.listener.OnSdkLogoutListener;

/**
 * Public entry point. Each call checks its arguments, and on bad input it logs and returns without
 * calling the callback. Otherwise it delegates to SydeDexSdkRealize.
 */
public class SydeDexSdkImpl implements SydeDexSdk {

    private Activity initActivity;

    @Override
    public void init(@NonNull Activity activity, String appId, String appKey, InitCallback callback) {

        if(activity == null) {
            SydeDexSdkLogHelper.e("activity can not be null");
            return;
        }

        // TextUtils.isEmpty rejects both null and "", but a string of spaces passes; the same
        // applies to appKey.
        if(TextUtils.isEmpty(appId)) {
            SydeDexSdkLogHelper.e("appId can not be null");
            return;
        }

        if(TextUtils.isEmpty(appKey)) {
            SydeDexSdkLogHelper.e("appKey can not be null");
            return;
        }

        // Checked only after the arguments pass, so a repeat call with valid arguments logs at
        // debug level rather than error and does not call SydeDexSdkRealize.init again.
        if(SdkConfig.isInitialized()) {
            SydeDexSdkLogHelper.d("sdk is initialized....");
            return;
        }
        SydeDexSdkRealize.init(activity, appId, appKey, callback);

        // Set only on the path that reaches SydeDexSdkRealize.init, so it stays null after any
        // early return.
        initActivity = activity;

    }

    @Override
    public void login(@NonNull Activity activity, LoginCallback callback) {

        if(activity == null) {
            SydeDexSdkLogHelper.e("activity can not be null");
            return;
        }

        // The callback is forwarded without a null check.
        SydeDexSdkRealize.login(activity, callback);

    }

    @Override
    public void logout(LogoutCallback callback) {

        // No init or login check here: logout is forwarded even when no user is logged in.
        SydeDexSdkLogHelper.d("logout");

        SydeDexSdkRealize.logout(callback);
    }

    @Override
    public void registerSdkLogoutListener(OnSdkLogoutListener onSdkLogoutListener) {

        if(onSdkLogoutListener == null) {
            SydeDexSdkLogHelper.e("onSdkLogoutListener can not be null");
            return;
        }

        SydeDexSdkRealize.registerSdkLogoutListener(onSdkLogoutListener);

    }

    @Override
    public void submitExtraData(RoleInfo roleInfo) {

        if(roleInfo == null) {
            SydeDexSdkLogHelper.e("roleInfo can not be null");
            return;
        }

        // isLogged also reports false before init, so role data sent before init is rejected here
        // too.
        if(!SdkConfig.isLogged()) {
            SydeDexSdkLogHelper.e("sdk is no login...");
            return;
        }

        SydeDexSdkRealize.submitExtraData(roleInfo);

    }

    @Override
    public void pay(@NonNull Activity activity, PayParams payParams, PayCallback callback) {

        if(activity == null) {
            SydeDexSdkLogHelper.e("activity can not be null");
            return;
        }

        // Neither the callback nor the login state is checked before the call is forwarded.
        if(payParams == null) {
            SydeDexSdkLogHelper.e("payParams can not be null");
            return;
        }

        SydeDexSdkRealize.pay(activity, payParams, callback);

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions) {

        // Permissions are checked before the activity, so when both are null only the permissions
        // message is logged.
        if(permissions == null) {
            SydeDexSdkLogHelper.e("permissions can not be null");
            return;
        }

        if(activity == null) {
            SydeDexSdkLogHelper.e("activity can not be null");
            return;
        }

        SydeDexSdkRealize.onRequestPermissionsResult(activity, requestCode, permissions);
    }

    @Override
    public void onDestroy() {
        // Forwarded with no init check, so these can run before init has completed.
        SydeDexSdkRealize.onDestroy();
    }

    @Override
    public void onStop() {
        SydeDexSdkRealize.onStop();
    }

    @Override
    public void onRestart(Activity activity) {
        // Unlike the other methods that take an Activity, this one forwards it without a null
        // check.
        SydeDexSdkRealize.onRestart(activity);
    }



}
