/*
 * Adapts the SydeDex channel SDK to the IPXHandleOutSDKManager interface. Requests from the game,
 * namely init, login, pay, role data, logout and exit, are turned into SydeDex calls. SydeDex
 * callbacks come back as InitResult, PayResult or JSON strings handed to PXChannelManager. init
 * assigns sdk and mContext, so login, logout, pay, submitExtraData and the lifecycle methods that
 * touch sdk depend on it having run first. Login success passes through U8SDK's onSetPostCallback,
 * and only the decoded server response reaches PXChannelManager. Among the lifecycle methods, only
 * destroy, stop, restart and permission results reach SydeDex.
 */
package com.obvelix.popcorniesdk.accesschannel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.obvelix.popcorniesdk.domain.channelmanager.IPXHandleOutSDKManager;
import com.obvelix.popcorniesdk.domain.channelmanager.impl.PXChannelManager;
import com.obvelix.popcorniesdk.game.util.FileTool;
import com.u8.sdk.InitResult;
import com.u8.sdk.ParamsData.PayResult;
import com.u8.sdk.ParamsData.PayU8Params;
import com.u8.sdk.ParamsData.UserExtraData;
import com.u8.sdk.U8SDK;
import com.u8.sdk.utils.http.HttpCallbackDecode;
import com.sydedex.sdk.SydeDexSdk;
import com.sydedex.sdk.SydeDexSdkFactory;
import com.sydedex.sdk.bean.PayParams;
import com.sydedex.sdk.bean.RoleInfo;
import com.sydedex.sdk.callback.InitCallback;
import com.sydedex.sdk.callback.LoginCallback;
import com.sydedex.sdk.callback.LogoutCallback;
import com.sydedex.sdk.callback.PayCallback;
import com.sydedex.sdk.listener.OnSdkLogoutListener;

import java.util.Map;

import org.json.JSONObject;

public class PXHandleOutSDKManager implements IPXHandleOutSDKManager {
    /**
     * Created on the first getInstance call; the check and assignment are not synchronised.
     */
    private static PXHandleOutSDKManager instance = null;
    /**
     * Set only by init; login, pay, onRestart and onRequestPermissionResult pass it to SydeDex.
     */
    private Activity mContext;
    public static boolean IS_HANDLE_OUT_SDK = false;

    private SydeDexSdk sdk;
    /**
     * Holds the InitResult built by the most recent SydeDex init callback, replaced on each
     * success or failure.
     */
    private InitResult result = null;

    public static PXHandleOutSDKManager getInstance(){
        if (instance == null) {
            instance = new PXHandleOutSDKManager();
        }
        return instance;
    }

    @Override
    public void onCreate(Activity pContext, Bundle savedInstanceState) {
        // FileTool's work runs on a separate thread, so onCreate does not wait for it.
        Thread thread = new Thread(FileTool.getInstance(pContext));
        thread.start();

        U8SDK.getInstance().init(pContext);

    }

    @Override
    public void init(final Activity pContext) {
        this.mContext = pContext;

        sdk = SydeDexSdkFactory.getSdkProxyInstance();
        // sdk.init is queued on the main thread, so init returns before SydeDex finishes and the
        // outcome arrives later through onInitResult.
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                sdk.init(mContext, "YOUR_APP_ID", "YOUR_APP_KEY", new InitCallback() {
                    @Override
                    public void onInitSucceed() {
                        // 发送初始化结果
                        result = new InitResult();
                        // Success reports setSDKExit(false); the failure branch below reports
                        // true, both with an empty extension.
                        result.setSDKExit(false);
                        result.setExtension("");
                        PXChannelManager.getInstance().onInitResult(result);
                        // The logout listener is registered only after a successful init, and it
                        // only writes a log line without notifying PXChannelManager.
                        sdk.registerSdkLogoutListener(new OnSdkLogoutListener() {
                            @Override
                            public void onSdkLogout() {
                                Log.e("zl", "退出监听");
                            }
                        });
                    }

                    @Override
                    public void onInitFailed(String msg) {
                        // 发送初始化结果
                        result = new InitResult();
                        result.setSDKExit(true);
                        result.setExtension("");
                        PXChannelManager.getInstance().onInitResult(result);
                    }
                });
            }
        });

    }

    @Override
    public void login() {
        sdk.login(mContext, new LoginCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onLoginSucceed(String uid, String token) {
                try {
                    JSONObject json = new JSONObject();
                    // For uid "42" and token "t" the posted JSON holds uid "42", token "t", and
                    // empty uname and extension.
                    json.put("uid", uid); // 用户唯一标识
                    json.put("uname", ""); // 用户账号
                    json.put("token", token); // 用户token
                    json.put("extension", "");
                    // 登录
                    HttpCallbackDecode httpCallbackDecode = new HttpCallbackDecode() {
                        @Override
                        public void onDataSuccess(String data) {
                            PXChannelManager.getInstance().onLoginResult(data);
                        }

                        @Override
                        public void onFailure(String msg) {
                            super.onFailure(msg);
                            PXChannelManager.getInstance().onLoginFail(msg);

                        }
                    };
                    // Posts the JSON with type 1. A decoded success goes to onLoginResult, and a
                    // request failure goes to onLoginFail after the base class's own onFailure
                    // handling.
                    U8SDK.getInstance().onSetPostCallback(1, json.toString(), httpCallbackDecode);

                } catch (Exception e) {

                }


            }

            @Override
            public void onLoginFailed(String msg) {
                try{
                    JSONObject json = new JSONObject();
                    // A SydeDex login failure becomes {"code":1000,"errMsg":msg}; the pay failure
                    // below uses the key "msg" instead of "errMsg".
                    json.put("code",1000);
                    json.put("errMsg",msg);
                    PXChannelManager.getInstance().onLoginFail(json.toString());
                }catch(Exception e){

                }
            }
        });
    }

    @Override
    public void logout() {
        sdk.logout(new LogoutCallback() {
            @Override
            public void onLogout() {
                try{
                    JSONObject jsonObject = new JSONObject();
                    // An empty JSONObject serialises as "{}", so every logout reports that fixed
                    // string.
                    PXChannelManager.getInstance().onLogout(jsonObject.toString());
                }catch(Exception e){
                }
            }
        });
    }

    @Override
    public void submitExtraData(UserExtraData pData) {
        try{
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setDataType(pData.getDataType());
            roleInfo.setMoneyNum(pData.getMoneyNum());
            roleInfo.setRoleID(pData.getRoleID());
            roleInfo.setRoleNAME(pData.getRoleName());
            // A non-numeric role level throws NumberFormatException; the catch then drops it and
            // nothing is submitted to SydeDex.
            roleInfo.setRoleLevel(Integer.parseInt(pData.getRoleLevel()));
            roleInfo.setServerID(pData.getServerID());
            roleInfo.setServerNAME(pData.getServerName());
            roleInfo.setVipLevel(pData.getVip());
            // Both timestamps are converted with String.valueOf before being passed to SydeDex.
            roleInfo.setRoleCreateTime(String.valueOf(pData.getRoleCreateTime()));
            roleInfo.setRoleLevelUpTime(String.valueOf(pData.getRoleLevelUpTime()));
            sdk.submitExtraData(roleInfo);
        }catch(Exception e){
        }
    }

    @Override
    public void exit() {
        // Exit does not call SydeDex; it only runs onExitGame(true) on the UI thread of U8SDK's
        // context.
        U8SDK.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                U8SDK.getInstance().onExitGame(true);
            }
        });
    }

    @Override
    public void pay(final PayU8Params payParam) {
        try{
            final PayParams payParams = new PayParams();
            // The price becomes the SydeDex amount; the other fields are copied one to one.
            payParams.setAmount(payParam.getPrice());
            payParams.setExtension(payParam.getExt());
            payParams.setProductID(payParam.getProductId());
            payParams.setProductNAME(payParam.getProductName());
            payParams.setRoleID(payParam.getRoleId());
            payParams.setRoleNAME(payParam.getRoleName());
            // A non-numeric server id throws here, before sdk.pay. No payment starts, and the catch
            // reports it to the pay listener as a failure.
            payParams.setServerID(Integer.parseInt(payParam.getServerId()));
            payParams.setServerNAME(payParam.getServerName());
            sdk.pay(mContext, payParams, new PayCallback() {
                @Override
                public void onPaySuccess() {
                    try{
                        // payParam is final so this callback can read it; the PayResult repeats
                        // the product id, name and extension from the original request.
                        PayResult result = new PayResult();
                        result.setProductID(payParam.getProductId());
                        result.setProductName(payParam.getProductName());
                        result.setExtension(payParam.getExt());
                        PXChannelManager.getInstance().onPayResult(result);
                    }catch(Exception e){
                    }
                }

                @Override
                public void onPayFail(String msg) {
                    try{
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code",1000);
                        jsonObject.put("msg",msg);
                        // Reports {"code":1000,"msg":msg} to the pay listener.
                        PXChannelManager.getInstance().onpayFail(jsonObject.toString());
                    }catch(Exception e){
                    }
                }
            });
        }catch (Exception e){
            Log.d("ContentValues", "支付报错");
            // JSONObject.quote wraps the exception text in quotes and escapes any quotes inside
            // it, so the message stays valid JSON.
            PXChannelManager.getInstance().onpayFail("{\"code\":1000,\"msg\":" + JSONObject.quote(e.toString()) + "}");
        }
    }

    @Override
    public void onDestroy() {
        // Along with onStop, onRestart and onRequestPermissionResult, this is one of the few
        // lifecycle calls forwarded to SydeDex.
        sdk.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStop() {
        sdk.onStop();
    }

    @Override
    public void onRestart() {
        sdk.onRestart(mContext);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the permission names are passed on; grantResults is not forwarded.
        sdk.onRequestPermissionsResult(mContext,requestCode,permissions);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onSaveInstanceState(Bundle pOutState) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent pEvent) {
        //监听返回事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        }

        return false;
    }

    @Override
    public boolean isSupportMethod(String pName) {
        // Every method name is reported as unsupported.
        return false;
    }

    @Override
    public void setEvent(String pEventId, Map<String, Object> pData) {

    }

    @Override
    public void loginCustom(String countryCode) {

    }

    @Override
    public void switchLogin() {

    }

    @Override
    public void sendSpecialEvent(int num) {

    }

    @Override
    public boolean showAccountCenter() {
        // Always reports that no account center was shown.
        return false;
    }

    @Override
    public void postGiftCode(String giftCode) {

    }

    @Override
    public void realNameRegister(String userId) {

    }

    @Override
    public void queryAntiAddiction() {

    }

    /**
     * Like the other empty overrides above, this accepts the call and does nothing.
     */
    @Override
    public void setDirectLogin(boolean bOn) {

    }
}
