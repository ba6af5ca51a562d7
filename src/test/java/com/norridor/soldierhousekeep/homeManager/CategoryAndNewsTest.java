/*
 * Robolectric tests that drive the category tab (tab index 1) and the news tab (tab index 2) of
 * MainActivity, the shop's product-choice screen and the news web pages, all against the server
 * whose data `server.store()` exposes. Each test builds a fresh activity and waits with waitUntil
 * until lists reach an expected size and `requestsAnswered()` holds. It then taps, pulls or
 * switches tabs and checks the texts shown, the intents started or the address a WebView loaded.
 * networkDown and networkUp switch the failure paths on and off. `requestsSent` counts the tasks
 * ever handed to AsyncTaskManager's executor, and together with `tenSecondsLater` it checks how
 * often a tab retries.
 */
package com.norridor.soldierhousekeep.homeManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.banner.Banner;
import com.norridor.huibase.BaseAsyncManager.AsyncTaskManager;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.friendsCircleManager.controller.ProcWebDetailActivity;
import com.norridor.soldierhousekeep.homeManager.controller.SearchShopActivity;
import com.norridor.soldierhousekeep.homeManager.controller.WebContentActivity;
import com.norridor.soldierhousekeep.homeManager.model.MyShopBean;
import com.norridor.soldierhousekeep.homeManager.shopController.CommodityOrderActivity;
import com.norridor.soldierhousekeep.homeManager.shopController.ProjectDetailsActivity;
import com.norridor.soldierhousekeep.homeManager.shopController.ShopFoodCategorySActivity;
import com.norridor.soldierhousekeep.mainManager.controller.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/** Jobs 8 and 9: the category tab and a shop's product choice; the news tab and its pages. */
public class CategoryAndNewsTest extends HomeTestBase {

    @Test
    public void categoryTabShowsTheChosenCategorysProducts() {
        // Always a new MainActivity, so no tab state carries over from another test.
        MainActivity main = tab(1);
        ListView menu = main.findViewById(R.id.lv_menu);
        ListView products = main.findViewById(R.id.lv_home);
        waitUntil(() -> products.getAdapter().getCount() == 10);   // 食品饮料 is loaded first
        // The menu holds five categories, and the product list holds ten products of the first
        // category.
        assertEquals(5, menu.getAdapter().getCount());
        assertTrue(shows(main, "服饰鞋包") && shows(main, "农夫山泉550ml×24瓶"));

        // "家政保洁" is the third menu row, so the assertion below expects child 2 to be activated and
        // the first row to have lost its activated state.
        tap(menu, "家政保洁");
        waitUntil(() -> products.getAdapter().getCount() == 5);
        assertTrue(menu.getChildAt(2).isActivated() && !menu.getChildAt(0).isActivated());
        assertTrue(shows(main, "新房开荒深度保洁") && shows(main, "男士精剪"));
        // Tapping a product row hands that product to ProjectDetailsActivity as the serializable
        // "STOREINFO" extra, read back below.
        tap(products, "日常保洁");
        MyShopBean product = (MyShopBean) started(main, ProjectDetailsActivity.class).getSerializableExtra("STOREINFO");
        assertEquals("6", product.getProductId());
        assertEquals("3", product.getShopId());
        // From the category tab the search bar passes TypeFrom 3; the default 0 would mean the
        // extra was missing.
        tap(main.findViewById(R.id.llHome_search));
        assertEquals(3, started(main, SearchShopActivity.class).getIntExtra("TypeFrom", 0));
    }

    @Test
    public void shopProductChoiceTakesSpecsAndAmountsIntoTheTotalAndTheOrder() {
        // Only the shop id is set, and the choice screen loads that shop's two products by it.
        MyShopBean shop = new MyShopBean();
        shop.setShopId("2");
        ShopFoodCategorySActivity choice = Robolectric.buildActivity(ShopFoodCategorySActivity.class,
                new Intent().putExtra("STOREINFO", shop)).setup().get();
        RecyclerView list = choice.findViewById(R.id.recycler_home_recommend);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(shows(choice, "红烧肉套餐") && shows(choice, "请选择商品规格"));

        // A product with specs opens a dialog first; the test waits until it shows its "甜度" option
        // group.
        tap(list, "招牌奶茶");
        waitUntil(() -> showsIn(dialog(), "甜度"));
        tap(dialog().getWindow().getDecorView(), "大杯");
        tap(dialog().getWindow().getDecorView(), "全糖");
        // Confirming the dialog writes the chosen specs, joined by a comma, and their price into
        // the row.
        tap(dialog().findViewById(R.id.tvCommodityK_ok));
        View tea = row(list, "招牌奶茶");
        assertTrue(texts(tea).contains("大杯,全糖") && texts(tea).contains("15.0"));
        tap(tea, "+");
        // One "+" on the configured row gives one cup at 15.0, so the total is 15.0.
        assertEquals("15.0", total(choice));

        // without specs, the first + asks the server for its stock and counts one
        tap(row(list, "红烧肉套餐"), "+");
        // The first "+" on a row without specs waits for the server's stock reply before it
        // counts. It adds 32.0, product 4's price checked in the home tab test, so 15.0 + 32.0 =
        // 47.0.
        waitUntil(() -> "47.0".equals(total(choice)));
        assertTrue(texts(row(list, "红烧肉套餐")).contains("暂无商品规格"));

        // Submitting first opens a confirm dialog, and only its "提交订单" moves on to
        // CommodityOrderActivity.
        tap(choice.findViewById(R.id.food_submit));
        tap(dialog().getWindow().getDecorView(), "提交订单");
        CommodityOrderActivity order = next(choice, CommodityOrderActivity.class);
        // The order screen shows the same 47 as the choice total.
        waitUntil(() -> shows(order, "47兵豆"));
        assertTrue(shows(order, "大杯,全糖") && shows(order, "暂无商品规格"));
    }

    @Test
    public void newsTabShowsTheFirstPageAndOpensAnItemsPage() throws Exception {
        MainActivity main = tab(2);
        RecyclerView news = main.findViewById(R.id.rvFind_type);
        // Waiting for `requestsAnswered` as well keeps late replies from changing the list after
        // the checks.
        waitUntil(() -> news.getAdapter().getItemCount() == 10 && requestsAnswered());
        // The banner's first child is the RecyclerView that pages its images; three banner entries
        // are expected.
        waitUntil(() -> ((RecyclerView) ((Banner) main.findViewById(R.id.banner_find)).getChildAt(0))
                .getAdapter().getItemCount() == 3);
        assertTrue(shows(main, "李沧区新增三处便民服务站") && shows(main, "210阅读"));
        assertFalse(shows(main, "冬季供暖正式开始"));   // the 12th, on page 2

        tap(news, "冬季取暖安全小贴士");
        Intent open = started(main, WebContentActivity.class);
        // The started intent is replayed into a new WebContentActivity, because Robolectric does
        // not launch it by itself.
        WebContentActivity page = Robolectric.buildActivity(WebContentActivity.class, open).setup().get();
        String url = loaded(page, R.id.web_content);
        // News pages are built from APP_SERVER_SUO_URL plus the news page path and the tapped
        // item's keyid.
        assertEquals(BaseHuiApp.APP_SERVER_SUO_URL + "/App_Web/newscon.html?keyid=2", url);
        assertTrue(shows(page, "资讯详情"));
        // Fetching the page reports 211 reads, and after the pull below the list is expected to
        // show that count too.
        assertTrue(fetch(url).contains("211阅读"));
        page.finish();

        // The pull reloads page 1, so the list keeps 10 items rather than growing.
        pullDown(main.findViewById(R.id.refresh_layout_find));
        waitUntil(() -> shows(main, "211阅读"));
        assertEquals(10, news.getAdapter().getItemCount());
    }

    @Test
    public void newsPageOpensByItsAddress() throws Exception {
        // The news row with id 5 is read from the server's data and checked after the page has
        // opened.
        Map<String, Object> item = server.store().find("news", "id", "5");
        ProcWebDetailActivity page = Robolectric.buildActivity(ProcWebDetailActivity.class, new Intent()
                .putExtra("requestUrl", "/App_Web/newscon.html?keyid=5").putExtra("requestTitle", "资讯详情"))
                .setup().get();
        // The detail page shows this toast while it starts.
        assertEquals("加载中...", toast());
        String url = loaded(page, R.id.common_web_view);
        // This screen joins the given path to APP_SERVER_NAME, not to the SUO address that
        // WebContentActivity uses.
        assertEquals(BaseHuiApp.APP_SERVER_NAME + "/App_Web/newscon.html?keyid=5", url);
        assertTrue(fetch(url).contains("退役军人优待证办理指南"));
        assertEquals("1201", item.get("link"));
    }

    @Test
    public void failedRequestsOfTheCategoryAndNewsTabsEndTheirWait() {
        networkDown();
        MainActivity main = tab(1);
        // With the network down, the latest dialog is the waiting dialog of the category tab; the
        // test waits for it to close.
        Dialog categories = dialog();
        waitUntil(() -> !categories.isShowing() && requestsAnswered());
        assertEquals("网络错误，请稍后重试", toast());

        // Switching tabs while the network is still down checks that the news tab also ends its
        // wait.
        show(main, 2);
        Dialog news = dialog();
        waitUntil(() -> !news.isShowing() && requestsAnswered());
        pullDown(main.findViewById(R.id.refresh_layout_find));
        // The pull ends when the refreshing header text is gone, even though the request failed.
        waitUntil(() -> !shows(main, "正在刷新...") && requestsAnswered());
        networkUp();
        // With the network up, one pull is enough to fill the first page of 10.
        pullDown(main.findViewById(R.id.refresh_layout_find));
        RecyclerView list = main.findViewById(R.id.rvFind_type);
        waitUntil(() -> list.getAdapter().getItemCount() == 10 && requestsAnswered());
    }

    @Test
    public void theNewsTabReloadsOnceAfterAFailedLoadAndNotOnceItIsLeft() {
        networkDown();
        MainActivity main = tab(2);
        waitUntil(() -> !dialog().isShowing() && requestsAnswered());
        // `requestsSent` counts tasks ever scheduled, so the difference over ten seconds is
        // exactly the number of retries.
        long sent = requestsSent();
        tenSecondsLater();
        assertEquals(sent + 2, requestsSent());   // the banner and the list, once

        // Once the news tab is left, the same ten seconds must add no requests.
        show(main, 1);
        waitUntil(() -> requestsAnswered());
        sent = requestsSent();
        tenSecondsLater();
        assertEquals(sent, requestsSent());
    }

    @Test
    public void theCategoryTabOpenedAgainListsEachCategoryOnce() {
        MainActivity main = tab(1);
        waitUntil(() -> ((ListView) main.findViewById(R.id.lv_menu)).getAdapter().getCount() == 5
                && requestsAnswered());
        // Leaving the category tab and coming back loads the categories again. The count must stay
        // 5, with no category listed twice.
        show(main, 2);
        waitUntil(() -> requestsAnswered());
        show(main, 1);
        waitUntil(() -> !dialog().isShowing() && requestsAnswered());
        assertEquals(5, ((ListView) main.findViewById(R.id.lv_menu)).getAdapter().getCount());
    }

    private MainActivity tab(int index) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(index);
        // The condition is already true, so this call only lets waitUntil do its pass before
        // returning.
        waitUntil(() -> true);
        return main;
    }

    /** The user switches to another tab of the running app. */
    private static void show(MainActivity main, int index) {
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(index);
        waitUntil(() -> true);
    }

    /** Ten seconds pass; what they start is answered. */
    private static void tenSecondsLater() {
        // idleFor moves the paused main looper's clock ahead ten seconds and runs the delayed
        // messages due in that time. The wait that follows lets the requests they start be
        // answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(() -> requestsAnswered());
    }

    /** How many requests the app has sent since it started. */
    private static long requestsSent() {
        try {
            // The private field "executor" is read by reflection. `getTaskCount` returns the
            // approximate total of tasks ever scheduled on the pool, finished ones included.
            Field executor = AsyncTaskManager.class.getDeclaredField("executor");
            executor.setAccessible(true);
            return ((ThreadPoolExecutor) executor.get(AsyncTaskManager.getInstance(null))).getTaskCount();
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    private static View row(RecyclerView list, String name) {
        // Only the children a RecyclerView has laid out are searched; a row scrolled off screen is
        // not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    private static String total(Activity choice) {
        return ((TextView) choice.findViewById(R.id.food_total_money)).getText().toString();
    }

    /**
     * ShadowWebView records the last URL passed to loadUrl without loading it, so `fetch` is used
     * to read the page's content.
     */
    private static String loaded(Activity page, int webView) {
        return shadowOf((WebView) page.findViewById(webView)).getLastLoadedUrl();
    }
}
