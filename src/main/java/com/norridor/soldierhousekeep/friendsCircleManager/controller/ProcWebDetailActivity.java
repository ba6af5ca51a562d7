/*
 * Reads the requestUrl and requestTitle extras, puts the title in the base header, and loads the
 * server's base name joined to the relative URL, enabling JavaScript and, from API 21 on, refusing
 * mixed content.
 */
package com.norridor.soldierhousekeep.friendsCircleManager.controller;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.ToastUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

// Shows a server page, given by relative URL and title, in a WebView
@ContentView(R.layout.activity_news_details)
public class ProcWebDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.common_web_view)
    private WebView common_web_view;
    private WebSettings webSettings;

    @Override
    public void initView(String tag) {
        String requestUrl = getIntent().getStringExtra("requestUrl");
        String requestTitle = getIntent().getStringExtra("requestTitle");

        super.initView(requestTitle);

        // The toast is only a short notice; the page load does not wait for it.
        ToastUtils.showAnimToast("加载中...");
        common_web_view.loadUrl(BaseHuiApp.APP_SERVER_NAME + requestUrl);
        webSettings = common_web_view.getSettings();
        // setMixedContentMode only exists from API 21, so older devices skip this setting.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);//https页面不加载http内容
        }
        webSettings.setJavaScriptEnabled(true);//设置WebView属性，能够执行Javascript脚本
    }

    @Override
    public void onClick(View v) {
    }
}
