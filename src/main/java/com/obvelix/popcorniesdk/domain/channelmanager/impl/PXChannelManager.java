/*
 * Receives SDK results (init, login, account switch, logout, pay and exit) and hands each one to
 * the PXSDKManager singleton, which calls the game's listener. Exit is the exception: it looks up
 * the registered exit listener directly and skips the call when none is set. Account switch and
 * logout both end up as a logout success in PXSDKManager. Failure messages pass through as plain
 * strings, while pay success is first packed into a JSON string.
 */
package com.obvelix.popcorniesdk.domain.channelmanager.impl;

import android.util.Log;

import com.obvelix.popcorniesdk.domain.Listener.OnPXSDKUExitListener;
import com.obvelix.popcorniesdk.game.entity.PXSDKCallBack;
import com.u8.sdk.InitResult;
import com.u8.sdk.ParamsData.PayResult;

import org.json.JSONException;
import org.json.JSONObject;

public class PXChannelManager {

    /**
     * Stays null until the first getInstance call.
     */
    private static PXChannelManager _instance = null;

    /**
     * Creates the instance when none exists, then returns that same instance on later calls.
     */
    public static PXChannelManager getInstance() {
        if (_instance == null) {
            _instance = new PXChannelManager();
        }
        return _instance;

    }

    /**
     * 初始化结果
     * @param result
     */
    public void onInitResult(InitResult result) {
        // The isSDKExit flag decides the branch. When it is true, the result's extension string is
        // reported as an init failure message. When it is false, the whole result goes to
        // onInitSuccess.
        if (result.isSDKExit()){
            PXSDKManager.getInstance().onInitFail(result.getExtension());
            return;
        } else {
            PXSDKManager.getInstance().onInitSuccess(result);
        }
    }

    /**
     * 登陆成功
     * @param jsonData
     */
    public void onLoginResult(String jsonData) {
        // The login JSON string reaches the game's loginSuccess unchanged.
        PXSDKManager.getInstance().onLoginSuccess(jsonData);
    }

    /**
     * 登陆失败
     * @param msg
     */
    public void onLoginFail(String msg) {
        PXSDKManager.getInstance().onLoginFail(msg);
    }

    /**
     * 切换账号
     */
    public void onSwitchAccount() {
        // An account switch is reported to the game as an ordinary logout, which reaches
        // logoutSuccess with an empty string and no new login data.
        Log.d("U8SDK", "onSwitchAccount");
        //这里处理切换账号的事情
        PXSDKManager.getInstance().onLogout();
    }

    /**
     * 切换账号失败
     * @param msg
     */
    public void onSwitchAccountFail(String msg) {
        //这里处理切换账号失败的情况。
        PXSDKManager.getInstance().onlogoutFail(msg);
    }

    /**
     * 登出
     * @param msg
     */
    public void onLogout(String msg) {
        //处理登出的事情
        PXSDKManager.getInstance().onLogout();
    }

    /**
     * 登出失败
     * @param msg
     */
    public void onlogoutFail(String msg) {
        //处理登出失败
        PXSDKManager.getInstance().onlogoutFail(msg);
    }

    /**
     * 支付回调
     * @param result
     */
    public void onPayResult(PayResult result) {
        // Packs the product ID, name and extension into one JSON object and passes its text to
        // onPaySuccess. If building the JSON throws, the stack trace is printed and the game gets
        // no pay callback, but the log line below still runs.
        try {
            JSONObject jsonObject=new JSONObject();//实例化一个json对象
            jsonObject.put("productID",result.getProductID());
            jsonObject.put("productName",result.getProductName());
            jsonObject.put("extension",result.getExtension());
            PXSDKManager.getInstance().onPaySuccess(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("U8SDK", "onPayResult\n ProductId: "+result.getProductID()+" ProductName: "+result.getProductName()+" Extension: "+result.getExtension());
    }
    /**
     * 支付失败
     * @param msg
     */
    public void onpayFail(String msg) {
        //处理支付失败
        PXSDKManager.getInstance().onPayFail(msg);
    }

    /**
     * 退出游戏
     * @param isExist
     */
    public void onExitGame(Boolean isExist) {
        //在这里结束游戏即可。
        OnPXSDKUExitListener listener = PXSDKCallBack.getInstance().getOnPXSDKUExitListener();
        // The listener is called whatever isExist holds; when no exit listener is registered,
        // nothing happens.
        if (listener != null) listener.exitSuccess();
    }
}
