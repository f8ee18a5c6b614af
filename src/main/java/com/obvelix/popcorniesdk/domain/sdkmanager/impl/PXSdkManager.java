/*
 * Game-facing facade: every method, including each lifecycle callback, forwards its arguments
 * unchanged to the PXHandleOutSDKManager singleton. Where there is a result, it is returned as
 * received. The methods read no state of their own, so any order of calls or any setup a feature
 * needs is decided by PXHandleOutSDKManager. The host Activity must call the lifecycle methods
 * from its matching callbacks, or that manager never sees those events.
 */
package com.obvelix.popcorniesdk.domain.sdkmanager.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obvelix.popcorniesdk.accesschannel.PXHandleOutSDKManager;
import com.obvelix.popcorniesdk.domain.sdkmanager.ISdkManager;
import com.u8.sdk.ParamsData.PayU8Params;
import com.u8.sdk.ParamsData.UserExtraData;

import java.util.Map;

public class PXSdkManager implements ISdkManager {

    private static PXSdkManager instance;

    private static String _orderUrl;

    /**
     * Creates the instance when none exists and returns it for all later calls.
     */
    public static PXSdkManager getInstance() {
        if (instance == null) {
            synchronized (PXSdkManager.class) {
                instance = new PXSdkManager();
            }
        }
        return instance;
    }

    @Override
    public void setDirectLogin(boolean isDirectInitMainProgress) {
        // The flag is passed through without being stored here.
        PXHandleOutSDKManager.getInstance().setDirectLogin(isDirectInitMainProgress);
    }

    @Override
    public void init(Activity activity) {
        PXHandleOutSDKManager.getInstance().init(activity);
    }

    @Override
    public void login() {
        PXHandleOutSDKManager.getInstance().login();
    }

    @Override
    public void loginCustom(String customData) {
        PXHandleOutSDKManager.getInstance().loginCustom(customData);
    }

    @Override
    public void switchLogin() {
        PXHandleOutSDKManager.getInstance().switchLogin();
    }

    @Override
    public void logout() {
        PXHandleOutSDKManager.getInstance().logout();
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        // The UserExtraData object goes through as the same reference, with no copy or check in
        // this class.
        PXHandleOutSDKManager.getInstance().submitExtraData(data);

    }

    @Override
    public void sendSpecialEvent(int event) {
        PXHandleOutSDKManager.getInstance().sendSpecialEvent(event);
    }

    @Override
    public void exit() {
        PXHandleOutSDKManager.getInstance().exit();
    }

    @Override
    public void postGiftCode(String giftCode) {
        PXHandleOutSDKManager.getInstance().postGiftCode(giftCode);
    }

    @Override
    public void realNameRegister(String extension) {
        PXHandleOutSDKManager.getInstance().realNameRegister(extension);
    }

    @Override
    public void queryAntiAddiction() {
        PXHandleOutSDKManager.getInstance().queryAntiAddiction();

    }

    @Override
    public void pay(PayU8Params params) {
        PXHandleOutSDKManager.getInstance().pay(params);
    }

    @Override
    public boolean showAccountCenter() {
        // The boolean comes straight from PXHandleOutSDKManager; this class adds no fallback.
        return PXHandleOutSDKManager.getInstance().showAccountCenter();
    }

    @Override
    public void setEvent(String eventType, Map<String, Object> roleInfo) {
        // The parameter names differ from IUserManager's eventName and data, but the values are
        // passed in the same order.
        PXHandleOutSDKManager.getInstance().setEvent(eventType, roleInfo);
    }


    @Override
    public boolean isSupportMethod(String methodName) {
        // Lets callers test a method name before using an operation; the answer from
        // PXHandleOutSDKManager is returned untouched.
        return PXHandleOutSDKManager.getInstance().isSupportMethod(methodName);
    }

    //==========================
    // 渠道
    // Activity Callback
    //==========================

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request and result codes go through unchanged, so matching them to the request stays
        // with the handling manager.
        PXHandleOutSDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Activity act, Bundle savedInstanceState) {
        PXHandleOutSDKManager.getInstance().onCreate(act, savedInstanceState);
    }

    //--------------------------------
    // 公用生命周期
    //--------------------------------

    @Override
    public void onStart() {
        PXHandleOutSDKManager.getInstance().onStart();
    }

    @Override
    public void onPause() {
        PXHandleOutSDKManager.getInstance().onPause();
    }

    @Override
    public void onResume() {
        PXHandleOutSDKManager.getInstance().onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        PXHandleOutSDKManager.getInstance().onNewIntent(intent);
    }

    @Override
    public void onStop() {
        PXHandleOutSDKManager.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        PXHandleOutSDKManager.getInstance().onDestroy();
    }

    @Override
    public void onRestart() {
        PXHandleOutSDKManager.getInstance().onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        PXHandleOutSDKManager.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        PXHandleOutSDKManager.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        PXHandleOutSDKManager.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        PXHandleOutSDKManager.getInstance().onSaveInstanceState(outState);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The handling manager's boolean is returned unchanged, so the host Activity can follow
        // Android's rule that true means the key event was consumed.
        return PXHandleOutSDKManager.getInstance().onKeyDown(keyCode, event);
    }
}
