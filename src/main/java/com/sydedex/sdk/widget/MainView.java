/*
 * Shows the SDK's main web page full-screen in a WebView, and swaps in a retry screen when loading
 * fails. The constructor builds the JavaScript bridge, the WebView and the error screen.
 * showView() then builds the page address from repository values and loads it. The nested web
 * client shares the isError flag with the outer view. onPageStarted shows a loading dialog and
 * clears the flag, error callbacks set it, and onPageFinished reads it to attach either the
 * WebView or the error screen. Links to other origins are passed to the system, and the retry
 * button reloads the stored address, so showView must have run before a retry.
 */
package com.sydedex.sdk.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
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
import com.sydedex.sdk.helper.SydeDexSdkLogHelper;
import com.sydedex.sdk.manager.DialogManager;
import com.sydedex.sdk.progress.DialogUtils;
import com.sydedex.sdk.repository.MainViewJavascriptCallback;
import com.sydedex.sdk.repository.SydeDexSdkRepository;
import com.sydedex.sdk.tool.BeanTool;
import com.sydedex.sdk.tool.ScreenTool;

public class MainView extends FrameLayout {

    private WebView webView;
    private Activity activity;
    private String url;
    private MainViewJavascriptCallback javascriptCallback;
    private boolean isError = false;
    private RelativeLayout errorView;
    /**
     * Fixed id for the error message, so the retry button can be placed below it in the
     * RelativeLayout.
     */
    private int contentId = 10005;
    private int dp10;
    private WebSettings settings;
    /**
     * Reloads the address stored by showView; until showView has run, url is still null.
     */
    private View.OnClickListener retryClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            webView.loadUrl(url);
        }
    };
    private DialogUtils dialogUtils;
    /**
     * Eight values give the x and y radius of each of the four corners, in pixels, so every corner
     * is rounded by 10 px.
     */
    private float[] retryCornerRadii = new float[]{10, 10, 10, 10, 10, 10, 10, 10};

    public MainView(Activity context) {
        super(context);
        activity = context;
        init();
    }

    /**
     * The order matters: dp10 must be set before initErrorView sizes the retry button, and
     * javascriptCallback must exist before initWebView registers it.
     */
    protected void init() {
        SydeDexSdkLogHelper.d("url is " + url);
        javascriptCallback = new MainViewJavascriptCallback(activity);
        dp10 = ScreenTool.dipTopx(activity, 10);
        setBackgroundColor(Color.TRANSPARENT);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialogUtils = new DialogUtils(activity);
        initWebView();
        initErrorView();
    }

    /**
     * Each repository value is appended as returned, and coinEnable becomes 1 or 0. The stored url
     * is later the reference for same-origin checks and the retry target.
     */
    public void showView() {
        url = SdkUrlBean.getMainUrl()
                + "?appid=" + SydeDexSdkRepository.getInstance().getAppId()
                + "&appkey=" + SydeDexSdkRepository.getInstance().getAppKey()
                + "&uid=" + SydeDexSdkRepository.getInstance().getUid()
                + "&cuid=" + SydeDexSdkRepository.getInstance().getCUid()
                + "&channel=" + SydeDexSdkRepository.getInstance().getChannel()
                + "&machine_code=" + SydeDexSdkRepository.getInstance().getMachineCode()
                + "&coinEnable=" + (SydeDexSdkRepository.getInstance().isPlatformMoneyEnabled() ? 1 : 0);
        webView.loadUrl(url);
    }

    /**
     * Called from the constructor, so webView is still null and a new WebView is created from the
     * application context and stored in SdkConfig.
     */
    private void initWebView() {
        if (webView == null) {
            webView = new WebView(activity.getApplicationContext());
            SdkConfig.setWebView(webView);
        } else
            webView = SdkConfig.getWebView();
        // Clearing the cache and history, together with LOAD_NO_CACHE below, makes each load fetch
        // the page from the network.
        webView.clearCache(true);
        webView.clearHistory();
        settings = webView.getSettings();
        //支持JavaScript
        settings.setJavaScriptEnabled(true);
        //允许弹出Javascript开启的窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setAllowContentAccess(true);
        //不做缓存
        settings.setAppCacheEnabled(false);
        //添加交互接口类
        webView.addJavascriptInterface(javascriptCallback, "Android");
        webView.setWebViewClient(new CustomerWebClient());
        // Closes the loading dialog as soon as progress hits 100, which can happen before
        // onPageFinished.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    if (dialogUtils != null) {
                        dialogUtils.dismissLoading();
                    }
                }
            }
        });
        webView.requestFocus(View.FOCUS_DOWN);
    }

    /**
     * Builds a white full-size screen with a centred message and a retry button below it. The
     * screen is attached only by showWebError.
     */
    private void initErrorView() {
        errorView = new RelativeLayout(activity);
        errorView.setBackgroundColor(Color.WHITE);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        errorView.setLayoutParams(layoutParams);
        TextView content = new TextView(activity);
        content.setId(contentId);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        content.setTextColor(Color.BLACK);
        content.setText("页面加载错误,请重试...");
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.setLayoutParams(contentParams);
        errorView.addView(content);
        TextView reset = new TextView(activity);
        reset.setText("重新加载");
        reset.setTextColor(Color.BLACK);
        reset.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(retryCornerRadii);
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setStroke(3, Color.BLACK);
        // The outlined, rounded drawable is used only above API 16; older versions get a plain
        // blue background.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
            reset.setBackground(gradientDrawable);
        else
            reset.setBackgroundColor(Color.BLUE);
        // With dp10 = 30 px (density 3), the button gets 60 px horizontal and 10 px vertical
        // padding.
        reset.setPadding(dp10 * 2, dp10 / 3, dp10 * 2, dp10 / 3);
        RelativeLayout.LayoutParams resetParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        resetParams.topMargin = dp10;
        resetParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        resetParams.addRule(RelativeLayout.BELOW, contentId);
        reset.setLayoutParams(resetParams);
        errorView.addView(reset);
        reset.setOnClickListener(retryClickListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Detaches only the WebView, so an error screen that is showing stays attached.
     */
    public void hide() {
        removeView(webView);
    }

    /**
     * Both shouldOverrideUrlLoading overloads return true in every branch, so the WebView never
     * follows a link on its own. Same-origin links are reloaded through loadUrl, and other links
     * go to the system.
     */
    private class CustomerWebClient extends WebViewClient {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = String.valueOf(request.getUrl());
            // 不是用户中心本站的页面就用系统方式打开，本站页面才在带有JS接口的WebView里加载
            if (!BeanTool.isSameOrigin(url, MainView.this.url)) {
                try {
                    // If no app handles the address, the exception is caught and the navigation is
                    // still consumed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        /**
         * The pre-Lollipop form of the same link rule, taking the address as a string.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 不是用户中心本站的页面就用系统方式打开，本站页面才在带有JS接口的WebView里加载
            if (!BeanTool.isSameOrigin(url, MainView.this.url)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        /**
         * The load is cancelled on any certificate error and treated as a failed page; the error
         * screen appears once onPageFinished runs.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            if (dialogUtils != null) {
                dialogUtils.dismissLoading();
            }
            handler.cancel();
            isError = true;
            // Builds a fresh error screen each time, which showWebError attaches later.
            initErrorView();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (dialogUtils != null) {
                dialogUtils.dismissLoading();
            }
            isError = true;
            initErrorView();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // A failed image or other sub-resource leaves the page shown.
            if (!request.isForMainFrame())
                return;
            if (dialogUtils != null)
                dialogUtils.dismissLoading();
            isError = true;
            initErrorView();
        }

        /**
         * Closes both the local dialog and the DialogManager one, then uses the flag left by this
         * load's callbacks to choose what to attach.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (dialogUtils != null) {
                dialogUtils.dismissLoading();
            }
            DialogManager.dismissLoading();
            if (!isError) {
                showWebView();
            } else if (isError) {
                showWebError();
            }
        }

        /**
         * Runs before any error callback of this load, so resetting isError here lets only this
         * load's errors decide what onPageFinished shows.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            //loading框
            if (dialogUtils != null) {
                dialogUtils.showLoadingWithLabel("正在加载...", true);
            }
            // Removes the previously shown error screen so it is gone while the new load runs.
            if (isError) {
                removeAllViews();
            }
            isError = false;
        }
    }

    /**
     * 显示WebView加载错误
     */
    private void showWebError() {
        // Replaces every child with the error screen, so the WebView is detached but kept for a
        // retry.
        if (dialogUtils != null) {
            dialogUtils.dismissLoading();
        }
        removeAllViews();
        addView(errorView);
    }

    /**
     * 显示webView
     */
    private void showWebView() {
        // Replaces every child, including an error screen, with the WebView.
        if (dialogUtils != null) {
            dialogUtils.dismissLoading();
        }
        removeAllViews();
        addView(webView);
    }
}
