/*
 * Runs the SDK's lifecycle as static entry points. init stores the app credentials and starts the
 * preference, window, service and sensor helpers. It then either asks for missing permissions or
 * resolves the server URLs, first from a bundled asset XML when no main or box URL is set. doInit
 * records device details and requests a URL map through MapResult, which retries and then hands
 * off to the init request handled by InitResult, which fills the repository and reports through
 * the init callback. login and pay open their activities only when SdkConfig's logged flag allows
 * it, and the stop, restart and destroy hooks tear down or restore the floating window state.
 */
package com.sydedex.sdk.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Xml;

import com.sydedex.sdk.activity.LoginActivity;
import com.sydedex.sdk.activity.PayActivity;
import com.sydedex.sdk.bean.PayParams;
import com.sydedex.sdk.bean.ResultItem;
import com.sydedex.sdk.bean.RoleInfo;
import com.sydedex.sdk.bean.SdkBoxBean;
import com.sydedex.sdk.bean.SdkUrlBean;
import com.sydedex.sdk.callback.HttpRequsetCallback;
import com.sydedex.sdk.callback.InitCallback;
import com.sydedex.sdk.callback.LoginCallback;
import com.sydedex.sdk.callback.LogoutCallback;
import com.sydedex.sdk.callback.OnDownloadCallback;
import com.sydedex.sdk.callback.PayCallback;
import com.sydedex.sdk.config.SdkConfig;
import com.sydedex.sdk.helper.Preferenceshelper;
import com.sydedex.sdk.helper.SensorManagerHelper;
import com.sydedex.sdk.helper.SydeDexSdkLogHelper;
import com.sydedex.sdk.listener.OnSdkLogoutListener;
import com.sydedex.sdk.manager.ActivityManager;
import com.sydedex.sdk.manager.CallbackManager;
import com.sydedex.sdk.manager.DialogManager;
import com.sydedex.sdk.manager.HttpManager;
import com.sydedex.sdk.manager.MyWindowManager;
import com.sydedex.sdk.manager.ServiceManager;
import com.sydedex.sdk.repository.SydeDexSdkRepository;
import com.sydedex.sdk.tool.AppTool;
import com.sydedex.sdk.tool.BeanTool;
import com.sydedex.sdk.tool.HttpTool;
import com.sydedex.sdk.tool.PermissionTool;
import com.sydedex.sdk.tool.ScreenTool;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class SydeDexSdkRealize {
    /**
     * Caps the attempts for both the map and init requests, counting the first one. The counter is
     * raised before the check, so attempts 1 to 4 retry and the fifth failure stops: five requests
     * at most.
     */
    private static final int MAX_QUEST = 5;
    /**
     * Only results carrying this code are handled in onRequestPermissionsResult, so the host
     * activity must forward its permission result there for init to continue.
     */
    private static final int REQUEST_PERMISSION_CODE = 0x7f4;
    //必要权限
    private static final String[] NECESSARY_PERMISSION = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
            .WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE
    };

    /**
     * The callback is registered before anything else because every later failure path reports
     * through CallbackManager.getInitCallback().
     */
    static final void init(@NonNull final Activity activity, String app_id, String app_key, InitCallback callback) {
        SydeDexSdkRepository.getInstance().setAppId(app_id);
        SydeDexSdkRepository.getInstance().setAppKey(app_key);

        CallbackManager.setInitCallback(callback);

        Preferenceshelper.init(activity, "sydedex_sdk_message");

        MyWindowManager.init(activity);
        ServiceManager.init(activity);
        SensorManagerHelper.init(activity);
        SensorManagerHelper.getInstance().start();

        synchronizationAccount();

        // The floating ball starts at half the screen height; on a 1920-pixel-high screen its Y is
        // 960.
        SdkConfig.setBallY(ScreenTool.getScreenHeight(activity) / 2);


        // 检查必要权限，缺少时先去请求权限
        if (!PermissionTool.checkPermission(activity, NECESSARY_PERMISSION)) {
            SydeDexSdkLogHelper.d("application has no necessary permission...\n go request permission");
            // init stops here and resumes only when the host forwards the permission result to
            // onRequestPermissionsResult.
            PermissionTool.requestEasyPermissions(activity, REQUEST_PERMISSION_CODE, NECESSARY_PERMISSION);
            return;
        }
        // If either URL is empty, the bundled XML is parsed first; otherwise the server map
        // request starts directly.
        if (TextUtils.isEmpty(SdkUrlBean.getMainUrl()) || TextUtils.isEmpty(SdkUrlBean.getSdk_box())) {
            initUrl(activity);
        } else {
            doInit(activity);
        }
    }

    /**
     * The parse is posted to a Handler bound to the calling thread's Looper, so it runs on a later
     * pass of that thread and init returns before any URL is known.
     */
    static private void initUrl(final Activity activity) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AssetManager assetManager = activity.getResources().getAssets();
                try {
                    // A missing asset throws IOException, which is caught below and reported
                    // through onInitFailed.
                    InputStream xml = assetManager.open("SdkBoxZTConfig.xml");
                    //创建pull解析器对象
                    XmlPullParser parser = Xml.newPullParser();
                    //为pull解析器设置要解析的xml数据
                    parser.setInput(xml, "UTF-8");
                    //操作xml文件的解析过程
                    List<SdkBoxBean> lits = null;
                    SdkBoxBean bean = null;
                    StringBuilder builder = new StringBuilder();


                    // Walks the pull events one at a time. Each sdkbox start tag opens a bean
                    // whose id is its first attribute. sdk and box text is kept only while a bean
                    // is open, and the closing sdkbox tag adds the bean to the list.
                    while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                        if (parser.getEventType() == XmlPullParser.START_DOCUMENT) {
                            lits = new ArrayList<SdkBoxBean>();

                        } else if (parser.getEventType() == XmlPullParser.START_TAG) {

                            if ("sdkbox".equals(parser.getName())) {
                                bean = new SdkBoxBean();
                                bean.setId(parser.getAttributeValue(0));
                            }
                            if (bean != null) {

                                if ("sdk".equals(parser.getName())) {
                                    // nextText leaves the parser on the sdk end tag, so the
                                    // parser.next() at the loop's end moves past it rather than
                                    // skipping a sibling.
                                    bean.setSdk(parser.nextText());
                                } else if ("box".equals(parser.getName())) {
                                    bean.setBox(parser.nextText());
                                }

                            }
                        } else if (parser.getEventType() == XmlPullParser.END_TAG) {
                            if ("sdkbox".equals(parser.getName())) {
                                lits.add(bean);
                                // Clearing the bean keeps sdk or box tags outside any sdkbox from
                                // being written into the previous entry.
                                bean = null;
                            }
                        }
                        parser.next();
                    }


                    if (lits != null && lits.size() > 0) {
                        for (int i = 0; i < lits.size(); i++) {
                            builder.append(lits.get(i).getId() + "\b\b");
                            builder.append(lits.get(i).getSdk() + "\b\b");
                            builder.append(lits.get(i).getBox() + "\b\b");
                            builder.append("\n");
                        }
                    }

                    xml.close();
                    if (lits.isEmpty()) {
                        CallbackManager.getInitCallback().onInitFailed("SdkBoxZTConfig.xml has no sdkbox");
                        return;
                    }
                    // Only the first sdkbox entry is used; its sdk value becomes both the main URL
                    // and the main URL text.
                    SdkUrlBean.setMainUrl(lits.get(0).getSdk());
                    SdkUrlBean.setMainUrl_text(lits.get(0).getSdk());
                    SdkUrlBean.setSdk_box(lits.get(0).getBox());
                    // doInit runs on the Handler's thread, after the URLs above are set.
                    doInit(activity);
                } catch (IOException e) {
                    e.printStackTrace();
                    CallbackManager.getInitCallback().onInitFailed(e.toString());
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    CallbackManager.getInitCallback().onInitFailed(e.toString());
                }

            }
        });
    }


    /**
     * When already logged in, it returns without touching or calling the given callback.
     */
    static final void login(@NonNull Activity activity, LoginCallback callback) {
        if (SdkConfig.isLogged()) {
            SydeDexSdkLogHelper.d("sdk is logged...");
            return;
        }
        CallbackManager.setLoginCallback(callback);
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * The callback is invoked directly, so it must not be null. The SDK activities are finished by
     * class name before the caller is told.
     */
    static final void logout(LogoutCallback callback) {
        MyWindowManager.hideBall();
        MyWindowManager.hideMainView();
        MyWindowManager.hideLabel();
        SdkConfig.setLogged(false);
        ActivityManager.finishActivity("com.sydedex.sdk.activity.LoginActivity");
        ActivityManager.finishActivity("com.sydedex.sdk.activity.PayActivity");
        callback.onLogout();
    }

    static final void submitExtraData(RoleInfo roleInfo) {
        HttpManager.reportData(roleInfo);
    }

    static final void registerSdkLogoutListener(OnSdkLogoutListener listener) {
        CallbackManager.setSdkLogoutListener(listener);
    }

    /**
     * The params are kept in the repository before PayActivity starts; when not logged in, nothing
     * is stored and the callback is never called.
     */
    static final void pay(@NonNull Activity activity, PayParams params, PayCallback callback) {
        if (!SdkConfig.isLogged()) {
            SydeDexSdkLogHelper.d("sdk is not login...");
            return;
        }
        CallbackManager.setPayCallback(callback);
        SydeDexSdkRepository.getInstance().setPayParams(params);
        activity.startActivity(new Intent(activity, PayActivity.class));
    }


    /**
     * Only REQUEST_PERMISSION_CODE is handled. If the permissions are still missing they are
     * requested again, so each denial leads to another request.
     */
    static final void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE:
                if (!PermissionTool.checkPermission(activity, permissions)) {
                    PermissionTool.requestEasyPermissions(activity, REQUEST_PERMISSION_CODE, NECESSARY_PERMISSION);
                    return;
                }
                // Same choice as in init: parse the asset XML when a URL is missing, otherwise go
                // straight to doInit.
                if (TextUtils.isEmpty(SdkUrlBean.getMainUrl()) || TextUtils.isEmpty(SdkUrlBean.getSdk_box())) {
                    initUrl(activity);
                } else {
                    doInit(activity);
                }

                break;
        }
    }

    /**
     * Resets every SdkConfig flag, including initialized and logged, so a later init starts from a
     * clean state.
     */
    static final void onDestroy() {
        SydeDexSdkLogHelper.d("onDestroy");

        SydeDexSdkRepository.getInstance().destroy();
        MyWindowManager.destroy();
        if (SdkConfig.getWebView() != null) {
            // The WebView is destroyed before its reference is cleared; after setWebView(null)
            // there would be no handle left to destroy.
            SdkConfig.getWebView().destroy();
        }
        SdkConfig.setWebView(null);

        SdkConfig.setShowingLabel(false);
        SdkConfig.setShowingBall(false);
        SdkConfig.setShowingMainView(false);
        SdkConfig.setInitialized(false);
        SdkConfig.setLogged(false);

        System.gc();
    }

    static final void onStop() {
        // Floating windows exist only in a logged-in session, so there is nothing to drop
        // otherwise.
        if (!SdkConfig.isLogged()) return;
        MyWindowManager.destroy();
    }

    static final void onRestart(Activity activity) {
        if (!SdkConfig.isLogged()) return;
        // The window is rebuilt only when onStop's destroy left it uninitialized. The ball returns
        // to its stored position, or else the main view is shown; the label is not restored here.
        if (!SdkConfig.isWindowManageInitialized()) {
            MyWindowManager.init(activity);
            if (SdkConfig.isShowingBall()) {
                MyWindowManager.showBall(SdkConfig.getBallX(), SdkConfig.getBallY());
            } else if (SdkConfig.isShowingMainView()) {
                MyWindowManager.showMainView();
            }
        }
    }

    static void doInit(Activity activity) {//传入设备信息
        SydeDexSdkRepository.getInstance().setAndroidId(AppTool.getAndroidId(activity));
        SydeDexSdkRepository.getInstance().setImei(AppTool.getImei(activity));
        // The IMEI value also serves as the machine code.
        SydeDexSdkRepository.getInstance().setMachineCode(AppTool.getImei(activity));
        SydeDexSdkRepository.getInstance().setMaker(AppTool.getDeviceName());
        SydeDexSdkRepository.getInstance().setMobileModel(AppTool.getDeviceModel());
        SydeDexSdkRepository.getInstance().setVersionName(AppTool.getVersionName(activity));

        // Starts the URL map request; MapResult carries the flow on to the init request.
        HttpManager.map(new MapResult(activity));

    }

    static void synchronizationAccount() {
        BeanTool.synchronizationAccount();
    }

    /**
     * One instance is reused for every retry via HttpManager.map(this), so the request counter
     * persists across attempts.
     */
    static class MapResult implements HttpRequsetCallback {
        int request = 0;
        private Activity activity;

        public MapResult(Activity activity) {

            this.activity = activity;
        }

        @Override
        public void onSuccess(int code, ResultItem resultItem) {
            request++;

            // 结果无效时重试，最多 MAX_QUEST 次
            if ((resultItem == null || 1 != resultItem.getIntValue("status")) && request < MAX_QUEST) {
                HttpManager.map(this);
                return;
            }
            // The counter is cleared so a reused instance starts counting afresh.
            request = 0;
            // Still no valid map after MAX_QUEST tries: go on as after MAX_QUEST errors.
            if (resultItem == null || 1 != resultItem.getIntValue("status")) {
                HttpManager.doInit(new InitResult(activity), BeanTool.getExtFormMetaInf(activity));
                return;
            }
            ResultItem data = resultItem.getItem("data");

            SdkUrlBean.setDoInit(data.getString("USER_INIT"));
            SdkUrlBean.setLoginEnterUrl(data.getString("H5_LOGIN_MOBILE"));
            SdkUrlBean.setMainUrl(data.getString("H5_USER_CENTER"));

            SdkUrlBean.setHeartBeat(data.getString("HEART_BEAT"));
            SdkUrlBean.setPayEnterUrl(data.getString("H5_MOBILE_PAY"));

            // Keys are read exactly as the server names them.
            SdkUrlBean.setMainUrl_text(data.getString("DOAMIN"));
            SdkUrlBean.setQueryOrderUrl(data.getString("PAY_QUERY"));
            SdkUrlBean.setSubmitExtra(data.getString("REPORT_DATA"));
            SdkUrlBean.setSdkIcon(data.getString("SDK_ICON"));
            SdkUrlBean.setSdkLeftIcon(data.getString("ICON_LEFT_LABEL"));
            SdkUrlBean.setSdkRightIcon(data.getString("ICON_RIGHT_LABEL"));

            // Each icon is downloaded into the cache directory only when a file name can be taken
            // from its URL, and the path is stored once the download succeeds.
            String name = BeanTool.getNameFormUrl(SdkUrlBean.getSdkIcon());
            if (!TextUtils.isEmpty(name)) {
                HttpTool.downloadImage(SdkUrlBean.getSdkIcon(), activity.getCacheDir().getPath(), name, new OnDownloadCallback() {
                    @Override
                    public void onDownloadSucceed(String cachePath) {
                        SdkConfig.setBallPath(cachePath);
                    }
                });
            }
            name = BeanTool.getNameFormUrl(SdkUrlBean.getSdkLeftIcon());
            if (!TextUtils.isEmpty(name)) {
                HttpTool.downloadImage(SdkUrlBean.getSdkLeftIcon(), activity.getCacheDir().getPath(), name, new OnDownloadCallback() {
                    @Override
                    public void onDownloadSucceed(String cachePath) {
                        SdkConfig.setLeftLabelPath(cachePath);
                    }
                });
            }
            name = BeanTool.getNameFormUrl(SdkUrlBean.getSdkRightIcon());
            if (!TextUtils.isEmpty(name)) {
                HttpTool.downloadImage(SdkUrlBean.getSdkRightIcon(), activity.getCacheDir().getPath(), name, new OnDownloadCallback() {
                    @Override
                    public void onDownloadSucceed(String cachePath) {
                        SdkConfig.setRightLabelPath(cachePath);
                    }
                });
            }

            // The init request goes out with extra values read from META-INF.
            HttpManager.doInit(new InitResult(activity), BeanTool.getExtFormMetaInf(activity));
        }

        @Override
        public void onError(int code, String msg) {
            // A transport error counts toward the same limit as an invalid map result. After the
            // fifth, it goes on to init without map data.
            request++;
            if (request < MAX_QUEST) {
                HttpManager.map(this);
                return;
            }
            request = 0;
            HttpManager.doInit(new InitResult(activity), BeanTool.getExtFormMetaInf(activity));
        }
    }

    /**
     * onSuccess never retries; only onError re-sends the init request, using this same instance.
     */
    static class InitResult implements HttpRequsetCallback {
        int request = 0;
        private Activity activity;

        public InitResult(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(int code, ResultItem resultItem) {
            request = 0;
            // A status other than 1 ends init with the server's msg passed to onInitFailed.
            if (1 != resultItem.getIntValue("status")) {
                CallbackManager.getInitCallback().onInitFailed(resultItem.getString("msg"));
                return;
            }
            // The SDK is marked initialized before the data fields are read.
            SdkConfig.setInitialized(true);

            ResultItem data = resultItem.getItem("data");
            SdkUrlBean.setAppDownloadUrl(data.getString("box_url"));

            // 服务端未返回渠道时从本地配置读取
            String channel = data.getString("channel");
            // A channel from the server takes priority over the one read from the local
            // configuration.
            if (TextUtils.isEmpty(channel)) {
                channel = BeanTool.getChannelFormXml(activity);
            }
            SydeDexSdkLogHelper.d("channel is " + channel);
            SydeDexSdkRepository.getInstance().setChannel(channel);

            boolean displayBuoy = data.getBooleanValue("isdisplay_buoy", 1);
            SydeDexSdkRepository.getInstance().setDisplayBuoy(displayBuoy);
            SydeDexSdkLogHelper.d((displayBuoy ? "显示" : "不显示") + "悬浮球");

            SydeDexSdkRepository.getInstance().setDisplayAd(data.getBooleanValue("isdisplay_ad", 1));

            SydeDexSdkRepository.getInstance().setRegisterEnabled(data.getBooleanValue("register_enabled", 1));
            SydeDexSdkRepository.getInstance().setPlatformMoneyEnabled(data.getBooleanValue("platform_money_enabled", 1));
            SydeDexSdkRepository.getInstance().setNameAuthEnabled(data.getBooleanValue("name_auth_enabled", 1));
            SydeDexSdkRepository.getInstance().setBindMobileEnabled(data.getBooleanValue("bind_mobile_enabled", 1));


            SydeDexSdkRepository.getInstance().setAdImageUrl(data.getString("ad_pic"));
            SydeDexSdkRepository.getInstance().setAdLinkUrl(data.getString("ad_url"));
            SydeDexSdkRepository.getInstance().setDiscount(data.getString("discount"));

            // Clears the first-boot flag once a status-1 init response has been received.
            Preferenceshelper.setFirstBoot(false);

            int updateType = data.getIntValue("update");
            // An update value of 0 means the init succeeded with no update.
            if (updateType == 0) {
                CallbackManager.getInitCallback().onInitSucceed();
                return;
            }
            // The key spelling is as the server sends it. A non-zero update with no URL still
            // counts as success.
            String apkUrl = data.getString("udpate_url");
            if (TextUtils.isEmpty(apkUrl)) {
                CallbackManager.getInitCallback().onInitSucceed();
                return;
            }
            // With an update URL, the update dialog is shown and onInitSucceed is not called on
            // this path.
            DialogManager.showUpdateDialog(activity, updateType, apkUrl);
        }

        @Override
        public void onError(int code, String msg) {
            // Each error re-sends the init request until the fifth error, which is reported with
            // the last message.
            request++;
            if (request < MAX_QUEST) {
                HttpManager.doInit(this, BeanTool.getExtFormMetaInf(activity));
                return;
            }
            request = 0;
            CallbackManager.getInitCallback().onInitFailed(msg);
        }
    }
}
