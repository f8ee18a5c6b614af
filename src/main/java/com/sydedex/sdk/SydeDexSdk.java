package com.sydedex.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.sydedex.sdk.bean.PayParams;
import com.sydedex.sdk.bean.RoleInfo;
import com.sydedex.sdk.callback.InitCallback;
import com.sydedex.sdk.callback.LoginCallback;
import com.sydedex.sdk.callback.LogoutCallback;
import com.sydedex.sdk.callback.PayCallback;
import com.sydedex.sdk.listener.OnSdkLogoutListener;

public interface SydeDexSdk {

    /**
     * 初始化
     * @param activity
     * @param appId
     * @param appKey
     * @param callback
     */
    void init(@NonNull Activity activity, String appId, String appKey, InitCallback callback);

    /**
     * 登录
     * @param activity
     * @param callback
     */
    void login(@NonNull Activity activity, LoginCallback callback);

    /**
     * 注销
     * @param callback
     */
    void logout(LogoutCallback callback);

    /**
     * 支付
     * @param activity
     * @param params
     * @param callback
     */
    void pay(@NonNull Activity activity, PayParams params, PayCallback callback);

    /**
     * 注册SDK注销监听
     * @param logoutListener
     */
    void registerSdkLogoutListener(OnSdkLogoutListener logoutListener);

    /**
     * 提交游戏端角色数据
     * @param roleInfo
     */
    void submitExtraData(RoleInfo roleInfo);

    /**
     * 权限申请结果回调
     * @param activity
     * @param requestCode
     * @param permissions
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions);

    /**
     * 游戏页面的Activity onRestart中调用此接口
     * @param activity
     */
    void onRestart(Activity activity);

    /**
     * 游戏页面的Activity onStop中调用此接口
     */
    void onStop();

    /**
     * 游戏页面的Activity onDestroy中调用此接口
     */
    void onDestroy();
}
