/*
 * Hosts the login web page in a full-screen portrait activity and switches its single white frame
 * between the WebView and a locally built error screen. initWebView sets up the WebView, exposes
 * the repository singleton to page scripts as "Android", and loads the entry URL once initUrl has
 * appended the app and device parameters. CustomerWebClient keeps same-origin links inside the
 * WebView and hands other links to the system. Its error callbacks set isError, and onPageFinished
 * reads the flag to pick the view to show. The loading dialog opens in onPageStarted and closes
 * when progress reaches 100, when the page finishes, or when an error arrives.
 */
package com.sydedex.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydedex.sdk.bean.SdkUrlBean;
import com.sydedex.sdk.config.SdkConfig;
import com.sydedex.sdk.manager.ActivityManager;
import com.sydedex.sdk.manager.DialogManager;
import com.sydedex.sdk.progress.DialogUtils;
import com.sydedex.sdk.repository.SydeDexSdkRepository;
import com.sydedex.sdk.tool.BeanTool;
import com.sydedex.sdk.tool.ScreenTool;

public class LoginActivity extends Activity implements SydeDexSdkRepository.CutScreenCallback {
    /**
     * Starts as the bare entry address and gains its query string once, in initUrl; retry and the
     * same-origin check both use the full value.
     */
    private String url;
    /**
     * Eight values give the x and y radius for each of the four corners, so every corner of the
     * retry button is rounded by 10 px.
     */
    private float[] retryCornerRadii = {10,10,10,10,10,10,10,10};
    private RelativeLayout errorView;
    private FrameLayout frameLayout;
    private WebView webView;
    private WebSettings settings;
    private int dp10;
    private DialogUtils dialogUtils;
    /**
     * Any main-frame load error sets this, onPageFinished reads it to choose a view, and
     * onPageStarted clears it, so each load is judged on its own.
     */
    private boolean isError = false;
    /**
     * The fixed id lets the retry button be placed with RelativeLayout.BELOW this message.
     */
    private int contentId = 10003;
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reloads the full URL with its query string; onPageStarted then takes down the error
            // screen and resets isError.
            webView.loadUrl(url);
        }
    };

    public LoginActivity(){
        // At this point url holds only the base address; the query parameters are appended later,
        // in initUrl.
        url = SdkUrlBean.getLoginEnterUrl();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityManager.addActivity(this);
        // The window feature and flags are set before super.onCreate and setContentView, because a
        // window feature can't be requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
        dp10 = ScreenTool.dipTopx(this, 10);
        frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(Color.WHITE);
        // The root is sized to the measured screen size in pixels rather than to match_parent.
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(
                ScreenTool.getScreenWidth(this), ScreenTool.getScreenHeight(this));
        frameLayout.setLayoutParams(rootParams);
        setContentView(frameLayout);
        dialogUtils = new DialogUtils(this);
        initWebView();
        initErrorView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(){
        // webView is still null when onCreate runs, so a new WebView on the application context is
        // made and stored in SdkConfig; the else branch reuses the stored one.
        if (webView == null){
            webView = new WebView(getApplicationContext());
            SdkConfig.setWebView(webView);
        }else{
            webView = SdkConfig.getWebView();
        }
        // Clearing the cache and history here, together with LOAD_NO_CACHE below, makes each setup
        // fetch the login page from the network.
        webView.clearCache(true);
        webView.clearHistory();
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, new Paint());
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用网络缓存，只从网络上取数据
        settings.setBuiltInZoomControls(false); //Zoom
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);//自适应屏幕
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true); // 设置可以访问文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false); //不让JS通过文件URL去访问其它的文件
            settings.setAllowUniversalAccessFromFileURLs(false); // 不让文件URL中的JS获取其它的源，包括http、https源
        }
        settings.setAllowContentAccess(true);
        settings.setAppCacheEnabled(true);
        // The same singleton becomes the screenshot callback's owner and the page's bridge, so a
        // page script can lead to onCutScreen on this activity.
        SydeDexSdkRepository repository = SydeDexSdkRepository.getInstance();
        repository.setCutScreenCallback(this);
        webView.addJavascriptInterface(repository,"Android");
        webView.setWebViewClient(new CustomerWebClient());
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100 && dialogUtils != null){
                    dialogUtils.dismissLoading();
                }
            }
        });
        // The parameters have to be appended before loadUrl; the first request sends the full
        // query.
        initUrl(repository);
        webView.loadUrl(url);
    }

    private void initUrl(SydeDexSdkRepository repository){
        // Only maker, mobileModel, adLinkUrl and adImageUrl go through Uri.encode; the other
        // values are appended as returned, and the booleans become the text true or false.
        url += "?" +
                "appId=" + repository.getAppId() +
                "&appKey=" + repository.getAppKey() +
                "&maker=" + Uri.encode(repository.getMaker()) +
                "&mobileModel=" + Uri.encode(repository.getMobileModel()) +
                "&machineCode=" + repository.getMachineCode() +
                "&versionName=" + repository.getVersionName() +
                "&androidId=" + repository.getAndroidId() +
                "&channel=" + repository.getChannel() +
                "&system=" + 1 + //andriod为1
                "&adLinkUrl=" + Uri.encode(repository.getAdLinkUrl()) +
                "&adImageUrl=" + Uri.encode(repository.getAdImageUrl()) +
                "&registerEnabled=" + repository.isRegisterEnabled() +
                "&nameAuthEnabled=" + repository.isNameAuthEnabled() +
                "&platformMoneyEnabled=" + repository.isPlatformMoneyEnabled() +
                "&bindMobileEnabled=" + repository.isBindMobileEnabled();
        // initUrl has just appended '?', so indexOf always finds it, and only the base address
        // goes to the log, leaving out the key and device ids.
        Log.d("TestUrl","url is " + url.substring(0, url.indexOf('?')));
    }

    private void initErrorView(){

        // Each load error calls this again, so errorView is replaced by a fresh layout, and
        // showWebError adds the newest one.
        errorView = new RelativeLayout(this);
        errorView.setBackgroundColor(Color.WHITE);
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        errorView.setLayoutParams(rootParams);

        TextView contentTv = new TextView(this);
        contentTv.setId(contentId);
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentTv.setTextColor(Color.BLACK);
        contentTv.setText("网络请求超时，请重试...");
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                ,RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentTv.setLayoutParams(contentParams);
        errorView.addView(contentTv);

        TextView retryTv = new TextView(this);
        retryTv.setText("重新加载");
        retryTv.setTextColor(Color.BLACK);
        retryTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadii(retryCornerRadii);
        backgroundDrawable.setColor(Color.WHITE);
        backgroundDrawable.setStroke(3,Color.BLACK);
        // Only API levels above JELLY_BEAN get the rounded, outlined drawable; lower levels get a
        // plain blue background.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            retryTv.setBackground(backgroundDrawable);
        }else{
            retryTv.setBackgroundColor(Color.BLUE);
        }
        // With a density of 2, dp10 is 20 px, which gives 40 px left and right and 6 px top and
        // bottom (20 / 3 in integer division).
        retryTv.setPadding(dp10 * 2,dp10 / 3,dp10 * 2, dp10 / 3);
        RelativeLayout.LayoutParams retryParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                ,RelativeLayout.LayoutParams.WRAP_CONTENT);
        retryParams.topMargin = dp10;
        retryParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        retryParams.addRule(RelativeLayout.BELOW,contentId);
        retryTv.setLayoutParams(retryParams);
        errorView.addView(retryTv);
        retryTv.setOnClickListener(retryClickListener);
    }

    @Override
    protected void onResume() {
        // The orientation request is made only when it differs, and it runs on every resume.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Turns script back on after onStop turned it off, so page scripts and bridge calls stop
        // while the activity is not visible.
        if (settings != null){
            settings.setJavaScriptEnabled(true);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (settings != null){
            settings.setJavaScriptEnabled(false);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Detaches the WebView and the error screen before the activity is unregistered from
        // ActivityManager.
        if (frameLayout != null){
            frameLayout.removeAllViews();
        }
        ActivityManager.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
       // super is not called, so the back key moves the WebView back a page and never finishes
       // this activity from here.
       if (webView != null){
           webView.goBack();//返回前一个页面
       }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onCutScreen() {
        // The bridge call can arrive off the UI thread, so the capture of frameLayout is posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BeanTool.cutScreen(LoginActivity.this, frameLayout);
            }
        });
    }


    private void showWebError(){
        if (dialogUtils != null){
            dialogUtils.dismissLoading();
        }
        // Clearing the frame first leaves only one of the two screens in it at a time; showWebView
        // follows the same order.
        removeAllViews();
        frameLayout.addView(errorView);
    }

    private void showWebView(){
        if (dialogUtils != null){
            dialogUtils.dismissLoading();
        }
        removeAllViews();
        frameLayout.addView(webView);
    }

    private void removeAllViews(){
        if (frameLayout != null){
            frameLayout.removeAllViews();
        }
    }

    /**
     * Routes navigation and turns the results of each load into the isError flag.
     */
    private class CustomerWebClient extends WebViewClient {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = String.valueOf(request.getUrl());
            // Only the login site's own pages load here, where the bridge is; other links go to
            // the system.
            if (BeanTool.isSameOrigin(url, LoginActivity.this.url)){
                // Both branches return true, so the WebView never handles a navigation by itself:
                // it loads only what this method passes to loadUrl.
                view.loadUrl(url);
            }else{
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (BeanTool.isSameOrigin(url, LoginActivity.this.url)){
                view.loadUrl(url);
            }else{
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            if (dialogUtils != null){
                dialogUtils.dismissLoading();
            }
            // Cancelling stops the load of the page with the bad certificate; the error screen
            // appears when onPageFinished follows.
            handler.cancel();
            isError = true;
            initErrorView();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (dialogUtils != null){
                dialogUtils.dismissLoading();
            }
            isError = true;
            // Older platforms report load errors through this overload; the page is treated as
            // failed.
            initErrorView();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // A failed image or other sub-resource leaves the page shown.
            if (!request.isForMainFrame()){
                return;
            }
            if (dialogUtils != null){
                dialogUtils.dismissLoading();
            }
            isError = true;
            initErrorView();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (dialogUtils != null){
                dialogUtils.dismissLoading();
            }
            DialogManager.dismissLoading();
            // Both the local and the global loading dialogs are closed before isError picks the
            // screen.
            if (!isError){
                showWebView();
            }else if (isError){
                showWebError();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (dialogUtils != null){
                dialogUtils.showLoadingWithLabel("正在加载...",true);
            }
            // After a failed load the error screen is removed, leaving the white frame empty; the
            // WebView is added only when this page finishes.
            if (isError){
                removeAllViews();
            }
            isError = false;
        }
    }
}
