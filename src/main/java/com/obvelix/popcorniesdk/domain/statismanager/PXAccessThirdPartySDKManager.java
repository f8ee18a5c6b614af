/*
 * Forwards a game's SDK calls to the PXSdkManager singleton through one shared entry point. The
 * login, logout, pay, init and exit methods first store the caller's listener in the PXSDKCallBack
 * singleton, and only then start the matching PXSdkManager operation, so the listener is already
 * stored when that operation begins. The other methods pass their arguments straight through and
 * return its results unchanged. The lifecycle methods carry Activity callbacks through, so a host
 * activity calls each one from its own callback of the same name.
 */
package com.obvelix.popcorniesdk.domain.statismanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obvelix.popcorniesdk.domain.Listener.OnPXSDKUExitListener;
import com.obvelix.popcorniesdk.domain.Listener.OnPXSDKUInitListener;
import com.obvelix.popcorniesdk.domain.Listener.OnPXSDKULoginListener;
import com.obvelix.popcorniesdk.domain.Listener.OnPXSDKULogoutListener;
import com.obvelix.popcorniesdk.domain.Listener.OnPXSDKUPayListener;
import com.obvelix.popcorniesdk.domain.interImpl.NotProguard;
import com.obvelix.popcorniesdk.domain.sdkmanager.impl.PXSdkManager;
import com.obvelix.popcorniesdk.game.entity.PXSDKCallBack;
import com.u8.sdk.ParamsData.PayU8Params;
import com.u8.sdk.ParamsData.UserExtraData;

import java.util.Map;

public class PXAccessThirdPartySDKManager {

    private static PXAccessThirdPartySDKManager instance = null;

    /**
     * Creates the shared instance on the first call and returns that object on later ones. It has
     * no fields of its own, so every call simply reaches PXSdkManager.
     */
    public static PXAccessThirdPartySDKManager getInstance() {

        if (instance == null) {

            synchronized (PXAccessThirdPartySDKManager.class) {

                instance = new PXAccessThirdPartySDKManager();
            }
        }

        return instance;
    }

    public void setDirectLogin(boolean loginDirect) {

        PXSdkManager.getInstance().setDirectLogin(loginDirect);

    }

    /**
     * PXSDKCallBack keeps one login listener, so calling login again replaces the listener from an
     * earlier call. The same holds for the other listener kinds.
     */
    public void login(Context context, OnPXSDKULoginListener listener) {
        PXSDKCallBack.getInstance().setOnPXSDKLoginListener(listener);
        PXSdkManager.getInstance().login();
    }

    public void logout(Context context, OnPXSDKULogoutListener listener) {
        PXSDKCallBack.getInstance().setOnPXSDKLogoutListener(listener);
        PXSdkManager.getInstance().logout();
    }

    /**
     * Like login, the listener is stored before the call starts, and params goes on to
     * PXSdkManager unchanged.
     */
    public void pay(PayU8Params params, OnPXSDKUPayListener listener) {
        PXSDKCallBack.getInstance().setOnPXSDKPaymentListener(listener);
        PXSdkManager.getInstance().pay(params);
    }

    public void setEvent(String eventID, Map<String, Object> params) {
        PXSdkManager.getInstance().setEvent(eventID, params);
    }

    /**
     * Unlike login and logout, which take a Context, init takes an Activity and passes it on to
     * PXSdkManager after storing the init listener.
     */
    public void init(Activity activity, OnPXSDKUInitListener listener) {
        PXSDKCallBack.getInstance().setOnPXSDKInitListener(listener);
        PXSdkManager.getInstance().init(activity);
    }

    public void loginCustom(String data) {
        PXSdkManager.getInstance().loginCustom(data);
    }

    public void switchLogin() {
        PXSdkManager.getInstance().switchLogin();
    }

    public void submitExtraData(UserExtraData extraData) {
        PXSdkManager.getInstance().submitExtraData(extraData);
    }

    public void sendSpecialEvent(int code) {
        PXSdkManager.getInstance().sendSpecialEvent(code);
    }

    public void postGiftCode(String params) {
        PXSdkManager.getInstance().postGiftCode(params);
    }

    public void realNameRegister(String info) {
        PXSdkManager.getInstance().realNameRegister(info);
    }

    public void queryAntiAddiction() {
        PXSdkManager.getInstance().queryAntiAddiction();
    }

    /**
     * Returns PXSdkManager's answer for the given name unchanged, so the result depends on that
     * manager alone.
     */
    public boolean isSupportMethod(String methodName) {
        return PXSdkManager.getInstance().isSupportMethod(methodName);
    }

    public boolean showAccountCenter() {
        return PXSdkManager.getInstance().showAccountCenter();
    }

    @NotProguard
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        PXSdkManager.getInstance().onActivityResult(requestCode, resultCode, data);

    }

    @NotProguard
    public void onCreate(Activity activity, Bundle savedInstanceState) {

        PXSdkManager.getInstance().onCreate(activity, savedInstanceState);

    }

    @NotProguard
    public void onStart() {

        PXSdkManager.getInstance().onStart();

    }

    @NotProguard
    public void onPause() {

        PXSdkManager.getInstance().onPause();

    }

    @NotProguard
    public void onResume() {

        PXSdkManager.getInstance().onResume();

    }

    @NotProguard
    public void onNewIntent(Intent intent) {

        PXSdkManager.getInstance().onNewIntent(intent);

    }

    @NotProguard
    public void onStop() {

        PXSdkManager.getInstance().onStop();

    }

    @NotProguard
    public void onDestroy() {

        PXSdkManager.getInstance().onDestroy();

    }

    @NotProguard
    public void onRestart() {

        PXSdkManager.getInstance().onRestart();

    }

    @NotProguard
    public void onConfigurationChanged(Configuration newConfig) {
        PXSdkManager.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * The three arguments are forwarded in the same order that Android passes them to an
     * activity's permission result callback.
     */
    @NotProguard
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

        PXSdkManager.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);

    }

    @NotProguard
    public void onWindowFocusChanged(boolean hasFocus) {

        PXSdkManager.getInstance().onWindowFocusChanged(hasFocus);
    }

    @NotProguard
    public void onSaveInstanceState(Bundle outState) {

        PXSdkManager.getInstance().onSaveInstanceState(outState);
    }

    /**
     * Returns PXSdkManager's result unchanged, so a host activity can return it from its own
     * onKeyDown.
     */
    @NotProguard
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return PXSdkManager.getInstance().onKeyDown(keyCode, event);
    }

    /**
     * The exit listener is stored before PXSdkManager.exit runs, in the same order as login,
     * logout, pay and init.
     */
    @NotProguard
    public void exit(Context context, OnPXSDKUExitListener listener) {
        PXSDKCallBack.getInstance().setOnPXSDKUExitListener(listener);
        PXSdkManager.getInstance().exit();
    }
}
