/*
 * Shows the pay page in a WebView whose scripts reach the shared repository under the name
 * Android, with appId, channel and uid in the query string. The activity registers with
 * ActivityManager on create and removes itself on destroy, and it hands its WebView to SdkConfig
 * so other code can reach it.
 */
package com.sydedex.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.sydedex.sdk.bean.SdkUrlBean;
import com.sydedex.sdk.config.SdkConfig;
import com.sydedex.sdk.manager.ActivityManager;
import com.sydedex.sdk.repository.SydeDexSdkRepository;

/**
 * The pay page: the server's pay web page, talking back through the repository ("Android").
 */
public class PayActivity extends Activity {

    private WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityManager.addActivity(this);
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        webView = new WebView(getApplicationContext());
        SdkConfig.setWebView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        SydeDexSdkRepository repository = SydeDexSdkRepository.getInstance();
        webView.addJavascriptInterface(repository, "Android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web pages stay here; other schemes (pay apps) go to the system.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Returning false lets the WebView load http and https pages itself.
                    return false;
                }
                try {
                    // Without an app for the scheme, startActivity throws and the failure is only
                    // logged; returning true still keeps the WebView from loading the link.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        frameLayout.addView(webView);
        setContentView(frameLayout);
        // The values are appended without URL encoding, so each must already be fit for a query
        // string.
        webView.loadUrl(SdkUrlBean.getPayEnterUrl()
                + "?appId=" + repository.getAppId()
                + "&channel=" + repository.getChannel()
                + "&uid=" + repository.getUid());
    }

    @Override
    protected void onDestroy() {
        ActivityManager.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back steps back in the page history instead of closing the activity.
        webView.goBack();
    }
}
