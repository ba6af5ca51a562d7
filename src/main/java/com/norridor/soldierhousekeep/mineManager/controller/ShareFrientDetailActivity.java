/*
 * Invite screen that loads a server registration page for the logged-in user into a WebView. It
 * passes the login name as the code query value together with type=1. It then turns on JavaScript
 * and, on Lollipop and later, refuses mixed HTTP content.
 */
package com.norridor.soldierhousekeep.mineManager.controller;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 邀请好友分享界面
 */
@ContentView(R.layout.activity_share_details)
public class ShareFrientDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.share_friends_web)
    private WebView share_friends_web;
    private WebSettings webSettings;
    @Override
    public void initView(String Tittle) {
        super.initView("邀请好友");
        // With a login name of 13800000000, the request ends in /Reg/Index?code=13800000000&type=1
        // after APP_SERVER_NAME.
        share_friends_web.loadUrl(BaseHuiApp.APP_SERVER_NAME+"/Reg/Index?code=" + commonPreferences.getUserLoginName() + "&type=1");
        webSettings=share_friends_web.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);//https页面不加载http内容
        }
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    public void onClick(View v) {

    }
}
