/*
 * Robolectric tests drive the welfare screens of a signed-in user against an in-process server,
 * whose Store holds users, score records, banners and user coupons. Each test logs in a seeded
 * user, may change that user's record before opening a screen, starts screens and follows them
 * with next, and waits with waitUntil for answers to arrive. It then checks both what the screens
 * show and what the store recorded. The helpers chain into one path: category opens a welfare shop
 * list, shop opens that shop's coupon offer, and take taps a coupon, confirms the dialog and
 * returns the question it asked.
 */
package com.norridor.soldierhousekeep.mineManager.welfareManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.Store.s;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.homeManager.controller.WebContentActivity;
import com.norridor.soldierhousekeep.mineManager.WalletWelfareTestBase;
import com.norridor.soldierhousekeep.mineManager.controller.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Store;

/** Welfare jobs: welfare centre and sign-in, points, coupons and the welfare shop screens. */
public class WelfareJobTest extends WalletWelfareTestBase {

    @Test
    public void welfareShowsTasksAndStreakAndSignsInOnceADay() {
        // The streak is set to two days ending yesterday, so today continues it: the strip shows
        // two signed cells and then 3天 to 7天, and one sign-in turns the third cell to 已签到 and
        // signDays to 3.
        login("123", "");
        Map<String, Object> user = server.store().user("123");
        user.put("signDays", "2");
        user.put("signDate", LocalDate.now().minusDays(1).toString());
        // The score is read before any sign-in, so the +5 reward is checked relative to whatever
        // the seed holds.
        double score = Store.num(user, "score");
        WelfareActivity welfare = openWelfare();
        // This second screen is opened before the sign-in, so its button is stale; tapping it
        // later reaches the server's once-a-day rule, which answers 今日已签到.
        WelfareActivity other = openWelfare();
        assertEquals("[已签到, 已签到, 3天, 4天, 5天, 6天, 7天]", signCells(welfare).toString());
        assertEquals("[微信每周分享朋友圈, 审核通过后领取商家优惠券, 上传截图]", row(welfare.findViewById(R.id.rvWelfare_main_task), 0));
        assertTrue(shows(welfare, "发布优质的话题或主题") && shows(welfare, "去发布"));

        click(welfare.findViewById(R.id.tvWelfare_sign));
        waitUntil(() -> text(welfare, R.id.tvWelfare_sign).equals("已签到"));
        assertEquals("[已签到, 已签到, 已签到, 4天, 5天, 6天, 7天]", signCells(welfare).toString());
        // Scores are compared as text, so the expected sum first goes through Store.money.
        assertEquals(Store.money(score + 5), s(user, "score"));
        assertEquals("3", s(user, "signDays"));

        click(other.findViewById(R.id.tvWelfare_sign));
        waitUntil(() -> toast().equals("今日已签到"));
        // An unchanged score shows the refused second sign-in awarded nothing.
        assertEquals(Store.money(score + 5), s(user, "score"));
    }

    @Test
    public void pointsRecordsAndTheRulePages() throws Exception {
        login("123", "");
        WelfareActivity welfare = openWelfare();
        click(welfare.findViewById(R.id.llWelfare_integral_exchange));
        IntegralExchangeActivity exchange = next(welfare, IntegralExchangeActivity.class);
        // The total counts as loaded only once it equals the score the store holds for user 123.
        waitUntil(() -> text(exchange, R.id.tvIntegral_total).equals(s(server.store().user("123"), "score")));

        click(exchange.findViewById(R.id.ivIntegral_list));
        IntegralRecordActivity records = next(exchange, IntegralRecordActivity.class);
        RecyclerView rows = records.findViewById(R.id.refreshL_recycler);
        // The record list's first load is expected to hold at most ten rows: with 14 records for
        // the user it shows 10, with 3 it shows 3.
        List<Map<String, Object>> mine = server.store().where("scoreRecords", "userid", "123");
        waitUntil(() -> rows.getAdapter().getItemCount() == Math.min(10, mine.size()));
        // The record with the greatest createdate string must appear in row 0, so the list is
        // expected newest first.
        String newest = mine.stream().map(r -> s(r, "createdate")).max(String::compareTo).get();
        assertTrue(row(rows, 0).contains(newest));
        // The exchange screen stays alive under the record screen, so its other button can still
        // be clicked to open the exchange records.
        click(exchange.findViewById(R.id.ivIntegral_record));
        ExchangeRecordActivity exchanged = next(exchange, ExchangeRecordActivity.class);
        waitUntil(() -> shows(exchanged, "兵管家平台    平台积分兑换券"));

        // The welfare centre's rule row opens the sign-in instruction screen, while the points
        // rule screen is started directly; page then fetches both rule texts from the server.
        click(welfare.findViewById(R.id.llWelfare_integral_rule));
        assertEquals("签到奖励说明", text(next(welfare, SignInstructionActivity.class), R.id.tv_top_center));
        assertEquals("积分规则", text(start(IntegralRuleActivity.class, new Intent()), R.id.tv_top_center));
        assertTrue(page("积分规则").contains("每日签到得5积分"));
        assertTrue(page("签到奖励").contains("连续签到可领取签到奖励券"));
    }

    @Test
    public void exchangingPointsTakesThemOrIsRefusedWhenShort() {
        login("123", "");
        Map<String, Object> user = server.store().user("123");
        // Giving the user 120 points lets one 50-point exchange leave 70, which is then too few
        // for the platform coupon and yields 积分不足.
        user.put("score", "120");
        IntegralExchangeActivity exchange = start(IntegralExchangeActivity.class, new Intent());
        // Reached through the 超市便利 category and the 兵管家优选超市 shop, with the wait lasting until the
        // platform points coupon shows.
        ShopCouponActivity offer = shop(category(exchange, "超市便利"), "兵管家优选超市", "平台积分兑换券");
        // Opened through the points exchange, the offer lists points coupons and not the shop's
        // discount coupon.
        assertFalse(shows(offer, "超市满减券"));
        assertEquals("确定要兑换此优惠券吗？", take(offer, "兵管家优选超市    超市积分兑换券"));
        waitUntil(offer::isFinishing);
        assertEquals("兑换成功", toast());
        assertEquals("70", s(user, "score"));
        // The coupon taken by exchange (template 2) is stored with receivetype 7.
        assertEquals("7", s(server.store().find("userCoupons", "templateid", "2"), "receivetype"));

        IntegralExchangeActivity after = start(IntegralExchangeActivity.class, new Intent());
        waitUntil(() -> text(after, R.id.tvIntegral_total).equals("70"));
        click(after.findViewById(R.id.ivIntegral_record));
        ExchangeRecordActivity exchanged = next(after, ExchangeRecordActivity.class);
        // The exchange records list the newest exchange in row 0, with its title and its cost of
        // 50.
        waitUntil(() -> row(exchanged.findViewById(R.id.refreshL_recycler), 0).contains("兵管家优选超市    超市积分兑换券"));
        assertTrue(row(exchanged.findViewById(R.id.refreshL_recycler), 0).contains("50"));

        // Opened again as the shop page opens it: one refusal for short points and one for a
        // coupon already held, both leaving the screen open and the score at 70.
        ShopCouponActivity again = openShopCoupons("1");
        take(again, "兵管家平台    平台积分兑换券");
        waitUntil(() -> toast().equals("积分不足"));
        take(again, "兵管家优选超市    超市积分兑换券");
        waitUntil(() -> toast().equals("您已领取过该优惠券"));
        assertFalse(again.isFinishing());
        assertEquals("70", s(user, "score"));
    }

    @Test
    public void couponsOnOfferAreTakenOnceAndListedAmongTheUsersOwn() {
        login("124", "");
        ShopCouponActivity offer = openShopCoupons("1");
        // Free coupons ask 领取 where points coupons ask 兑换.
        assertEquals("确定要领取此优惠券吗？", take(offer, "兵管家优选超市    超市满减券"));
        waitUntil(offer::isFinishing);
        assertEquals("领取成功", toast());
        Map<String, Object> coupon = server.store().find("userCoupons", "userid", "124");
        // The store holds the taken coupon as template 1 with status 1.
        assertEquals("1 1", s(coupon, "templateid") + " " + s(coupon, "status"));

        ShopCouponActivity again = openShopCoupons("1");
        take(again, "兵管家优选超市    超市满减券");
        waitUntil(() -> toast().equals("您已领取过该优惠券"));

        SettingActivity settings = start(SettingActivity.class, new Intent());
        click(settings.findViewById(R.id.llSet_coupon));
        MyCouponActivity mine = next(settings, MyCouponActivity.class);
        waitUntil(() -> shows(mine, "兵管家优选超市    超市满减券"));

        // A cart for shop 1 worth 120 lists the coupons usable there; tapping 去使用 returns the
        // chosen coupon's couponid as the CouponId result extra.
        Intent cart = new Intent().putExtra("ShopId", "1").putExtra("Money", "120");
        CouponListActivity choose = start(CouponListActivity.class, cart);
        waitUntil(() -> shows(choose, "超市满减券"));
        tap(choose.findViewById(R.id.recycler_view_list), "去使用");
        assertEquals(s(coupon, "couponid"), shadowOf(choose).getResultIntent().getStringExtra("CouponId"));
    }

    @Test
    public void myCouponsAreListedByState() {
        login("123", "");
        MyCouponActivity mine = start(MyCouponActivity.class, new Intent());
        tap(mine.findViewById(R.id.tab_coupon), "已过期");
        // tab yields an empty list for a page that has no view yet, so this wait lasts until the
        // unused, used and expired pages all exist and have loaded.
        waitUntil(() -> tab(mine, 1).contains("兵管家优选超市    超市满减券") && tab(mine, 1).contains("兵管家平台    平台通用券")
                && tab(mine, 2).contains("老兵家常菜    堂食无门槛券") && tab(mine, 3).contains("便民水果店    水果满减券"));
        // Each coupon must show only under its own state, not under another tab.
        assertFalse(tab(mine, 1).contains("堂食无门槛券") || tab(mine, 2).contains("超市满减券"));
    }

    @Test
    public void consumingLeadsThroughACategoryToItsShopsWithCoupons() {
        login("123", "");
        WelfareActivity welfare = openWelfare();
        click(welfare.findViewById(R.id.tvWelfare_liu_lan));
        TypeShopActivity shops = next(welfare, TypeShopActivity.class);
        // The banner widget's first child is its RecyclerView; loading is done when it holds one
        // item per welfare banner in the store.
        RecyclerView banner = (RecyclerView) ((ViewGroup) shops.findViewById(R.id.banner_type_shop)).getChildAt(0);
        int banners = server.store().where("banners", "kind", "welfare").size();
        waitUntil(() -> banner.getAdapter() != null && banner.getAdapter().getItemCount() == banners);

        // The 美食餐饮 category lists its own shop and none from other categories.
        TypeShopListActivity list = category(shops, "美食餐饮");
        waitUntil(() -> shows(list, "老兵家常菜"));
        assertFalse(shows(list, "青岛啤酒屋") || shows(list, "兵管家优选超市"));
    }

    @Test
    public void aTaskCouponIsTakenFromTheWelfareShopListAndTheScreensClose() {
        login("125", "");
        // With 2000 spent, the fifth task row offers its coupon with the accumulated amount in its
        // text.
        server.store().user("125").put("spent", "2000");
        WelfareActivity welfare = openWelfare();
        RecyclerView tasks = welfare.findViewById(R.id.rvWelfare_main_task);
        // A RecyclerView has a view holder only for bound rows, so position 4 is scrolled into
        // view before its row is read or clicked.
        tasks.scrollToPosition(4);
        waitUntil(() -> row(tasks, 4).contains("去领券"));
        assertTrue(row(tasks, 4).contains("已累计2000元，领取指定商家优惠券"));
        click(tasks.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.tvWelfareM_button));
        TypeShopListActivity list = next(welfare, TypeShopListActivity.class);
        ShopCouponActivity offer = shop(list, "老兵家常菜", "堂食无门槛券");
        assertEquals("确定要领取此优惠券吗？", take(offer, "老兵家常菜    堂食无门槛券"));
        waitUntil(offer::isFinishing);
        // A coupon taken through the task is stored with receivetype 5.
        assertEquals("5", s(server.store().find("userCoupons", "userid", "125"), "receivetype"));
        // After the coupon screen returns its result, the shop list is expected to close too.
        returnTo(list, offer);
        assertTrue(list.isFinishing());
    }

    @Test
    public void aFailedRequestClosesTheWaitingDialogAndEndsTheRefresh() {
        login("126", "");
        // Every screen is started while requests fail; stillWaiting must be false after each, so
        // each failure path closes its waiting dialog.
        networkDown();
        try {
            start(WelfareActivity.class, new Intent());
            assertFalse(stillWaiting());
            start(IntegralExchangeActivity.class, new Intent());
            assertFalse(stillWaiting());
            start(TypeShopActivity.class, new Intent());
            assertFalse(stillWaiting());
            start(CouponListActivity.class, new Intent().putExtra("ShopId", "1").putExtra("Money", "120"));
            assertFalse(stillWaiting());
            start(ShopCouponActivity.class, new Intent().putExtra("TypeCoupon", 1).putExtra("ShopId", "1"));
            assertFalse(stillWaiting());
            start(IntegralRecordActivity.class, new Intent());
            assertFalse(stillWaiting());
            MyCouponActivity mine = start(MyCouponActivity.class, new Intent());
            assertFalse(stillWaiting());

            // A failed pull-to-refresh ends, and so does one that loads: each next pull loads again.
            View refresh = unused(mine).findViewById(R.id.refresh_layout);
            // A pull while offline must still end once its request has failed.
            pullDown(refresh);
            waitUntil(() -> requestsAnswered());
            networkUp();
            // Each pass inserts one more unused coupon (templates 1, then 3) and pulls again; its
            // title appearing proves the pull before it ended and a new one ran.
            for (String[] coupon : new String[][]{{"1", "兵管家优选超市    超市满减券"}, {"3", "老兵家常菜    堂食无门槛券"}}) {
                server.store().insert("userCoupons", "couponid", Store.rec("userid", "126", "templateid", coupon[0],
                        "status", "1", "receivetype", "0", "receivedate", Store.now()));
                pullDown(refresh);
                waitUntil(() -> texts(refresh).contains(coupon[1]));
            }
        } finally {
            // Restores the network even when an assertion fails, so the test does not leave it
            // down.
            networkUp();
        }
    }

    /** The welfare centre once its tasks have loaded. */
    private static WelfareActivity openWelfare() {
        WelfareActivity welfare = start(WelfareActivity.class, new Intent());
        // A non-null task adapter marks the centre's tasks as loaded.
        waitUntil(() -> ((RecyclerView) welfare.findViewById(R.id.rvWelfare_main_task)).getAdapter() != null);
        return welfare;
    }

    /** The coupons a shop offers, opened as the shop page and the cart open them. */
    private static ShopCouponActivity openShopCoupons(String shopId) {
        // TypeFrom 0 with TypeCoupon 1 and the shop id open the offer the way the shop page and
        // the cart do; the platform general coupon showing marks the list as loaded.
        Intent intent = new Intent().putExtra("TypeFrom", 0).putExtra("TypeCoupon", 1).putExtra("ShopId", shopId);
        ShopCouponActivity offer = start(ShopCouponActivity.class, intent);
        waitUntil(() -> shows(offer, "兵管家平台    平台通用券"));
        return offer;
    }

    /** Taps the category in the screen's grid; the welfare shop list that it opens. */
    private static TypeShopListActivity category(Activity screen, String name) {
        // The category name is tapped wherever it shows in the screen's window.
        waitUntil(() -> shows(screen, name));
        tap(screen.getWindow().getDecorView(), name);
        return next(screen, TypeShopListActivity.class);
    }

    /** Taps the shop in the welfare shop list; its coupons once {@code coupon} shows among them. */
    private static ShopCouponActivity shop(TypeShopListActivity list, String name, String coupon) {
        waitUntil(() -> shows(list, name));
        // The shop is tapped by its name inside the list's rows.
        tap(list.findViewById(R.id.refreshL_recycler), name);
        ShopCouponActivity offer = next(list, ShopCouponActivity.class);
        waitUntil(() -> shows(offer, coupon));
        return offer;
    }

    /** Taps the take/exchange button of the coupon titled {@code title} and confirms; the dialog's question. */
    private static String take(ShopCouponActivity offer, String title) {
        RecyclerView list = offer.findViewById(R.id.recycler_view_list);
        // The item count is read on each pass, and each position is scrolled to and waited for,
        // because only bound rows have view holders to search.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            int position = i;
            list.scrollToPosition(position);
            waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
            View item = list.findViewHolderForAdapterPosition(position).itemView;
            if (texts(item).contains(title)) {
                click(item.findViewById(R.id.tvCouponS_exchange));
                // The confirm dialog is the latest one shown; its question is the first text
                // starting 确定要, or an empty string if none does.
                View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
                String question = texts(dialog).stream().filter(t -> t.startsWith("确定要")).findFirst().orElse("");
                tap(dialog, "确定");
                return question;
            }
        }
        // Fails the test when no row carries the title.
        throw new AssertionError("no coupon " + title);
    }

    /**
     * Reads the title of each sign cell currently laid out, in child order, which the tests expect
     * to be the seven days in order.
     */
    private static List<String> signCells(Activity welfare) {
        RecyclerView cells = welfare.findViewById(R.id.rvWelfare_sign);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < cells.getChildCount(); i++) {
            out.add(((TextView) cells.getChildAt(i).findViewById(R.id.tvWelfareS_title)).getText().toString());
        }
        return out;
    }

    /** The page of the coupon tab that lists the unused coupons. */
    private static View unused(MyCouponActivity mine) {
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            // The unused page is the fragment whose OrderStatus argument is 1 and which has a
            // view; without one the test fails.
            if (f.getArguments().getInt("OrderStatus") == 1 && f.getView() != null) return f.getView();
        }
        throw new AssertionError("no unused tab");
    }

    /** The texts of the coupon tab that lists state {@code state} (1 unused, 2 used, 3 expired). */
    private static List<String> tab(MyCouponActivity mine, int state) {
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("OrderStatus") == state && f.getView() != null) return texts(f.getView());
        }
        return List.of();
    }

    /** The web page WebContentActivity opens under this title, as the server answers its address. */
    private static String page(String title) throws Exception {
        // The title goes in the extra key the screen reads; the web view's last loaded address
        // must lie under the app's server web URL.
        WebContentActivity web = start(WebContentActivity.class, new Intent().putExtra("Tittle", title));
        String url = shadowOf((WebView) web.findViewById(R.id.web_content)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(BaseHuiApp.APP_SERVER_WEB_URL));
        // The page is read over HTTP from the test server and decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
