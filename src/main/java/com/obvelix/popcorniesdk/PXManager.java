/*
 * Exposes the SDK's public entry point as one lazily created shared instance. Every instance
 * method except share forwards its arguments unchanged to the PXAccessThirdPartySDKManager
 * superclass, so all behaviour and state live there. Callers get the object through getInstance
 * and call the account, payment and event methods on it. They also relay the host Activity's
 * lifecycle callbacks, onCreate through onKeyDown, to the same instance.
 */
package com.obvelix.popcorniesdk;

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
import com.obvelix.popcorniesdk.domain.statismanager.PXAccessThirdPartySDKManager;
import com.u8.sdk.ParamsData.PayU8Params;
import com.u8.sdk.ParamsData.UserExtraData;

import java.util.Map;

import org.json.JSONObject;

public final class PXManager extends  PXAccessThirdPartySDKManager{
    /**
     * Declared volatile so that a thread reading the field outside the lock sees a fully
     * constructed object once another thread has assigned it.
     */
    private static volatile PXManager pxManager;

    @NotProguard
    public static PXManager getInstance(){
        // The first check skips the lock on every call after the instance exists.
        if (null == pxManager) {
            synchronized (PXManager.class) {
                // The second check runs under the class lock: a thread that waited while another
                // created the instance sees it here and does not build a second one.
                if (null == pxManager) {
                    pxManager = new PXManager();
                }
            }
        }

        // After the first successful creation, every caller receives this same object.
        return pxManager;
    }

    @Override
    @NotProguard
    public void init(Activity activity, OnPXSDKUInitListener listener) {
        // Results of initialisation reach the caller only through the listener passed on to the
        // superclass.
        super.init(activity, listener);
    }

    @Override
    @NotProguard
    public void setDirectLogin(boolean bOn) {
        super.setDirectLogin(bOn);
    }

    @Override
    @NotProguard
    public void submitExtraData(UserExtraData data) {
        super.submitExtraData(data);
    }

    @Override
    @NotProguard
    public void login(final Context pContext, OnPXSDKULoginListener listener) {
        // Like logout, exit and pay, the outcome comes back through the given listener, not as a
        // return value.
        super.login(pContext, listener);
    }

    @Override
    @NotProguard
    public void logout(Context pContext, OnPXSDKULogoutListener listener) {
        super.logout(pContext, listener);
    }

    @Override
    @NotProguard
    public void exit(Context pContext, OnPXSDKUExitListener listener) {
        super.exit(pContext, listener);
    }

    @Override
    @NotProguard
    public void pay(PayU8Params data, OnPXSDKUPayListener listener) {
        super.pay(data,listener);
    }

    @Override
    @NotProguard
    public void setEvent(String eventId, Map<String, Object> params) {
        super.setEvent(eventId, params);
    }

    @Override
    public void loginCustom(String customParam) {
        super.loginCustom(customParam);
    }

    @Override
    public void switchLogin() {
        super.switchLogin();
    }

    @Override
    public void sendSpecialEvent(int eventType) {
        super.sendSpecialEvent(eventType);
    }

    @Override
    public void postGiftCode(String giftCode) {
        super.postGiftCode(giftCode);
    }

    @Override
    public void realNameRegister(String userId) {
        super.realNameRegister(userId);
    }

    @Override
    public void queryAntiAddiction() {
        super.queryAntiAddiction();
    }


    @Override
    public boolean isSupportMethod(String methodName) {
        // Returns the superclass's answer unchanged, so support for a method name is decided
        // entirely there.
        return super.isSupportMethod(methodName);
    }

    /**
     * The body is empty, so calling share has no effect and the superclass is never reached.
     */
    @NotProguard
    public void share(Context pContext, JSONObject jsonParam) {
    }

    @Override
    public boolean showAccountCenter() {
        // The superclass's boolean is passed back as is.
        return super.showAccountCenter();
    }

    /*生命周期回调*/
    @Override
    @NotProguard
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The lifecycle methods from here on only forward, so the host Activity must call each one
        // from its matching callback for the superclass to see it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @NotProguard
    public void onCreate(Activity pContext, Bundle savedInstanceState) {
        // Unlike the other lifecycle methods, this one also receives the Activity itself.
        super.onCreate(pContext, savedInstanceState);
    }

    @Override
    @NotProguard
    public void onStart() {
        super.onStart();
    }

    @Override
    @NotProguard
    public void onPause() {
        super.onPause();
    }

    @Override
    @NotProguard
    public void onResume() {
        super.onResume();
    }

    @Override
    @NotProguard
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    @NotProguard
    public void onStop() {
        super.onStop();
    }

    @Override
    @NotProguard
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    @NotProguard
    public void onRestart() {
        super.onRestart();
    }

    @Override
    @NotProguard
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    @NotProguard
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    @NotProguard
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    @NotProguard
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    @NotProguard
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass's result is returned unchanged, so the caller learns whether the key
        // event was handled there.
        return super.onKeyDown(keyCode, event);
    }
}
