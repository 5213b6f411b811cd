/*
 * Shows a web page reached through the /app/webview route, with its URL and optional title taken
 * from intent extras. onCreate sets up the toolbar before initWebView, because initWebView sets or
 * hides the title view that the toolbar step looks up. finish tears the WebView down before the
 * activity closes.
 */
package com.talvetra.wowox.webview;

import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.framework.base.BaseActivity;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.wowox.R;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/app/webview")
public class WebviewActivity extends BaseActivity {

    private WebView webView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initToolbar6();
        initWebView();
    }

    private void initToolbar6() {
        // The back button and title view come from the im module's R class and the next button
        // from this app's R; back simply finishes the activity.
        getViewById(com.talvetra.momo.im.R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        titleView = (TextView) getViewById(com.talvetra.momo.im.R.id.toolbarTitle);
        getViewById(R.id.toolbarNext).setVisibility(View.GONE);
    }

    @Override
    public AssetManager getAssets() {
        // Returns the asset manager of this activity's Resources instead of relying on the default
        // lookup.
        return getResources().getAssets();
    }

    private void initWebView() {
        webView = (WebView) getViewById(R.id.web_view);
        final WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setUserAgentString(WowoAppHelper.getUserAgent());
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        // JavaScript and file access are turned off, DOM storage is on, zoom is disabled and mixed
        // content is always allowed.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setAllowFileAccess(false);
        enableThirdPartyCookies();

        // A missing or empty webview.url leaves the page blank, and an empty from_title hides the
        // toolbar title.
        if (getIntent() != null) {
            String url = getIntent().getStringExtra("webview.url");
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
                // After the load starts, VdsAgent is told of it when isRightClass confirms the
                // WebView type.
                if (VdsAgent.isRightClass("android/webkit/WebView", "loadUrl", "(Ljava/lang/String;)V",
                        "android/webkit/WebView")) {
                    VdsAgent.loadUrl((View) webView, url);
                }
            }
            String fromTitle = getIntent().getStringExtra("from_title");
            if (TextUtils.isEmpty(fromTitle)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(fromTitle);
            }
        }

    }

    private void enableThirdPartyCookies() {
        // setAcceptThirdPartyCookies exists from API 21, so older devices keep the default cookie
        // policy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //webview开启第三方cookie
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
    }

    @Override
    public void finish() {
        // Any exception during teardown is swallowed so that super.finish always runs. The WebView
        // is hidden and detached from its clients before destroy, and then every child of the
        // decor view is removed.
        try {
            webView.setVisibility(View.GONE);//立即自动隐藏web视图
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            if (VdsAgent.isRightClass("android/webkit/WebView", "setWebChromeClient",
                    "(Landroid/webkit/WebChromeClient;)V", "android/webkit/WebView")) {
                VdsAgent.setWebChromeClient(webView, null);
            }
            webView.destroy();//销毁web视图
            ViewGroup decorViewGroup = (ViewGroup) getWindow().getDecorView();
            decorViewGroup.removeAllViews();//移除所有的子view
        } catch (Exception e) {
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
