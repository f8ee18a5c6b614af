/*
 * Loads the SDK's configuration once the application attaches and serves typed lookups over it.
 * onAppAttachBaseContext must run first: it has PluginFactory load plugin info, then caches the
 * SDKParams and meta-data Bundle, and until then every getter returns its default. Each getter
 * checks that the key exists before reading it. Missing values give "" for strings, 0 for ints,
 * null for the two URLs and false for flags.
 */
package com.u8.sdk.DataManger;

import android.content.Context;
import android.os.Bundle;

import com.u8.sdk.ParamsData.SDKParams;
import com.u8.sdk.PluginFactory;

public class U8InitDataManger {
    private SDKParams developInfo;
    private Bundle metaData;
    private static U8InitDataManger instance;
    public U8InitDataManger(){}
    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static U8InitDataManger getInstance(){
        if (instance == null){
            synchronized (U8InitDataManger.class){
                instance = new U8InitDataManger();
            }
        }
        return instance;
    }

    /**
     * Loads plugin info, then caches the params and meta-data that every getter below reads;
     * nothing here re-reads them later.
     */
    public void onAppAttachBaseContext(Context context) {
        PluginFactory.getInstance().loadPluginInfo(context);
        developInfo = PluginFactory.getInstance().getSDKParams(context);
        metaData = PluginFactory.getInstance().getMetaData(context);
    }

    public SDKParams getSDKParams(){
        return  developInfo;
    }
    public Bundle getMetaData(){
        return  metaData;
    }
    /**
     * True only when the key exists and its string equals "true" ignoring case, e.g. "TRUE" gives
     * true while "yes" or a missing key gives false.
     */
    public boolean isSDKExistServer(){
        if(developInfo != null&&developInfo.contains("U8_SDK_EXIST_SERVER"))
            if ("true".equalsIgnoreCase(developInfo.getString("U8_SDK_EXIST_SERVER")))
                return true;
        return false;
    }

    /**
     * 获取当前SDK版本号
     */
    public String getSDKVersionCode(){
        if(developInfo != null&&developInfo.contains("U8_SDK_VERSION_CODE"))
            return developInfo.getString("U8_SDK_VERSION_CODE");
        return "";
    }

    /**
     * 获取当前SDK版本名
     */
    public String getSDKVersionName(){
        if(developInfo != null&&developInfo.contains("U8_SDK_VERSION_NAME"))
            return developInfo.getString("U8_SDK_VERSION_NAME");
        return "";
    }

    /**
     * 获取当前SDK热修复号
     */
    public String getSDKPathcCode(){
        if(developInfo != null&&developInfo.contains("U8_SDK_PATCH_CODE"))
            return developInfo.getString("U8_SDK_PATCH_CODE");
        return "";
    }
    /**
     * 获取当前渠道
     */
    public int getCurrChannel(){
        // Read as an int, so 0 means either no params loaded or no channel key.
        if(developInfo != null&&developInfo.contains("U8_Channel"))
            return developInfo.getInt("U8_Channel");
        return 0;
    }
    /**
     * 获取当前渠道名称
     */
    public String getCurrChannelName(){
        if(developInfo != null&&developInfo.contains("U8_ChannelName"))
            return developInfo.getString("U8_ChannelName");
        return "";
    }
    /**
     * 获取当前AppID
     */
    public int getAppID(){
        if(developInfo != null&&developInfo.contains("U8_APPID"))
            return developInfo.getInt("U8_APPID");
        return 0;
    }
    /**
     * 获取当前AppKey
     */
    public String getAppKey(){
        if(developInfo != null&&developInfo.contains("U8_APPKEY"))
            return developInfo.getString("U8_APPKEY");
        return "";
    }
    /**
     * 获取当前AuthUrl
     */
    public String getAuthURL(){
        // Unlike the other string getters this returns null, not "", when the key is missing.
        // U8SDK.onLoginResult tests for null to skip server auth.
        if(developInfo != null&&developInfo.contains("U8_AUTH_URL"))
            return developInfo.getString("U8_AUTH_URL");
        return null;
    }
    /**
     * 获取当前AnalyticsUrl
     */
    public String getAnalyticsURL(){
        if(developInfo != null&&developInfo.contains("U8_ANALYTICS_URL"))
            return developInfo.getString("U8_ANALYTICS_URL");
        return null;
    }

    /**
     * 获取当前是否需要显示启动界面
     */
    public boolean isSDKShowSplash(){
        // Same rule as isSDKExistServer: only a case-insensitive "true" turns the splash on.
        if(developInfo != null&&developInfo.contains("U8_SDK_SHOW_SPLASH"))
            if ("true".equalsIgnoreCase(developInfo.getString("U8_SDK_SHOW_SPLASH")))
                return true;
        return false;
    }



}
