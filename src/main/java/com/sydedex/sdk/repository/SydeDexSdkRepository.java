/*
 * Holds the SDK's configuration and login session in one lazily created shared object and exposes
 * it to page script through @JavascriptInterface methods. Native code fills the fields through the
 * setters. The page reads them back, reports login and payment results, which are forwarded to
 * CallbackManager callbacks and close the matching SDK activity, manages WebView cookies, and
 * reads and writes account data through Preferenceshelper and BeanTool. Fields are volatile
 * because WebView runs bridge methods on its own thread, not the thread that called the setters.
 * getUid and getCUid throw until onLoginSucceed has stored the ids.
 */
package com.sydedex.sdk.repository;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;

import com.sydedex.sdk.bean.PayParams;
import com.sydedex.sdk.config.SdkConfig;
import com.sydedex.sdk.helper.Preferenceshelper;
import com.sydedex.sdk.helper.SydeDexSdkLogHelper;
import com.sydedex.sdk.listener.OnShakeListener;
import com.sydedex.sdk.manager.ActivityManager;
import com.sydedex.sdk.manager.CallbackManager;
import com.sydedex.sdk.manager.MyWindowManager;
import com.sydedex.sdk.manager.ServiceManager;
import com.sydedex.sdk.tool.BeanTool;

import org.json.JSONException;
import org.json.JSONObject;

public class SydeDexSdkRepository implements OnShakeListener {

    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built object.
     * destroy sets it back to null, so the next getInstance call creates a new object whose fields
     * start from their declared defaults.
     */
    private static volatile SydeDexSdkRepository INSTANCE;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static SydeDexSdkRepository getInstance() {
        if (INSTANCE == null) {
            synchronized (SydeDexSdkRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SydeDexSdkRepository();
                }
            }
        }
        return INSTANCE;
    }

    private volatile String appId;

    private volatile String appKey;

    private volatile String maker;

    private volatile String mobileModel;

    /**
     * Placeholder until setMachineCode is called. destroy sets it to null, so an old reference
     * returns null rather than this value.
     */
    private volatile String machineCode = "0000_0000_0000_0000";

    private volatile String androidId = "0000_0000_0000_0000";

    private volatile String imei;

    private volatile String adLinkUrl;

    private volatile String adImageUrl;

    private volatile String uid;

    private volatile String cUid;

    /**
     * Defaults to "1", and getChannel also falls back to "1" whenever this is null or empty.
     */
    private volatile String channel = "1";

    private volatile String discount;

    private volatile boolean displayBuoy = true;

    private volatile boolean displayAd = false;

    /**
     * Kept apart from displayBuoy. In this class it is only read by isUserDisplayBuoy, and
     * onLoginSucceed checks displayBuoy alone.
     */
    private volatile boolean userDisplayBuoy = true;

    private volatile boolean registerEnabled = true;

    private volatile boolean nameAuthEnabled = true;

    private volatile boolean platformMoneyEnabled = true;

    private volatile boolean bindMobileEnabled = true;

    private volatile String versionName;

    private volatile PayParams payParams = null;

    private volatile CutScreenCallback cutScreenCallback;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setMaker(String maker) {
        this.maker = maker;
    }

    public void setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
    }

    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }

    /**
     * displayBuoy decides whether onLoginSucceed shows the floating ball. Its getter is not a
     * bridge method, so page script cannot read it.
     */
    public void setDisplayBuoy(boolean displayBuoy) {
        this.displayBuoy = displayBuoy;
    }

    public void setDisplayAd(boolean displayAd) {
        this.displayAd = displayAd;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setAdLinkUrl(String adLinkUrl) {
        this.adLinkUrl = adLinkUrl;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setRegisterEnabled(boolean registerEnabled) {
        this.registerEnabled = registerEnabled;
    }

    public void setNameAuthEnabled(boolean nameAuthEnabled) {
        this.nameAuthEnabled = nameAuthEnabled;
    }

    public void setPlatformMoneyEnabled(boolean platformMoneyEnabled) {
        this.platformMoneyEnabled = platformMoneyEnabled;
    }

    public void setBindMobileEnabled(boolean bindMobileEnabled) {
        this.bindMobileEnabled = bindMobileEnabled;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setPayParams(PayParams payParams) {
        this.payParams = payParams;
    }

    public boolean isDisplayBuoy() {
        return displayBuoy;
    }

    public boolean isUserDisplayBuoy() {
        return userDisplayBuoy;
    }

    public void setUserDisplayBuoy(boolean userDisplayBuoy) {
        this.userDisplayBuoy = userDisplayBuoy;
    }

    public void setCutScreenCallback(CutScreenCallback cutScreenCallback) {
        this.cutScreenCallback = cutScreenCallback;
    }

    /**
     * Not a bridge method, so imei is readable from Java only.
     */
    public String getImei() {
        return imei;
    }

    /**
     * Resets the fields to null or false and drops the shared instance. appKey and
     * cutScreenCallback are not touched here. Booleans become false rather than their declared
     * defaults, so a caller still holding this object sees every feature disabled, while a fresh
     * getInstance object starts with true flags and channel "1".
     */
    public void destroy() {
        appId = null;
        maker = null;
        mobileModel = null;
        machineCode = null;
        versionName = null;
        androidId = null;
        imei = null;
        adLinkUrl = null;
        adImageUrl = null;
        uid = null;
        cUid = null;
        channel = null;
        discount = null;
        displayBuoy = false;
        displayAd = false;
        userDisplayBuoy = false;
        registerEnabled = false;
        nameAuthEnabled = false;
        platformMoneyEnabled = false;
        bindMobileEnabled = false;
        payParams = null;
        INSTANCE = null;
    }

    @JavascriptInterface
    public String getAppId() {
        return appId;
    }

    @JavascriptInterface
    public String getAppKey() {
        return appKey;
    }

    @JavascriptInterface
    public String getChannel() {
        // TextUtils.isEmpty covers both null and "". For example, after destroy channel is null
        // and this still returns "1".
        if (TextUtils.isEmpty(channel))
            return "1";
        return channel;
    }

    @JavascriptInterface
    public String getMaker() {
        return maker;
    }

    @JavascriptInterface
    public String getMobileModel() {
        return mobileModel;
    }

    @JavascriptInterface
    public String getMachineCode() {
        return machineCode;
    }

    @JavascriptInterface
    public String getAndroidId() {
        return androidId;
    }

    @JavascriptInterface
    public String getAdLinkUrl() {
        return adLinkUrl;
    }

    @JavascriptInterface
    public String getAdImageUrl() {
        return adImageUrl;
    }

    @JavascriptInterface
    public boolean isDisplayAd() {
        return displayAd;
    }

    @JavascriptInterface
    public boolean isRegisterEnabled() {
        return registerEnabled;
    }

    @JavascriptInterface
    public boolean isNameAuthEnabled() {
        return nameAuthEnabled;
    }

    @JavascriptInterface
    public boolean isPlatformMoneyEnabled() {
        return platformMoneyEnabled;
    }

    @JavascriptInterface
    public boolean isBindMobileEnabled() {
        return bindMobileEnabled;
    }

    @JavascriptInterface
    public String getDiscount() {
        return discount;
    }

    @JavascriptInterface
    public String getVersionName() {
        return versionName;
    }

    @JavascriptInterface
    public String getPayParams() {
        // A null payParams is sent to the page as "" rather than null; otherwise the page receives
        // PayParams.toString().
        SydeDexSdkLogHelper.d(payParams == null ? "" : payParams.toString());
        return payParams == null ? "" : payParams.toString();
    }

    @JavascriptInterface
    public String getUid() {
        // Throws instead of returning an empty value, so the page may only call this after
        // onLoginSucceed. Before login, or on an object that has been through destroy, the call
        // fails.
        if (TextUtils.isEmpty(uid)) {
            throw new NullPointerException("uid is can not be null...");
        }
        return uid;
    }

    @JavascriptInterface
    public String getCUid() {
        // Same rule as getUid: cUid is set only by onLoginSucceed.
        if (TextUtils.isEmpty(cUid)) {
            throw new NullPointerException("cUid is can not be null...");
        }
        return cUid;
    }

    /**
     * 登录成功
     */
    @JavascriptInterface
    public void onLoginSucceed(String cUid, String extra, String uid) {
        // The ids are stored before the login callback runs, so getUid and getCUid already work
        // inside it. The callback receives cUid and extra but not uid. The login screen is closed
        // next. The ball is shown at the position saved in SdkConfig only if the shared instance
        // has displayBuoy set.
        this.uid = uid;
        this.cUid = cUid;
        SydeDexSdkLogHelper.d("onLoginSucceed cuid is  " + cUid + " uid is " + uid);
        SdkConfig.setLogged(true);
        CallbackManager.getLoginCallback().onLoginSucceed(cUid, extra);
        ActivityManager.finishActivity("com.sydedex.sdk.activity.LoginActivity");
        if (getInstance().isDisplayBuoy()) {
            MyWindowManager.showBall(SdkConfig.getBallX(), SdkConfig.getBallY());
        }
    }

    /**
     * 登录失败
     */
    @JavascriptInterface
    public void onLoginFailed(String errorCode) {
        // Only forwards the error and closes the login screen. The stored ids and the logged flag
        // are left as they were.
        CallbackManager.getLoginCallback().onLoginFailed(errorCode);
        ActivityManager.finishActivity("com.sydedex.sdk.activity.LoginActivity");
    }

    /**
     * 支付成功
     */
    @JavascriptInterface
    public void onPaySucceed() {
        // Does not close PayActivity; closing happens only through closePay.
        CallbackManager.getPayCallback().onPaySuccess();
    }

    /**
     * 支付失败
     */
    @JavascriptInterface
    public void onPayFail(String message) {
        CallbackManager.getPayCallback().onPayFail(message);
    }

    /**
     * 关闭支付界面
     *
     * @param isFinish 为 true 且 tid 非空时启动订单查询
     * @param tid      订单号
     */
    @JavascriptInterface
    public void closePay(boolean isFinish, String tid) {
        SydeDexSdkLogHelper.d(" call back closePay ....");
        // The pay screen is closed in every case. An order query starts only when isFinish is true
        // and tid is non-empty. For example, closePay(true, "") and closePay(false, "123") both
        // close the screen without starting a query.
        ActivityManager.finishActivity("com.sydedex.sdk.activity.PayActivity");
        if (!isFinish) return;
        if (TextUtils.isEmpty(tid))
            return;
        ServiceManager.startQueryService(tid);
    }

    @JavascriptInterface
    public void setCookies(String url, String cookies) {
        try {
            // Cookies are accepted before being set. flush runs only above API 20 (KITKAT_WATCH)
            // and writes the cookies to persistent storage. Exceptions are printed and swallowed,
            // so the page gets no failure signal.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, cookies);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                cookieManager.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getCookies(String url) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            // CookieManager returns null when there are no cookies for the url. "" is returned
            // only when an exception is thrown.
            return cookieManager.getCookie(url);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @JavascriptInterface
    public void removeCookies() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            // Clears every WebView cookie, not just those of one url. Failures are swallowed.
            cookieManager.removeAllCookie();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getAccount(String key) {
        // With a null or empty key, returns JSON built from the three stored values. Otherwise it
        // returns whatever raw string was saved under that key. Each put has its own try so one
        // failure does not skip the rest. org.json drops a key whose value is null, so with no
        // stored mobile the result has only "account" and "password".
        if (key == null || TextUtils.isEmpty(key)) {
            String account = Preferenceshelper.getAccount();
            String mobile = Preferenceshelper.getMobile();
            String passWord = Preferenceshelper.getPassword();
            JSONObject jo = new JSONObject();
            try {
                jo.put("account", account);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jo.put("mobile", mobile);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jo.put("password", passWord);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jo.toString();
        } else {
            return Preferenceshelper.getString(key);
        }

    }

    @JavascriptInterface
    public String getAccount() {
        // Same result as getAccount with an empty key.
        String account = Preferenceshelper.getAccount();
        String mobile = Preferenceshelper.getMobile();
        String passWord = Preferenceshelper.getPassword();
        JSONObject jo = new JSONObject();
        try {
            jo.put("account", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jo.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jo.put("password", passWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    @JavascriptInterface
    public void setAccount(String key, String account, String mobile, String password) {
        // An empty key writes the three preference values and passes JSON to BeanTool, with null
        // or empty inputs turned into "". A non-empty key leaves those three values alone and
        // stores the JSON under the key. For example, key "k1" with a null mobile stores
        // {"account":…,"password":…,"mobile":""} under "k1".
        if (key == null || TextUtils.isEmpty(key)) {
            Preferenceshelper.setAccount(account);
            Preferenceshelper.setMobile(mobile);
            Preferenceshelper.setPassword(password);
            try {
                JSONObject jo = new JSONObject();
                jo.put("account", TextUtils.isEmpty(account) ? "" : account);
                jo.put("password", TextUtils.isEmpty(password) ? "" : password);
                jo.put("mobile", TextUtils.isEmpty(mobile) ? "" : mobile);
                BeanTool.saveAccount(jo.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject jo = new JSONObject();
                jo.put("account", TextUtils.isEmpty(account) ? "" : account);
                jo.put("password", TextUtils.isEmpty(password) ? "" : password);
                jo.put("mobile", TextUtils.isEmpty(mobile) ? "" : mobile);
                BeanTool.saveAccount(jo.toString());
                Preferenceshelper.setString(key, jo.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @JavascriptInterface
    public void setAccount(String userName, String mobile, String userPwd) {
        // Same as the four-argument setAccount with an empty key. Note that the parameters come in
        // the order name, mobile, password.
        Preferenceshelper.setAccount(userName);
        Preferenceshelper.setMobile(mobile);
        Preferenceshelper.setPassword(userPwd);
        try {
            JSONObject jo = new JSONObject();
            jo.put("account", TextUtils.isEmpty(userName) ? "" : userName);
            jo.put("password", TextUtils.isEmpty(userPwd) ? "" : userPwd);
            jo.put("mobile", TextUtils.isEmpty(mobile) ? "" : mobile);
            BeanTool.saveAccount(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setString(String key, String pwd) {
        // Stores the raw value first, then rebuilds the account JSON from the stored values and
        // adds the key as one more entry. If key is "password", that last put overwrites the
        // stored password in the JSON with pwd.
        Preferenceshelper.setString(key, pwd);
        String account = Preferenceshelper.getAccount();
        String mobile = Preferenceshelper.getMobile();
        String passWord = Preferenceshelper.getPassword();
        try {
            JSONObject jo = new JSONObject();
            jo.put("account", TextUtils.isEmpty(account) ? "" : account);
            jo.put("password", TextUtils.isEmpty(passWord) ? "" : passWord);
            jo.put("mobile", TextUtils.isEmpty(mobile) ? "" : mobile);
            jo.put(key, TextUtils.isEmpty(pwd) ? "" : pwd);
            BeanTool.saveAccount(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getString(String key) {
        // Reads the same store that setString and the keyed setAccount write to.
        return Preferenceshelper.getString(key);
    }

    @Override
    public void onShake() {
    }

    @JavascriptInterface
    public void cutScreen() {
        // Does nothing until setCutScreenCallback has been called. The callback runs on the thread
        // that made the bridge call.
        if (cutScreenCallback != null)
            cutScreenCallback.onCutScreen();
    }

    @JavascriptInterface
    public String getSystem() {
        // Always returns the fixed value "1", with no other state involved.
        return "1";
    }

    /**
     * Set from Java with setCutScreenCallback and invoked when page script calls cutScreen.
     */
    public interface CutScreenCallback {
        void onCutScreen();
    }

}
