/*
 * Process-wide store of SDK endpoint URLs and icon addresses, kept in static fields that setters
 * overwrite and getters return. The heartbeat address is the only one with a built-in value; every
 * other string stays null until its setter runs, so reads made before configuration get null.
 * getAppDownloadUrl is the one derived value: it appends the channel from SydeDexSdkRepository to
 * the stored address. The speed-init flag is the only state read and written under
 * synchronization.
 */
package com.sydedex.sdk.bean;

import android.text.TextUtils;

import com.sydedex.sdk.repository.SydeDexSdkRepository;

public class SdkUrlBean {
    /**
     * Engine identifiers exposed as int constants.
     */
    public static final int COCOS2D = 1;
    public static final int UNITY3D = 2;

    //登录提交心跳链接
    private static String heartBeat = "http://sdk.example/index.php?g=api&m=user&a=onlineDate";
    //主url
    private static String mainUrl;
    private static String mainUrl_text;
    private static String sdk_box;
    //初始化链接
    private static String doInit;
    //登录链接
    private static String loginEnterUrl;
    //支付链接
    private static String payEnterUrl;
    private static String submitExtra;

    //下载链接
    private static String appDownloadUrl;
    private static String queryOrderUrl;
    private static String sdkIcon;
    private static String sdkLeftIcon;
    private static String sdkRightIcon;

    /**
     * Read and written only through synchronized static methods, which lock SdkUrlBean.class. A
     * value set on one thread is therefore seen by a later isSpeedInit call on another thread.
     */
    private static boolean isSpeedInit;

    /**
     * Starts with the compiled-in address until setHeartBeat replaces it.
     */
    public static String getHeartBeat() {
        return heartBeat;
    }

    public static void setHeartBeat(String heartBeat) {
        SdkUrlBean.heartBeat = heartBeat;
    }

    public static synchronized boolean isSpeedInit() {
        return isSpeedInit;
    }

    public static synchronized void setSpeedInit(boolean speedInit) {
        isSpeedInit = speedInit;
    }

    public static String getMainUrl_text() {
        return mainUrl_text;
    }

    public static void setMainUrl_text(String mainUrl_text) {
        SdkUrlBean.mainUrl_text = mainUrl_text;
    }

    public static String getSdk_box() {
        return sdk_box;
    }

    public static void setSdk_box(String sdk_box) {
        SdkUrlBean.sdk_box = sdk_box;
    }

    public static String getDoInit() {
        return doInit;
    }

    public static void setDoInit(String doInit) {
        SdkUrlBean.doInit = doInit;
    }

    public static String getLoginEnterUrl() {
        return loginEnterUrl;
    }

    public static void setLoginEnterUrl(String loginEnterUrl) {
        SdkUrlBean.loginEnterUrl = loginEnterUrl;
    }

    public static String getPayEnterUrl() {
        return payEnterUrl;
    }

    public static void setPayEnterUrl(String payEnterUrl) {
        SdkUrlBean.payEnterUrl = payEnterUrl;
    }

    public static String getSubmitExtra() {
        return submitExtra;
    }

    public static void setSubmitExtra(String submitExtra) {
        SdkUrlBean.submitExtra = submitExtra;
    }

    public static String getMainUrl() {
        return mainUrl;
    }

    public static void setMainUrl(String mainUrl) {
        SdkUrlBean.mainUrl = mainUrl;
    }

    /**
     * A null or empty address is returned as is, so no channel suffix is added to nothing.
     * Otherwise the channel is appended as a query string: a stored address ending in /app.apk
     * with channel 12 gives /app.apk?channel=12. The channel is read from the repository on every
     * call, not cached here.
     */
    public static String getAppDownloadUrl() {
        if(TextUtils.isEmpty(appDownloadUrl))return appDownloadUrl;
        return appDownloadUrl + "?channel=" + SydeDexSdkRepository.getInstance().getChannel();
    }

    public static void setAppDownloadUrl(String appDownloadUrl) {
        SdkUrlBean.appDownloadUrl = appDownloadUrl;
    }

    /**
     * Like the other URL getters, this returns null until its setter has been called.
     */
    public static String getQueryOrderUrl() {
        return queryOrderUrl;
    }

    public static void setQueryOrderUrl(String queryOrderUrl) {
        SdkUrlBean.queryOrderUrl = queryOrderUrl;
    }

    public static String getSdkIcon() {
        return sdkIcon;
    }

    public static void setSdkIcon(String sdkIcon) {
        SdkUrlBean.sdkIcon = sdkIcon;
    }

    public static String getSdkLeftIcon() {
        return sdkLeftIcon;
    }

    public static void setSdkLeftIcon(String sdkLeftIcon) {
        SdkUrlBean.sdkLeftIcon = sdkLeftIcon;
    }

    public static String getSdkRightIcon() {
        return sdkRightIcon;
    }

    public static void setSdkRightIcon(String sdkRightIcon) {
        SdkUrlBean.sdkRightIcon = sdkRightIcon;
    }
}
