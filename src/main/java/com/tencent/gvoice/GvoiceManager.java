/*
 * Lazily builds one shared manager that ties the GCloudVoiceEngine singleton to an Activity,
 * registers the app info and starts the engine, in the order getInstance, initGvoice,
 * getVoiceEngine. The engine field is static but the init flag belongs to the instance. Any
 * failure returns before the flag is set, so a later call runs the whole sequence again.
 */
package com.tencent.gvoice;

import android.app.Activity;
import android.content.Context;

import com.tencent.gcloud.voice.GCloudVoiceEngine;

/**
 * GCloudVoiceEngine 管理类
 * 负责 GCloudVoiceEngine 的初始化
 */
public class GvoiceManager {
    // 全局变量，标识语音组件是否初始化，避免重复初始化
    private boolean bEngineInit;

    private static String appID = "YOUR_APP_ID";
    private static String appKey = "YOUR_APP_KEY";
    /**
     * Taken from the clock when the class loads, so each process start gets a new id; 123456789 ms
     * becomes "123456789".
     */
    private static String openID = Long.toString(System.currentTimeMillis());

    private Activity mActivity;
    private Context mContext;
    private static GCloudVoiceEngine mVoiceEngine; // 语音引擎核心实例–GCloudVoiceEngine
    /**
     * Volatile lets the double-checked lock below publish a fully built instance to other threads.
     */
    private static volatile GvoiceManager gvoiceManager = null;


    private GvoiceManager() {
        bEngineInit = false;
    }

    /**
     * 构造函数私有化后，通过 static 方法访问
     * 目的是保证 GvoiceManager 的单例模式
     * @return 返回 GvoiceManager 的实例
     */
    public static GvoiceManager getInstance() {
        if (gvoiceManager == null) {
            synchronized (GvoiceManager.class) {
                // Checked again under the lock because another thread may have created the
                // instance while this one waited.
                if (gvoiceManager == null) {
                    gvoiceManager = new GvoiceManager();
                }
            }
        }
        return (gvoiceManager);
    }

    // 初始化 GCloudVoiceEngine 单例，成功或已初始化时返回 0，否则返回错误码
    public int initGvoice(Activity activity) {  // 参数是程序的 Activity
        int regRet = 0;
        // Once set, later calls skip all steps and return 0.
        if (!bEngineInit) {
            if(activity != null){ // 先判断传入的 Activity 是否为空
                mActivity = activity;
                mContext = activity.getApplicationContext();
            }else{
                Utils.logI("Activity 不能为空!");
                return -1;
            }
            // 1. 获取 GCloudVoiceEngine 实例
            mVoiceEngine = GCloudVoiceEngine.getInstance();
            if (mVoiceEngine == null) {
                Utils.logI("GCloudVoiceEngine 获取失败");
                return 4106;
            } else
                Utils.logI("GCloudVoiceEngine 获取成功");

            // 2.P1. 第一个配置参数：Init 初始化
            mVoiceEngine.init(mContext, mActivity);

            // 2.P2. 第二个配置参数：SetAppInfo（应用信息）
            regRet = mVoiceEngine.SetAppInfo(appID, appKey, openID);
            if (regRet != 0) {
                Utils.logI("SetAppInfo 遇到错误，Error code: "+regRet);
                return regRet;
            } else
                Utils.logI("SetAppInfo 成功");

            // 3. 语音组件初始化
            regRet = mVoiceEngine.Init();
            if (regRet != 0) {
                Utils.logI("GCloudVoiceEngine 初始化遇到错误，Error code: "+regRet);
                return regRet;
            } else
                Utils.logI("GCloudVoiceEngine 初始化成功");
            // Reached only when both SetAppInfo and Init returned 0.
            bEngineInit = true;
        }

        return regRet;
    }

    /**
     * Null until initGvoice has fetched the engine.
     */
    public GCloudVoiceEngine getVoiceEngine(){ return mVoiceEngine; }

    public boolean isEngineInit(){ return bEngineInit; }
}
