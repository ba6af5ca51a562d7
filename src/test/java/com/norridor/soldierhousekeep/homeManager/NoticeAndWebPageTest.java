/*
 * Robolectric tests of NoticeListActivity, with its unread tab (Status 0) and read tab (Status 1),
 * and of WebContentActivity's titled pages. Before each test the server's notice table is reset
 * from freshly loaded seed data, because these tests mark notices read and delete them. The notice
 * tests open a notice, mark all notices read and delete notices, then check row counts per tab,
 * toasts and the server's readBy and deletedBy lists; failed requests must close the waiting
 * dialog. The page test builds intents by title and checks each page's header, the address its
 * WebView loaded and the content fetched from that address.
 */
package com.norridor.soldierhousekeep.homeManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.homeManager.controller.FragmentNoticeList;
import com.norridor.soldierhousekeep.homeManager.controller.NoticeListActivity;
import com.norridor.soldierhousekeep.homeManager.controller.WebContentActivity;
import com.norridor.soldierhousekeep.loginManager.controller.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Store;

/** Jobs 10 and 11: the notices by tab, and the titled web pages. */
public class NoticeAndWebPageTest extends HomeTestBase {

    /** Both notice tests read and delete the seeded notices. */
    @Before
    public void seededNotices() throws Exception {
        // The table is refilled in place, not replaced, so the server keeps the same list object.
        List<Map<String, Object>> notices = server.store().table("notices");
        notices.clear();
        notices.addAll(Store.load().table("notices"));
    }

    @Test
    public void openingANoticeMarksItReadAndDeletingOneRemovesItOnTheServer() throws Exception {
        // the home tab's notice icon is hidden, so the list is opened by its intent
        NoticeListActivity notices = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        // Signed-in user 123 sees 3 unread and 2 read notices.
        waitUntil(() -> rows(notices, 0) == 3 && rows(notices, 1) == 2);
        assertTrue(notices.findViewById(R.id.tv_top_right).isShown());   // 一键阅读
        assertFalse(shows(notices, "账户安全提醒"));   // another user's notice

        tap(tab(notices, 0), "元旦活动预告");
        WebContentActivity page = Robolectric.buildActivity(WebContentActivity.class,
                started(notices, WebContentActivity.class)).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.web_content)).getLastLoadedUrl();
        // The address carries the notice id and the signed-in user id, 123 from signIn.
        assertEquals(BaseHuiApp.APP_SERVER_URL + "Views/SysInfoDetail.html?id=2&userid=123", url);
        assertTrue(fetch(url).contains("元旦期间平台通用券限量发放"));
        page.finish();
        // Handing the result back makes the list reload: the opened notice moves from unread to
        // read, giving 2 and 3.
        returnResult(notices, page);
        waitUntil(() -> rows(notices, 0) == 2 && rows(notices, 1) == 3);
        assertTrue(readBy("2").contains("123"));

        // Moving to the read tab hides the read-all button.
        tap(notices.getWindow().getDecorView(), "已阅读");
        assertFalse(notices.findViewById(R.id.tv_top_right).isShown());
        // The first "删除" in the read tab asks for confirmation; the dialog's own "删除" sends the
        // request.
        tap(tab(notices, 1), "删除");
        assertTrue(showsIn(dialog(), "确定要删除此条消息吗？"));
        tap(dialog().getWindow().getDecorView(), "删除");
        waitUntil(() -> rows(notices, 1) == 2);
        assertEquals("删除成功", toast());
        // The server keeps the notice and records the user in deletedBy.
        assertTrue(((List<?>) server.store().find("notices", "id", "2").get("deletedBy")).contains("123"));
    }

    @Test
    public void readAllEmptiesTheUnreadTabButTheServerRefusesAnUnknownUserOrNotice() {
        NoticeListActivity notices = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        waitUntil(() -> rows(notices, 0) == 3 && rows(notices, 1) == 2);
        tap(notices.findViewById(R.id.tv_top_right));
        // Read all moves every unread notice to the read tab: 0 and 3 + 2 = 5.
        waitUntil(() -> rows(notices, 0) == 0 && rows(notices, 1) == 5);
        assertEquals("已全部标记为已读", toast());
        assertTrue(readBy("3").contains("123"));

        server.store().find("notices", "id", "2").put("deletedBy", new ArrayList<>(List.of("123")));   // gone meanwhile
        tap(tab(notices, 1), "删除");
        tap(dialog().getWindow().getDecorView(), "删除");
        // The server refuses to delete a notice already deleted for this user, and the list keeps
        // its 5 rows.
        waitUntil(() -> "消息不存在".equals(toast()));
        assertEquals(5, rows(notices, 1));

        // Signing in again as user 999 gives an account the server's read-all refuses, while its 4
        // unread rows stay.
        prefs.saveUserLoginInfo("999", "", "", "", "", "", "", "", "", "");
        NoticeListActivity stranger = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        waitUntil(() -> rows(stranger, 0) == 4);
        tap(stranger.findViewById(R.id.tv_top_right));
        waitUntil(() -> "用户不存在".equals(toast()));
        assertEquals(4, rows(stranger, 0));
    }

    @Test
    public void aFailedNoticeRequestClosesTheWaitingDialog() {
        // Only the failing start matters here, so the built activity is dropped.
        withoutNetwork(() -> Robolectric.buildActivity(NoticeListActivity.class).setup());
        assertFalse(waiting());

        NoticeListActivity notices = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        waitUntil(() -> rows(notices, 0) == 3 && rows(notices, 1) == 2);
        // Both taps run with the network down, so the delete fails after confirmation and the row
        // count stays 2.
        withoutNetwork(() -> {
            tap(tab(notices, 1), "删除");
            tap(dialog().getWindow().getDecorView(), "删除");
        });
        assertFalse(waiting());
        assertEquals(2, rows(notices, 1));
        withoutNetwork(() -> tap(notices.findViewById(R.id.tv_top_right)));   // 一键阅读
        assertFalse(waiting());
        // A failed read all leaves the 3 unread notices in place.
        assertEquals(3, rows(notices, 0));
    }

    @Test
    public void titledPagesLoadTheAddressesTheCodeBuilds() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView tips = dialog().findViewById(R.id.tvPrivacy_content);
        Spanned text = (Spanned) tips.getText();
        userPauses();
        // The first clickable span of the splash privacy dialog opens the privacy page.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tips);
        assertPage(started(splash, WebContentActivity.class), "隐私协议",
                BaseHuiApp.APP_SERVER_WEB_URL + "yinsi.html", "兵管家重视您的隐私");

        String web = BaseHuiApp.APP_SERVER_WEB_URL;
        // Each title chooses its own address, built from APP_SERVER_WEB_URL.
        assertPage(titled("用户协议"), "用户协议", web + "yonghuxieyi.html", "遵守本协议");
        assertPage(titled("商户协议"), "商户协议", web + "shanghuxieyi.html", "入驻商户应保证");
        assertPage(titled("积分规则"), "积分规则", web + "ScoreRuleInfo.html", "每日签到得5积分");
        assertPage(titled("签到奖励"), "签到奖励", web + "SignInRewardInfo.html", "连续签到可领取签到奖励券");
        assertPage(titled("邀请好友"), "邀请好友", BaseHuiApp.APP_SERVER_SUO_URL + "/App_Web/fenxiang.html?card_id=&openid=",
                "社区服务，一站搞定");
        // With the titles "广告详情" and "关于", a relative WebUrl is joined to APP_SERVER_WEB_URL.
        assertPage(titled("广告详情").putExtra("Name", "年货节").putExtra("WebUrl", "ScoreRuleInfo.html"), "年货节",
                web + "ScoreRuleInfo.html", "每日签到得5积分");
        String outside = BaseHuiApp.APP_SERVER_SUO_URL + "/yaoqinghaoyou/index.html";
        // With "外链地址" and "店铺详情", a full WebUrl is loaded unchanged, and "外链地址" takes its header
        // from Name.
        assertPage(titled("外链地址").putExtra("Name", "邀请").putExtra("WebUrl", outside), "邀请", outside, "邀请好友注册兵管家");
        assertPage(titled("店铺详情").putExtra("WebUrl", outside), "店铺详情", outside, "邀请好友注册兵管家");
        assertPage(titled("关于").putExtra("WebUrl", "yonghuxieyi.html"), "关于", web + "yonghuxieyi.html", "遵守本协议");
    }

    private static Intent titled(String title) {
        // "Tittle" is the extra key WebContentActivity reads.
        return new Intent().putExtra("Tittle", title);
    }

    private static void assertPage(Intent intent, String title, String url, String content) throws Exception {
        WebContentActivity page = Robolectric.buildActivity(WebContentActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.tv_top_center)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_content)).getLastLoadedUrl());
        assertTrue(url + " shows " + content, fetch(url).contains(content));
        page.finish();
    }

    /** The view of the notice tab: 0 unread, 1 read. */
    private static View tab(NoticeListActivity notices, int status) {
        for (Fragment f : notices.getSupportFragmentManager().getFragments()) {
            // The notice tabs differ only by their "Status" argument; the first fragment with the
            // wanted status is returned.
            if (f instanceof FragmentNoticeList && f.getArguments().getInt("Status") == status) return f.getView();
        }
        throw new AssertionError("no tab " + status);
    }

    private static int rows(NoticeListActivity notices, int status) {
        return ((RecyclerView) tab(notices, status).findViewById(R.id.recycler_view_list)).getAdapter().getItemCount();
    }

    private static List<?> readBy(String id) {
        // readBy is the server's list of user ids that have read the notice.
        return (List<?>) server.store().find("notices", "id", id).get("readBy");
    }
}
