/*
 * Bridges the game's JavaScript layer and the PXManager platform SDK, with every call going
 * through the static PXMainActivity.Ins. JS requests arrive in CallFromNative as JSON, and the
 * integer "funcid" picks the login, logout, pay, report or quit handler. SDK callbacks build JSON
 * replies that carry result funcids and send them back through CallToNative. onCreate must run
 * once that activity instance exists and before any request arrives. Successful login and payment
 * also record analytics events through GameReportHelper, and the lifecycle methods forward
 * activity events to PXManager.
 */
package com.obvelix.ytsc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.bytedance.applog.GameReportHelper;
import com.obvelix.popcorniesdk.PXManager;
import com.obvelix.popcorniesdk.domain.Listener.OnPXSDKUInitListener;
import com.obvelix.popcorniesdk.domain.Listener.OnPXSDKULoginListener;
import com.obvelix.popcorniesdk.domain.Listener.OnPXSDKULogoutListener;
import com.obvelix.popcorniesdk.domain.Listener.OnPXSDKUPayListener;
import com.obvelix.ytsc.nativee.EnumNativeID;
import com.obvelix.ytsc.nativee.NativeUtil;
import com.u8.sdk.ParamsData.PayU8Params;
import com.u8.sdk.ParamsData.UserExtraData;
import com.u8.sdk.log.Log;

import org.json.JSONObject;

/**
 * Held as a lazily created singleton; the request and reply codes are instance fields, so callers
 * read them through the instance.
 */
public class PXObvelixSDK {

    /**
     * Request codes come from JS in "funcid", and each request's replies use the next codes up:
     * REQ_LOGIN 1 is answered by 2 on success or 3 on failure.
     */
    public final int REQ_LOGIN = 1;
    public final int REC_LOGIN_SUC = 2;
    public final int REC_LOGIN_FAIL = 3;

    public final int REQ_LOGOUT = 10;
    public final int REC_LOGOUT_SUC = 11;
    public final int REC_LOGOUT_FAIL = 12;

    public final int REQ_PAY = 30;
    public final int REC_PAY_SUC = 31;
    public final int REC_PAY_FAIL = 32;

    /**
     * Report and quit requests never produce a reply message.
     */
    public final int REQ_REPORT = 40;
    public final int REQ_QUIT = 50;

    /**
     * Public and mutable, so it can be read directly without going through getInstance, and it
     * stays null until the first getInstance call.
     */
    public static PXObvelixSDK Ins;
    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both saw null from each building an instance.
     */
    public static PXObvelixSDK getInstance() {
        if (Ins == null) {
            synchronized (PXObvelixSDK.class) {
                if(Ins == null) {
                    Ins = new PXObvelixSDK();
                }
            }
        }
        return Ins;
    }

    /**
     * Calls SDK init, then registers a logout listener, then forwards onCreate, in that order.
     */
    public void onCreate(Bundle savedInstanceState) {
        PXManager.getInstance().init(PXMainActivity.Ins, new OnPXSDKUInitListener() {
            @Override
            public void initSuccess(String code, String msg) {
                // Posts empty message 1 to the main activity's handler, which then carries on with
                // the success path.
                PXMainActivity.Ins.myHandler.sendEmptyMessage(1);
            }

            @Override
            public void initError(String code, String msg) {
                // Init failure shows a modal dialog whose only button exits the game, and it also
                // logs the SDK's code and message.
                AlertDialog.Builder builder = new AlertDialog.Builder(PXMainActivity.Ins);
                builder.setTitle("初始化失败");
                builder.setMessage("请联系开发商");
                builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PXMainActivity.Ins.ExitGame();
                    }
                });
                builder.show();
                Log.d("LayaBox", "初始化失败，code:"+code+",msg:"+msg);
            }
        });

        // Uses the same listener shape as onLogout, so logout results raised through this
        // registration also reach JS as funcid 11 or 12.
        PXManager.getInstance().logout(PXMainActivity.Ins, new OnPXSDKULogoutListener() {
            @Override
            public void logoutSuccess(String result) {
                try {
                    JSONObject temp = new JSONObject();
                    temp.put("funcid", REC_LOGOUT_SUC);
                    PXObvelixSDK.this.CallToNative(temp);
                }catch (Exception err){ }
            }

            @Override
            public void logoutError(String errMsg) {
                try {
                    JSONObject temp = new JSONObject();
                    temp.put("code", 1);
                    temp.put("errMsg", errMsg);
                    temp.put("funcid", REC_LOGOUT_FAIL);
                    PXObvelixSDK.this.CallToNative(temp);
                }catch (Exception err){ }
            }
        });
        PXManager.getInstance().onCreate(PXMainActivity.Ins, savedInstanceState);
    }

    /**
     * Any funcid that matches no request code does nothing. A missing or non-integer funcid throws
     * inside the try and is dropped without a reply. For example, {"funcid":30,...} passes the
     * whole object to onPay.
     */
    public void CallFromNative(JSONObject params) {
        try {
            int ReqFuncId = params.getInt("funcid");
            if(ReqFuncId == REQ_QUIT) {
                onQuitGame();
            }else if(ReqFuncId == REQ_LOGIN) {
                onLogin();
            }else if(ReqFuncId == REQ_LOGOUT) {
                onLogout();
            }else if(ReqFuncId == REQ_PAY) {
                onPay(params);
            }else if(ReqFuncId == REQ_REPORT) {
                onReportData(params);
            }
        }catch (Exception err){ }
    }

    /**
     * Mutates the caller's object by adding "msgid" before it is serialized and sent to JS; any
     * failure is swallowed, so JS simply gets no message.
     */
    public void CallToNative(JSONObject message) {
        try {
            message.put("msgid", EnumNativeID.REC_PLATFORM);
            NativeUtil.CallToJS(message.toString());
        }catch (Exception err){ }
    }

    /**
     * The positive button finishes the activity and then ends the process with System.exit(0); the
     * negative button only closes the dialog. Reached from a REQ_QUIT request and from the back
     * key.
     */
    private void onQuitGame() {
        try {
            new AlertDialog.Builder(PXMainActivity.Ins).setTitle("玛法降魔传").setMessage("您是否要退出当前游戏？")
                .setIcon(R.mipmap.ic_launcher).setPositiveButton("立刻退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PXMainActivity.Ins.finish();
                        System.exit(0);
                    }
                }).setNegativeButton("在玩一会", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { }
                }).create().show();
        }catch (Exception err) { }
    }

    /**
     * On success, userInfo must parse as a JSON object; otherwise the constructor throws and JS
     * gets no reply at all. The reply gains channel "android" and funcid 2. The registration
     * analytics event fires before the reply is sent. On error, the SDK code and message go back
     * with funcid 3.
     */
    public void onLogin() {
        PXManager.getInstance().login(PXMainActivity.Ins, new OnPXSDKULoginListener() {
            @Override
            public void loginSuccess(String userInfo) {
                try {
                    JSONObject temp = new JSONObject(userInfo);
                    temp.put("channel", "android");
                    temp.put("funcid", REC_LOGIN_SUC);
                    PXObvelixSDK.this.SetRegister();
                    PXObvelixSDK.this.CallToNative(temp);
                }catch (Exception err){ }
            }

            @Override
            public void loginError(int code, String errMsg) {
                try {
                    JSONObject temp = new JSONObject();
                    temp.put("code", code);
                    temp.put("errMsg", errMsg);
                    temp.put("funcid", REC_LOGIN_FAIL);
                    PXObvelixSDK.this.CallToNative(temp);
                }catch (Exception err){ }
            }
        });
    }

    /**
     * A success reply carries only funcid 11; a failure always uses code 1 plus the SDK's message,
     * with funcid 12.
     */
    private void onLogout() {
        PXManager.getInstance().logout(PXMainActivity.Ins, new OnPXSDKULogoutListener() {
            @Override
            public void logoutSuccess(String result) {
                try {
                    JSONObject temp = new JSONObject();
                    temp.put("funcid", REC_LOGOUT_SUC);
                    PXObvelixSDK.this.CallToNative(temp);
                }catch (Exception err){ }
            }

            @Override
            public void logoutError(String errMsg) {
                try {
                    JSONObject temp = new JSONObject();
                    temp.put("code", 1);
                    temp.put("errMsg", errMsg);
                    temp.put("funcid", REC_LOGOUT_FAIL);
                    PXObvelixSDK.this.CallToNative(temp);
                }catch (Exception err){ }
            }
        });
    }

    /**
     * Every key is required: a missing key makes getInt, getLong or getString throw, which skips
     * submitExtraData and only writes a log line. roleLevel is read as a string here, unlike
     * onPay, which parses it to an int.
     */
    private void onReportData(JSONObject params) {
        try {
            UserExtraData userExtraData = new UserExtraData();
            userExtraData.setDataType(params.getInt("dataType"));
            userExtraData.setRoleID(params.getString ("roleID"));
            userExtraData.setRoleName(params.getString ("roleName"));
            userExtraData.setRoleLevel(params.getString ("roleLevel"));
            userExtraData.setServerID(params.getInt("serverID"));
            userExtraData.setServerName(params.getString ("serverName"));
            userExtraData.setMoneyNum(params.getInt("moneyNum"));
            userExtraData.setRoleCreateTime(params.getLong("roleCreateTime"));
            userExtraData.setRoleLevelUpTime(params.getLong("roleLevelUpTime"));
            userExtraData.setVip(params.getString ("vip"));
            userExtraData.setRoleGender(params.getInt("roleGender"));
            userExtraData.setProfessionID(params.getString("professionID"));
            userExtraData.setProfessionName(params.getString("professionName"));
            userExtraData.setPower(params.getString("power"));
            userExtraData.setPartyID(params.getString("partyID"));
            userExtraData.setPartyName(params.getString("partyName"));
            userExtraData.setPartyMasterID(params.getString("partyMasterID"));
            userExtraData.setPartyMasterName(params.getString("partyMasterName"));
            userExtraData.setUserDefined(params.getString("userDefined"));
            PXManager.getInstance().submitExtraData(userExtraData);
        }catch (Exception err) { Log.d("LayaBox", "上报出错"); }
    }

    /**
     * Any missing key or bad value aborts before pay is called, leaving only a log line and no
     * reply to JS.
     */
    private void onPay(final JSONObject obj) {
        try {
            PayU8Params temp = new PayU8Params();
            temp.setProductId(obj.getString("productId"));
            temp.setProductName(obj.getString("productName"));
            temp.setProductDesc(obj.getString("productDesc"));
            // Reading as double and casting truncates toward zero, so a value of 6.9 becomes 6;
            // the same applies to price.
            temp.setTolal((int)obj.getDouble("tolal"));
            temp.setPrice((int)obj.getDouble("price"));
            temp.setRatio(obj.getInt("ratio"));
            temp.setBuyNum(obj.getInt("buyNum"));
            temp.setCoinNum(obj.getInt("buyNum"));
            // serverId must be numeric in the JSON and is then turned into a string, e.g. 12
            // becomes "12".
            temp.setServerId(String.valueOf(obj.getInt("serverId")));
            temp.setServerName(obj.getString("serverName"));
            temp.setRoleId(obj.getString("roleId"));
            temp.setRoleName(obj.getString("roleName"));
            // roleLevel must be a string of digits: "35" gives 35, while "35a" makes parseInt
            // throw and the payment is never started.
            temp.setRoleLevel(Integer.parseInt(obj.getString("roleLevel")));
            temp.setPayNotifyUrl(obj.getString("payNotifyUrl"));
            temp.setVip(obj.getString("vip"));
            temp.setOrderID(obj.getString("orderID"));
            temp.setExtension(obj.getString("extension"));
            temp.setPlatformId(obj.getString("platformId"));
            temp.setGameAlias(obj.getString("gameAlias"));
            temp.setPartyName(obj.getString("partyName"));
            temp.setExt(obj.getString("ext"));
            temp.setCurrency(obj.getString("currency"));
            temp.setOrderTime(obj.getString("orderTime"));
            temp.setSign(obj.getString("sign"));
            // On failure, result must be a JSON object or nothing is sent. The reply gets funcid
            // 32, code 1, and the raw result string repeated under "msg".
            PXManager.getInstance().pay(temp, new OnPXSDKUPayListener() { public void failure(String result) {
                try {
                    JSONObject temp = new JSONObject(result);
                    temp.put("funcid", REC_PAY_FAIL); temp.put("code", 1);
                    temp.put("msg", result);
                    PXObvelixSDK.this.CallToNative(temp);
                }catch (Exception err){ }
            }
            public void success(String result) {
                try {
                    JSONObject temp = new JSONObject(result);
                    temp.put("funcid", REC_PAY_SUC);
                    // Reads product fields again from the captured request object, so the
                    // analytics price is the same truncated integer given to the SDK. The purchase
                    // event is recorded before the success reply is sent.
                    PXObvelixSDK.this.SetPurchase(obj.getString("productId"), obj.getString("productName"), (int)obj.getDouble("price"));
                    PXObvelixSDK.this.CallToNative(temp);
                }catch (Exception err){ }
            } }
        );
        }catch (Exception err) { Log.d("LayaBox", "支付报错"); }
    }

    /**
     * Each lifecycle method from here passes its call and arguments straight to PXManager and does
     * nothing else.
     */
    protected void onStart() {
        PXManager.getInstance().onStart();
    }

    public void onRestart() {
        PXManager.getInstance().onRestart();
    }

    protected void onResume() {
        PXManager.getInstance().onResume();
    }

    protected void onPause() {
        PXManager.getInstance().onPause();
    }

    protected void onStop() {
        PXManager.getInstance().onStop();
    }

    protected void onDestroy() {
        PXManager.getInstance().onDestroy();
    }

    public void onNewIntent(Intent intent) {
        PXManager.getInstance().onNewIntent(intent);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        PXManager.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        PXManager.getInstance().onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        PXManager.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        PXManager.getInstance().onWindowFocusChanged(hasFocus);
    }

    // Back key pressed: ask whether to quit
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down opens the dialog, so it opens once per press, not again on release.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                onQuitGame();
            }
            // Returns false whether or not the back key was seen, so the caller always treats the
            // event as not consumed.
            return false;
        }
        return false;
    }


    /**
     * 设置用户注册事件
     */
    private void SetRegister(){
        // Records the registration with method "c" and success true; it runs on every successful
        // login.
        GameReportHelper.onEventRegister("c", true);
    }

    /**
     * 设置充值事件
     */
    private void SetPurchase(String productId, String productName, int productPrice){
        // Records a single purchase with fixed payment values "wechat" and "¥" and success true.
        // productId fills both the first and third arguments.
        GameReportHelper.onEventPurchase(productId, productName, productId, 1, "wechat", "¥", true, productPrice);
    }

}
