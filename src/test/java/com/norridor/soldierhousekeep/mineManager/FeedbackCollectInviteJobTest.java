/*
 * Robolectric tests of the member centre's feedback board, shop feedback, collected shops and
 * invite pages, driven by taps through MemberTestBase against the test server, whose store the
 * tests seed and read. A screen started by a tapped screen is built by screen() or from the intent
 * that opened() returns. Results are handed back with receiveResult, because separately built
 * activities don't deliver them. Store changes happen inside blocks synchronized on
 * server.store(), as stored() reads it. The failure test switches the network off with
 * networkDown() and checks each action with failsToConnect().
 */
package com.norridor.soldierhousekeep.mineManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.homeManager.shopController.ShopDetailsActivity;
import com.norridor.soldierhousekeep.mainManager.controller.MainActivity;
import com.norridor.soldierhousekeep.mineManager.controller.FeedbackActivity;
import com.norridor.soldierhousekeep.mineManager.controller.FeedbackAddActivity;
import com.norridor.soldierhousekeep.mineManager.controller.FeedbackDetailsActivity;
import com.norridor.soldierhousekeep.mineManager.controller.FeedbackListActivity;
import com.norridor.soldierhousekeep.mineManager.controller.FragmentFeedProblem;
import com.norridor.soldierhousekeep.mineManager.controller.FragmentFeedShop;
import com.norridor.soldierhousekeep.mineManager.controller.MyCollectActivity;
import com.norridor.soldierhousekeep.mineManager.controller.ShareFrientDetailActivity;
import com.norridor.soldierhousekeep.mineManager.controller.WebInviteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import server.Store;

public class FeedbackCollectInviteJobTest extends MemberTestBase {

    @Test
    public void theMessageBoardListsTheUsersFeedbackAndShowsItsReply() {
        MainActivity main = mineTab();
        // The 问题反馈 entry is a row of the mine tab's type list, so it is found by its text among
        // the laid-out rows.
        tap(rowShowing(main.findViewById(R.id.rvMine_type), "问题反馈"));
        FeedbackActivity feedback = screen(main, FeedbackActivity.class);
        RecyclerView board = tabList(feedback, FragmentFeedProblem.class);
        // Each row's texts are matched as date, status and content; the newest feedback, still
        // awaiting a reply, shows without scrolling.
        waitUntil(() -> shows(feedback, "2026-12-14 19:00:00\n待回复\n兵豆支付后没有收到通知。"));
        // Scrolling to the last item lays out the oldest row, which detailsShow needs because
        // rowShowing only searches rows that are current children of the list.
        board.scrollToPosition(board.getAdapter().getItemCount() - 1);
        waitUntil(() -> shows(feedback, "2026-12-02 10:00:00\n已回复\n希望晚上也能配送。"));

        detailsShow(feedback, board, "希望晚上也能配送。", "感谢建议，夜间配送正在筹备中。");
    }

    /** Tapping the feedback's row opens its details, which show its content and the reply. */
    private static void detailsShow(Activity list, RecyclerView rows, String content, String reply) {
        tap(rowShowing(rows, content));
        FeedbackDetailsActivity details = screen(list, FeedbackDetailsActivity.class);
        // The details screen loads its feedback after it starts, so the test waits for the content
        // before reading the reply once.
        waitUntil(() -> text(details, R.id.tvFeedback_content).equals(content));
        assertEquals(reply, text(details, R.id.tvFeedback_reply));
    }

    /** Feedback's "反馈商家" tab, once it lists the shops the user gave feedback about. */
    private static RecyclerView shopTab(FeedbackActivity feedback, String shown) {
        // The tab is chosen by its label inside the tab widget, and its list is read only after
        // the expected row text shows, so the fragment has loaded.
        tap(withText(feedback.findViewById(R.id.tab_feedback), "反馈商家"));
        waitUntil(() -> shows(feedback, shown));
        return tabList(feedback, FragmentFeedShop.class);
    }

    private static RecyclerView tabList(FeedbackActivity feedback, Class<? extends Fragment> tab) {
        // Each tab's fragment keeps its list under the same view id, so the fragment's class is
        // what picks the tab.
        for (Fragment fragment : feedback.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) return fragment.getView().findViewById(R.id.recycler_view_list);
        }
        // No matching fragment means the tab was never created, which fails the test.
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    @Test
    public void feedbackAddedFromAShopsRowIsCountedForTheShopListedAndShown() {
        MainActivity main = mineTab();
        tap(rowShowing(main.findViewById(R.id.rvMine_type), "问题反馈"));
        FeedbackActivity feedback = screen(main, FeedbackActivity.class);
        // Shop rows show a name and its feedback count; 老兵家常菜 starts at 2, and the end of the test
        // expects 3.
        RecyclerView shops = shopTab(feedback, "老兵家常菜\n反馈数量：2");
        assertTrue(shows(feedback, "老李家电维修\n反馈数量：1"));
        tap(rowShowing(shops, "老兵家常菜"));
        FeedbackListActivity list = screen(feedback, FeedbackListActivity.class);
        waitUntil(() -> shows(list, "希望晚上也能配送。"));

        // The add screen is built from the intent the list started, so it carries the shop the
        // list was opened for.
        tap(list, R.id.tv_top_right);
        Intent adding = opened(list, FeedbackAddActivity.class);
        FeedbackAddActivity add = Robolectric.buildActivity(FeedbackAddActivity.class, adding).setup().get();
        // Submitting with nothing typed must stop at the content check and show its toast.
        tap(add, R.id.tvFeedback_submit);
        waitForToast("请填写反馈内容");
        type(add, R.id.etFeedback_title, "菜量");
        type(add, R.id.etFeedback_content, "米饭能否多给一点？");
        type(add, R.id.etFeedback_phone, "13800000000");
        type(add, R.id.etFeedback_email, "lao@example.com");
        tap(add, R.id.tvFeedback_submit);
        waitForToast("提交成功");
        assertTrue(add.isFinishing());
        Map<String, Object> added = stored("feedbacks", "content", "米饭能否多给一点？");
        // The three stored fields are joined with spaces so that one assertion checks them all;
        // shopid 2 is the shop whose row was tapped.
        assertEquals("菜量 lao@example.com 2", Store.s(added, "title") + " " + Store.s(added, "email") + " " + Store.s(added, "shopid"));

        // Hands the add screen's result code back to the list as the system would; the list must
        // then show the new feedback.
        shadowOf(list).receiveResult(adding, shadowOf(add).getResultCode(), null);
        waitUntil(() -> shows(list, "米饭能否多给一点？"));
        // A new feedback has no reply yet, so its details show an empty reply.
        detailsShow(list, list.findViewById(R.id.refreshL_recycler), "米饭能否多给一点？", "");
        // A freshly built FeedbackActivity loads the counts again, and 老兵家常菜 now has 3.
        shopTab(Robolectric.buildActivity(FeedbackActivity.class).setup().get(), "老兵家常菜\n反馈数量：3");
    }

    @Test
    public void theCollectedShopsArePagedAndOpenTheirShop() {
        // Nine collections are added for user 123; the list then expects 10 rows on its first page
        // and 13 after one load-more.
        synchronized (server.store()) {
            for (String shop : new String[]{"2", "4", "6", "7", "8", "10", "11", "12", "13"}) {
                server.store().table("collections").add(Store.rec("userid", "123", "storeid", shop));
            }
        }
        signIn();
        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        RecyclerView list = collect.findViewById(R.id.recycler_home_recommend);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        assertTrue(shows(collect, "兵管家优选超市\n正品低价,送货上门\n山东省青岛市李沧区九水东路168号"));
        // Scrolling to the last loaded row and idling the looper lays the rows out before the
        // drag.
        list.scrollToPosition(9);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Dragging up past the end asks for the next page.
        pullUp(collect.findViewById(R.id.refresh_layout_home));
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        // 台东小吃 is among the rows the load-more added; its row opens ShopDetailsActivity with id 13
        // in the ShopId extra.
        tap(rowShowing(list, "台东小吃"));
        ShopDetailsActivity shop = screen(collect, ShopDetailsActivity.class);
        assertEquals("13", shop.getIntent().getStringExtra("ShopId"));
        waitUntil(() -> shows(shop, "台东小吃"));
    }

    /** The user drags the list up past its end. */
    private static void pullUp(View refresh) {
        // Builds one gesture from raw events that share a down time: press at mid-width 10 px
        // above the bottom, move up 150 px and then 300 px, and release there, 10 ms apart.
        long t = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f, y = refresh.getHeight() - 10f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 150, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y - 300, 0));
    }

    private static String page(String url) throws IOException {
        // Fetches the page body and reads all of it as UTF-8 text; the stream is closed on return
        // or on failure.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theInvitePageAndTheSharePageLoadFromTheServer() throws IOException {
        signIn();
        WebInviteActivity invite = Robolectric.buildActivity(WebInviteActivity.class,
                new Intent().putExtra("Tittle", "邀请好友")).setup().get();
        String inviteUrl = shadowOf((WebView) invite.findViewById(R.id.web_content)).getLastLoadedUrl();
        // The invite page's query carries the signed-in user's phone, 13800000000, as its code.
        assertTrue(inviteUrl.endsWith("/yaoqinghaoyou/index.html?code=13800000000&type=1"));
        assertTrue(page(inviteUrl).contains("邀请好友注册兵管家"));
        tap(invite, R.id.tv_top_right);
        // Sharing through the system opens a chooser, and the intent it wraps must carry the
        // invite URL as its text.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvShare_system));
        Intent chooser = nextIntent(invite);
        assertEquals(inviteUrl, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        ShareFrientDetailActivity share = Robolectric.buildActivity(ShareFrientDetailActivity.class).setup().get();
        String shareUrl = shadowOf((WebView) share.findViewById(R.id.share_friends_web)).getLastLoadedUrl();
        // The share screen is given no extras and builds its URL from the signed-in user.
        assertTrue(shareUrl.endsWith("/Reg/Index?code=13800000000&type=1"));
        assertTrue(page(shareUrl).contains("注册兵管家"));
    }

    @Test
    public void theSharePageInvitesForTheSignedInUser() {
        // User 124, with phone 13900000001, is saved in place of the seed user, so the share URL
        // must carry that phone.
        new CommonPreferences(RuntimeEnvironment.getApplication())
                .saveUserLoginInfo("124", "13900000001", "海边老王", "", "", "", "", "", "", "");
        ShareFrientDetailActivity share = Robolectric.buildActivity(ShareFrientDetailActivity.class).setup().get();
        String shareUrl = shadowOf((WebView) share.findViewById(R.id.share_friends_web)).getLastLoadedUrl();
        assertTrue(shareUrl, shareUrl.endsWith("/Reg/Index?code=13900000001&type=1"));
    }

    /** A user who collected the first n shops is signed in. */
    private static void signInCollecting(String userId, int n) {
        // Shops 1 through n are collected; n = 11 gives a full first page of 10 rows and one left
        // for a load-more.
        synchronized (server.store()) {
            for (int shop = 1; shop <= n; shop++) {
                server.store().table("collections").add(Store.rec("userid", userId, "storeid", String.valueOf(shop)));
            }
        }
        // Only the user id is saved; every other sign-in field stays empty.
        new CommonPreferences(RuntimeEnvironment.getApplication())
                .saveUserLoginInfo(userId, "", "", "", "", "", "", "", "", "");
    }

    /** The screen opens after a pause of the user, with the toasts so far forgotten. */
    private static <A extends Activity> A open(Class<A> screen, Intent intent) {
        userPauses();
        ShadowToast.reset();
        // The screen is built after the pause and the toast reset, so a check that follows sees
        // only this screen's own output.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aFailedRequestClosesTheWaitingDialog() {
        // A load-more of the collections that fails is asked for again by the next pull.
        signInCollecting("9001", 11);
        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        RecyclerView shops = collect.findViewById(R.id.recycler_home_recommend);
        // User 9001's first page of 10 loads before the network goes down.
        waitUntil(() -> shops.getAdapter().getItemCount() == 10);
        networkDown();
        shops.scrollToPosition(9);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pullUp(collect.findViewById(R.id.refresh_layout_home));
        failsToConnect();
        // The failed load-more must leave the list at 10 rows; a second pull with the network back
        // must ask again and reach 11.
        networkUp();
        pullUp(collect.findViewById(R.id.refresh_layout_home));
        waitUntil(() -> shops.getAdapter().getItemCount() == 11);

        // Each screen below is opened with the network down, and each request, whether made on
        // opening or on submit, is checked with failsToConnect().
        signIn();
        networkDown();
        open(FeedbackActivity.class, new Intent());
        failsToConnect();
        open(FeedbackListActivity.class, new Intent().putExtra("ShopId", "2"));
        failsToConnect();
        open(FeedbackDetailsActivity.class, new Intent().putExtra("FEEDID", "1"));
        failsToConnect();
        // Content is typed first, because an empty submit stops at the content check before
        // sending.
        FeedbackAddActivity add = open(FeedbackAddActivity.class, new Intent().putExtra("ShopId", "2"));
        type(add, R.id.etFeedback_content, "米饭能否多给一点？");
        tap(add, R.id.tvFeedback_submit);
        failsToConnect();
    }
}
