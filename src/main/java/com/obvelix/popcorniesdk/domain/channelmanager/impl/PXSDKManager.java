/*
 * Last hop from SDK results to the game: each method logs and then calls the matching listener
 * fetched from the PXSDKCallBack singleton. Init success is the only case that builds data. It
 * merges the result with agent, platform and optional sub-channel values read from the U8 init
 * parameters into one JSON string. Listeners are fetched on every call, so a listener must be
 * registered before its result arrives.
 */
package com.obvelix.popcorniesdk.domain.channelmanager.impl;

import com.obvelix.popcorniesdk.domain.Listener.PXUBaseListener;
import com.obvelix.popcorniesdk.game.entity.PXSDKCallBack;
import com.u8.sdk.DataManger.U8InitDataManger;
import com.u8.sdk.InitResult;
import com.u8.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PXSDKManager {
    protected static final String TAG = "PXSDK";
    protected static final String SDK_OBJECT = "PXSDKManager";
    private String loginData;

    private static PXSDKManager _instance = null;

    /**
     * Creates the instance when none exists and returns it; every later call returns the same
     * object.
     */
    public static PXSDKManager getInstance(){
        if(_instance==null)
            _instance = new PXSDKManager();
        return _instance;
    }

    public void onInitSuccess(InitResult result) {
        try {
            JSONObject jo = new JSONObject();
            // When the call comes through PXChannelManager.onInitResult, this value is always
            // false, since the true case goes to onInitFail.
            jo.put("isSDKExit", result.isSDKExit());
            String ext = result.getExtension();
            // With org.json, putting a null value removes the name, so a null extension leaves the
            // "extension" key out of the output.
            jo.put("extension", ext);
            // needSubChannelID is true only for the exact string "1". For example, "1" adds
            // subChannelId, while null, "0" or "true" leave it out.
            String needSubChannelFlag= U8InitDataManger.getInstance().getSDKParams().getString("needSubChannelID");
            boolean needSubChannelID=needSubChannelFlag!=null && "1".equals(needSubChannelFlag);
            // The extension is parsed only when it is present and the flag is set. If it is not
            // valid JSON or lacks subChannelId, the inner catch prints the error and init success
            // is still reported without that field.
            if(ext != null && needSubChannelID) {
                try {
                    JSONObject extjo = new JSONObject(ext);
                    jo.put("subChannelId",extjo.getString("subChannelId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //加上Agent
            jo.put("agent", U8InitDataManger.getInstance().getSDKParams().getString("agent"));
            //加上AgentUpdate
            jo.put("agentUpdate", U8InitDataManger.getInstance().getSDKParams().getString("agentUpdate"));
            //加上Platform
            jo.put("platform", U8InitDataManger.getInstance().getSDKParams().getString("platform"));
            //加上subPlatform
            String subPlatform = U8InitDataManger.getInstance().getSDKParams().getString("subPlatform");
            // subPlatform is added only when it is non-blank; for example, "  " trims to length 0
            // and is skipped.
            if(subPlatform!=null && subPlatform.trim().length()>0)
                jo.put("subPlatform", subPlatform);

            // The success code is the string "1" and the data is the JSON text built above. Any
            // exception here, including a missing init listener, is caught below and only printed,
            // so the game then hears nothing.
            PXSDKCallBack.getInstance().getOnPXSDKInitListener().initSuccess("1", jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onInitFail(String msg) {
        Log.d(TAG, "onInitFail: "+msg);
        // The fixed code "-200" marks failure, in contrast to the "1" sent on success. When called
        // from PXChannelManager, msg is the init result's extension.
        PXSDKCallBack.getInstance().getOnPXSDKInitListener().initError("-200", msg);
    }

    public void onLoginSuccess(String pLoginData) {
        Log.d(TAG, "onLoginSuccess: "+pLoginData);
        // The login data is passed on as received, with no parsing.
        PXSDKCallBack.getInstance().getOnPXSDKLoginListener().loginSuccess(pLoginData);
    }

    /**
     * 登录失败
     * @param msg
     */
    public void onLoginFail(String msg) {
        Log.d(TAG, "onLoginFail: "+msg);
        // loginType is fixed at CODE_FAIL (-1) whatever the cause.
        PXSDKCallBack.getInstance().getOnPXSDKLoginListener().loginError(PXUBaseListener.CODE_FAIL, msg);
    }


    /**
     * 登出账号
     */
    public void onLogout() {
        Log.d(TAG, "onLogout: ");
        // Always sends an empty string, whatever caused the logout; both PXChannelManager.onLogout
        // and onSwitchAccount arrive here.
        PXSDKCallBack.getInstance().getOnPXSDKLogoutListener().logoutSuccess("");
    }

    /**
     * 登出失败
     */
    public void onlogoutFail(String msg) {
        // This failure is logged under the "U8SDK" tag with the text "onLogout", so filtering the
        // log on TAG does not show it.
        Log.d("U8SDK", "onLogout");
        PXSDKCallBack.getInstance().getOnPXSDKLogoutListener().logoutError(msg);
    }
    /**
     * 切换账号
     */
    public void onSwitchAccount(String pLoginData) {
        Log.d(TAG, "onSwitchAccount: "+pLoginData);
    }

    /**
     * 登出成功
     * @param msg
     */
    public void onLogoutSuccess(String msg) {
        // Unlike onLogout, this passes its message through to logoutSuccess.
        Log.d(TAG, "onLogoutSuccess: "+msg);
        PXSDKCallBack.getInstance().getOnPXSDKLogoutListener().logoutSuccess(msg);
    }

    /**
     * 登出失败
     * @param msg
     */
    public void onLogoutFail(String msg) {
        // Has the same effect as onlogoutFail; the two differ only in the log tag and text and in
        // the capital L of the method name.
        Log.d(TAG, "onLogoutFail: "+msg);
        PXSDKCallBack.getInstance().getOnPXSDKLogoutListener().logoutError(msg);
    }

    /**
     * 支付回调：支付成功
     */
    public void onPaySuccess(String msg) {
        Log.d(TAG, "onPaySuccess: "+msg);
        // When called from PXChannelManager.onPayResult, msg is JSON text holding productID,
        // productName and extension.
        PXSDKCallBack.getInstance().getOnPXSDKPaymentListener().success(msg);
    }

    /**
     * 支付回调：支付失败
     */
    public void onPayFail(String msg) {
        Log.d(TAG, "onPayFail: "+msg);
        PXSDKCallBack.getInstance().getOnPXSDKPaymentListener().failure(msg);
    }

    /**
     * 分享回调：分享成功
     */
    public void onShareSuccess(String msg) {
        Log.d(TAG, "onShareSuccess: "+msg);
        // Share results use a separate listener getter that returns OnPXSDKUShareListener, which
        // has no PXUBaseListener codes.
        PXSDKCallBack.getInstance().getOnPXSDKUShareListener().onShareSuccess(msg);
    }

    /**
     * 分享回调：分享失败
     */
    public void onShareFail(String msg) {
        Log.d(TAG, "onShareFail: "+msg);
        PXSDKCallBack.getInstance().getOnPXSDKUShareListener().onShareFail(msg);
    }


}
