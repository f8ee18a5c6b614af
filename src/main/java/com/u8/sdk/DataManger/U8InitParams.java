/*
 * Plain holder of private init settings named after the configuration keys, with no accessors;
 * only U8_SDK_SHOW_SPLASH has a default, false.
 */
package com.u8.sdk.DataManger;

public class U8InitParams {
    private String U8_APPID;
    private String U8_Channel;
    private String U8_ChannelName;
    private String U8_APPKEY;
    private String U8_AUTH_URL;
    private String U8_ANALYTICS_URL;
    private String U8_UPDATE_URL;
    private Boolean U8_SDK_EXIST_SERVER;
    private String U8_SDK_VERSION_CODE;
    private String U8__CLIENTID;
    private String GDT_AppSecretKey;
    private String GDT_UserActionSetID;
    private String server_url;
    private String GDT_AppID;
    private Boolean U8_SDK_SHOW_SPLASH = false;
    private String GAME_VERSION_CODE;
    private String GAME_VERSION_NAME;
}
