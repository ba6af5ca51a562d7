/*
 * Base activity that shows one web page in an injected WebView, with an empty-state view when
 * there is no address. A subclass calls showWebViews, which sets up JavaScript, storage, caching
 * and the page clients before loading; every later link loads in the same view. Page scripts can
 * call gotoNavigation through the bridge. It acts only while the current page keeps the first
 * page's scheme and authority, and then runs the startNavigation hook on a new thread.
 */
package com.norridor.soldierhousekeep.BaseViewManager;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.soldierhousekeep.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 基类：WebView - 纯显示网页
 */

@ContentView(R.layout.layout_web_content)
public class BaseWebContentActivity<T> extends BaseActivity {

    private String webUrl = "";
    /**
     * Written on each page start and read from the JavaScript bridge thread, hence volatile.
     */
    private volatile String currentUrl = "";
    private WebSettings webSettings;    //Web设置类
    protected Bundle mSavedInstanceState;

    @ViewInject(R.id.llEmpty_bg)
    protected LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    protected TextView tvEmpty_bg;
    @ViewInject(R.id.web_frame_layout)
    protected FrameLayout web_frame_layout;
    @ViewInject(R.id.web_content)
    protected WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSavedInstanceState = savedInstanceState;
    }

    public void showWebViews(String urlPath) {

        // urlPath must be non-null; an empty string shows the placeholder and loads nothing.
        if (urlPath.equals("")) {

            llEmpty_bg.setVisibility(View.VISIBLE);
            return;
        }

        llEmpty_bg.setVisibility(View.GONE);
        initWebView(urlPath);
    }

    private void initWebView(String urlPath) {

        // webUrl stays fixed as the origin the bridge checks against, while currentUrl follows
        // navigation.
        webUrl = urlPath;
        currentUrl = urlPath;
        web_view.setScrollContainer(false);
        web_view.setVerticalScrollBarEnabled(true);
        web_view.setHorizontalScrollBarEnabled(false);

        webSettings = web_view.getSettings();
        webSettings.setDomStorageEnabled(true);
        // Every load goes to the network, ignoring cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //https页面不加载http内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //支持js
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach JsInterface under the name AndroidWebView.
        web_view.addJavascriptInterface(new JsInterface(), "AndroidWebView");

        web_view.setWebViewClient(new TestWebViewClient());
        web_view.setWebChromeClient(new WebChromeClient());
        web_view.loadUrl(urlPath);
    }

    public void sendInfoToJs(View view) {

        // Below SDK 18 the call is made by loading a javascript: URL; newer versions use
        // evaluateJavascript and ignore the returned value.
        if (android.os.Build.VERSION.SDK_INT < 18) {
            web_view.loadUrl("javascript:callJS()");
        } else {
            web_view.evaluateJavascript("javascript:callJS()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Hidden and destroyed after the superclass teardown, then dropped so the activity no
        // longer holds it.
        web_view.setVisibility(View.GONE);
        web_view.destroy();
        web_view = null;
    }

    private class TestWebViewClient extends WebViewClient {

        public TestWebViewClient() {
            super();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            currentUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the link here keeps every link inside this WebView
            // instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Hides the placeholder again once any page finishes.
            llEmpty_bg.setVisibility(View.GONE);
            super.onPageFinished(webView, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    //定义js调用的方法
    public class JsInterface {

        @JavascriptInterface
        public void gotoNavigation(String status) {

            // Ignores the call unless the page now shown has the same scheme, ignoring case, and
            // the same encoded authority as the first page; an empty address on either side also
            // fails.
            if (!isLoadedOrigin(currentUrl)) {
                return;
            }
            new Thread() {
                @Override
                public void run() {
                    // startNavigation runs on this new thread, not the main thread, so overrides
                    // must post any view work.
                    startNavigation();
                }
            }.start();
        }
    }

    public void startNavigation() {
    }

    private boolean isLoadedOrigin(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(webUrl)) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri base = Uri.parse(webUrl);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme())
                && TextUtils.equals(page.getEncodedAuthority(), base.getEncodedAuthority());
    }

}
