/*
 * Bridges a WebView's JavaScript to native actions for the SDK's main floating window: closing or
 * hiding it, logging out, launching a companion app, copying text and opening chat links. The
 * methods marked with @JavascriptInterface are the ones page script can call, and they share the
 * Activity for starting intents, showing toasts and getting system services. checkedApp is the
 * common gate before launching the companion app, and it falls back to a web page when the app
 * can't be launched. closeView decides from the repository's buoy preference whether the floating
 * ball comes back after the main view is hidden.
 */
package com.sydedex.sdk.repository;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.sydedex.sdk.bean.SdkUrlBean;
import com.sydedex.sdk.config.SdkConfig;
import com.sydedex.sdk.helper.SydeDexSdkLogHelper;
import com.sydedex.sdk.manager.CallbackManager;
import com.sydedex.sdk.manager.MyWindowManager;
import com.sydedex.sdk.tool.AppTool;

/**
 * <p>
 * 主窗口JS交互类
 */
public class MainViewJavascriptCallback {

    /**
     * Supplies the context for UI-thread posting, startActivity, toasts, package lookups and the
     * clipboard service.
     */
    private Activity activity;

    public MainViewJavascriptCallback(Activity activity) {
        this.activity = activity;
    }

    /**
     * The preference is cleared before closeView runs, so closeView reads false and does not show
     * the ball again.
     */
    @JavascriptInterface
    public void hideBall(){
        SydeDexSdkRepository.getInstance().setUserDisplayBuoy(false);
        closeView();
    }

    /**
     * Hides the main view directly rather than through closeView, so the ball is never reshown on
     * logout.
     */
    @JavascriptInterface
    public void logout() {
        SydeDexSdkLogHelper.d("logout...");
        SdkConfig.setLogged(false);
        CallbackManager.getSdkLogoutListener().onSdkLogout();
        MyWindowManager.hideMainView();
        SdkConfig.setShowLabel(true);
    }

    @JavascriptInterface
    public void finish() {
        closeView();
    }

    /**
     * Bridge calls arrive on a WebView background thread, so the launch work is posted to the UI
     * thread.
     */
    @JavascriptInterface
    public void openBox() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent boxIntent = checkedApp();

                // A null result means checkedApp has already opened a fallback page.
                if(boxIntent == null) return;

                activity.startActivity(boxIntent);
            }
        });
    }

    private void startBrowser() {
        Uri uri = Uri.parse(SdkUrlBean.getAppDownloadUrl());
        SydeDexSdkLogHelper.d("url = " + SdkUrlBean.getAppDownloadUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }


    /**
     * Unlike openBox, this runs on the calling bridge thread, and it replaces the launcher action
     * with the custom action "applyForRebate".
     */
    @JavascriptInterface
    public void applyForRebate() {

        Intent boxIntent = checkedApp();
        if(boxIntent == null)return;

        boxIntent.setAction("applyForRebate");
        activity.startActivity(boxIntent);
    }

    /**
     * Returns a launch intent only when the package named by getSdk_box is installed and has a
     * launch entry. Otherwise it opens the download URL when one is set, or shows a toast and
     * opens the fixed website when it is empty, and returns null in both fallback cases.
     */
    private Intent checkedApp() {
        String boxPackageName = SdkUrlBean.getSdk_box();
        if(!AppTool.checkApp(activity, boxPackageName)){
            if(TextUtils.isEmpty(SdkUrlBean.getAppDownloadUrl())){
                Toast.makeText(activity,"您还未安装盒子,请到官网下载安装...",Toast.LENGTH_SHORT).show();
                Uri uri = Uri.parse("https://www.box-site.example/index.html");
                SydeDexSdkLogHelper.d("url = https://www.box-site.example/index.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
                return null;
            }

            startBrowser();
            return null;
        }

        // An installed package can still have no launcher activity, which triggers the same
        // fallback as a missing app.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(boxPackageName);
        if(intent == null){
            if(TextUtils.isEmpty(SdkUrlBean.getAppDownloadUrl())){
                Toast.makeText(activity,"您还未安装盒子,请到官网下载安装...",Toast.LENGTH_SHORT).show();
                Uri uri = Uri.parse("https://www.box-site.example/index.html");
                SydeDexSdkLogHelper.d("url = https://www.box-site.example/index.html");
                Intent websiteIntent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(websiteIntent);
                return null;
            }

            startBrowser();
            return null;
        }
        // setFlags overwrites any flags already on the launch intent, leaving only NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @JavascriptInterface
    public void copyToClipboard(String text) {
        // Null or empty text leaves the clipboard unchanged.
        if (TextUtils.isEmpty(text)) return;
        ClipboardManager manager = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);

        // Newer releases get a labelled ClipData, and older ones use the plain setText call.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            ClipData textCd = ClipData.newPlainText("咕叽", text);
            manager.setPrimaryClip(textCd);
        } else {
            manager.setText(text);
        }
    }


    /**
     * Opens a chat with the given number when the checked package is installed. If it isn't, an
     * http or https url is opened in a browser, and anything else shows the toast.
     */
    @JavascriptInterface
    public void startQq(String qq, String url) {

        if (AppTool.checkApp(activity, "com.tencent.mobileqq")) {
            try {
                String ddUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ddUrl)));
            } catch (Exception e) {
                Toast.makeText(activity, "请检查是否安装了QQ客户端", Toast.LENGTH_SHORT).show();
            }

        } else if (isWebUrl(url)) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "请检查是否安装了QQ客户端", Toast.LENGTH_SHORT).show();
        }
    }


    private static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }


    @JavascriptInterface
    public void startQQGroup(String groupCode) {
        if (TextUtils.isEmpty(groupCode)) {
            return;
        }
        Intent intent = new Intent();
        // groupCode is appended unencoded at the end of an already percent-encoded query.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + groupCode));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, "请检查是否安装了QQ客户端", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shared by hideBall and finish, and it reshows the ball at the saved coordinates only while
     * the buoy preference is true.
     */
    public void closeView() {
        MyWindowManager.hideMainView();
        if(SydeDexSdkRepository.getInstance().isUserDisplayBuoy()){
            MyWindowManager.showBall(SdkConfig.getBallX(), SdkConfig.getBallY());
        }
    }
}
