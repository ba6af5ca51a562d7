/*
 * Picks the web page to show from the "Tittle" intent extra and loads it through showWebViews from
 * the base web activity. The title is also passed up as the screen header, but several branches
 * overwrite the header with the "Name" extra. Each branch builds the URL from a server base in
 * BaseHuiApp, a path from CommonUrl, or a URL passed in the intent. Any title not listed uses the
 * default branch, which appends the "WebUrl" extra to the web server base.
 */
package com.norridor.soldierhousekeep.homeManager.controller;

import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.soldierhousekeep.BaseViewManager.BaseWebContentActivity;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_web_content)
public class WebContentActivity extends BaseWebContentActivity {

    private String webUrl = "";

    @Override
    public void initView(String titleText) {
        String tittle = getIntent().getStringExtra("Tittle");
        String webId = getIntent().getStringExtra("WebId");
        super.initView(tittle);

        // The title is compared against exact fixed strings and the first match wins; if the
        // "Tittle" extra is missing, tittle is null and equals throws here.
        if (tittle.equals("隐私协议")) {
            // 隐私协议
            webUrl = BaseHuiApp.APP_SERVER_WEB_URL + "yinsi.html";

        } else if (tittle.equals("用户协议")) {
            // 用户协议
            webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.requestUserAgreementUrl;

        } else if (tittle.equals("商户协议")) {
            // 商户协议
            webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.requestShopAgreementUrl;

        } else if (tittle.equals("积分规则")) {
            // 积分规则
            webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.requestScoreRuleUrl;

        } else if (tittle.equals("签到奖励")) {
            // 签到奖励
            webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.requestSignInRewardUrl;

        } else if (tittle.equals("消息详情")) {
            //消息详情
            webUrl = BaseHuiApp.APP_SERVER_URL+CommonUrl.noticeWebDetailUrl+ "id=" + getIntent().getStringExtra("WebUrl")
                    + "&userid=" + commonPreferences.getUserId();

        } else if (tittle.equals("资讯详情")) {
            //资讯详情
            webUrl=BaseHuiApp.APP_SERVER_SUO_URL+"/App_Web/newscon.html?keyid="+webId;

        }else if (tittle.equals("店铺详情")) {
            //店铺详情
            webUrl = getIntent().getStringExtra("WebUrl");
        } else if (tittle.equals("广告详情")) {
            //广告详情
            tv_top_center.setText("");
            // The header shows the "Name" extra instead of the fixed title that was used to choose
            // this branch.
            tv_top_center.setText(getIntent().getStringExtra("Name"));
            webUrl=BaseHuiApp.APP_SERVER_WEB_URL + getIntent().getStringExtra("WebUrl");
        } else if (tittle.equals("外链地址")) {
            tv_top_center.setText("");
            tv_top_center.setText(getIntent().getStringExtra("Name"));
            webUrl= getIntent().getStringExtra("WebUrl");
        } else if (tittle.equals("邀请好友")) {
            // The invite URL adds the stored card id and openid from preferences as query
            // parameters.
            tv_top_center.setText(tittle);
            webUrl= BaseHuiApp.APP_SERVER_SUO_URL + "/App_Web/fenxiang.html?card_id="+commonPreferences.getUserCardId()+"&openid="+
                    commonPreferences.getUserOpenId();

        } else {
            // The fallback treats "WebUrl" as a path relative to the web server base.
            webUrl = BaseHuiApp.APP_SERVER_WEB_URL + getIntent().getStringExtra("WebUrl");
        }
        showWebViews(webUrl);
    }

}
