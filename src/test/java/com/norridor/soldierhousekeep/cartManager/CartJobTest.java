/*
 * Drives the cart tab of MainActivity and the cart order screen against the test server's store.
 * The tests cover selection totals, deletion, shop coupons, order placement, refusals and lost
 * connections. Each test reseeds the store, opens the tab through cartTab, then reaches rows
 * through shops, shop and dish, which scroll the outer and inner RecyclerViews so their holders
 * exist. Orders go through submit and confirm. Outcomes are read from screen texts, toasts and
 * dialogs, and from the rows the server keeps.
 */
package com.norridor.soldierhousekeep.cartManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.Utils.DialogToast.SweetAlertDialog;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.cartManager.controller.CartOrderActivity;
import com.norridor.soldierhousekeep.mainManager.controller.MainActivity;
import com.norridor.soldierhousekeep.mainManager.fragment.CartFragment;
import com.norridor.soldierhousekeep.mineManager.welfareManager.CouponListActivity;
import com.norridor.soldierhousekeep.mineManager.welfareManager.ShopCouponActivity;
import com.norridor.soldierhousekeep.orderManager.BuyingTestBase;
import com.norridor.soldierhousekeep.orderManager.controller.BuyResultActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import server.Store;

/** Jobs 7 and 8 of the buying issue: the cart tab and the cart order. */
public class CartJobTest extends BuyingTestBase {

    /** Each test starts from the seeded cart, which the tests buy from, delete from and take coupons for. */
    @Before
    public void reseed() throws IOException {
        // Store.load gives a fresh copy of the seed. Each listed table is emptied and refilled
        // from it, so one test's purchases, deletions and coupon exchanges do not reach the next
        // test.
        Store seed = Store.load();
        for (String table : List.of("cart", "products", "orders", "users", "userCoupons", "couponTemplates")) {
            server.store().table(table).clear();
            server.store().table(table).addAll(seed.table(table));
        }
    }

    @Test
    public void cartSelectionAmountsAndTotalsFollowTheCodeAndDeletingRemovesLines() throws Exception {
        // Three shop rows are expected from the seed, and nothing is selected at first.
        MainActivity main = cartTab();
        assertEquals(3, shops(main).getAdapter().getItemCount());
        assertTotal(main, "共0", "0元");

        // The count is in units, not lines: the one line picked holds 2 units, so 共2 and 79.8 = 2
        // × 39.9.
        multiClick(dish(main, 0, 1).findViewById(R.id.ivCartG_choose));
        assertTotal(main, "共2", "79.8元");
        ((ViewGroup) dish(main, 0, 1).findViewById(R.id.num_control_cart)).getChildAt(2).performClick();
        assertTotal(main, "共3", "119.7元");
        // Choosing the shop selects all its lines, adding 2 units and 30: 149.7.
        multiClick(shop(main, 1).findViewById(R.id.ivCartS_choose));
        assertTotal(main, "共5", "149.7元");
        // Select-all toggles: the first click selects every line (7 units), the second clears all
        // back to zero.
        main.findViewById(R.id.llCart_all).performClick();
        assertTotal(main, "共7", "234.6元");
        main.findViewById(R.id.llCart_all).performClick();
        assertTotal(main, "共0", "0元");

        // This button switches the cart into delete mode, in which the submit button deletes the
        // chosen lines.
        main.findViewById(R.id.tvTopM_right).performClick();
        multiClick(dish(main, 0, 0).findViewById(R.id.ivCartG_choose));
        main.findViewById(R.id.tvCart_submit).performClick();
        // The deletion is confirmed by the line's name leaving the list, then by the store:
        // product 1 is gone and user 123 keeps 3 cart lines.
        waitUntil(() -> !String.join(",", texts(shops(main))).contains("纯棉圆领T恤"));
        assertNull(server.store().find("cart", "productid", "1"));
        assertEquals(3, server.store().where("cart", "userid", "123").size());
    }

    @Test
    public void aShopsCouponIsTakenFromTheCart() throws Exception {
        MainActivity main = cartTab();
        // The shop's coupon label opens ShopCouponActivity. Its list is loaded from the server,
        // hence the wait for the 50积分 price.
        multiClick(shop(main, 0).findViewById(R.id.tvCartS_coupon));
        ShopCouponActivity coupons = next(main, ShopCouponActivity.class);
        RecyclerView rows = coupons.findViewById(R.id.recycler_view_list);
        waitUntil(() -> texts(rows).contains("50积分"));
        multiClick(withText(rows, "立即兑换"));
        // Exchanging asks for confirmation first, and the screen finishes only after the server
        // has accepted.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(shows(confirm, "确定要兑换此优惠券吗？"));
        withText(confirm.getWindow().getDecorView(), "确定").performClick();
        waitUntil(coupons::isFinishing);
        assertEquals("兑换成功", toast());
        // After the exchange the user holds 70 points and one coupon made from template 2.
        assertEquals("70", Store.s(server.store().user("123"), "score"));
        assertEquals(1, server.store().where("userCoupons", "templateid", "2").size());
        resultTo(coupons, main);
        // Back on the cart tab, which shows its first shop again once the coupon screen's result
        // has been handled.
        waitUntil(() -> shows(main, "兵管家优选超市"));
    }

    @Test
    public void cartOrderWithACouponIsCreatedAndAlipayEndsUnpaid() throws Exception {
        MainActivity main = cartTab();
        multiClick(dish(main, 0, 1).findViewById(R.id.ivCartG_choose));
        multiClick(shop(main, 1).findViewById(R.id.ivCartS_choose));
        CartOrderActivity order = submit(main);
        // The order lists both shops: 79.8 + 30 gives the total 109.8元.
        assertTrue(texts(order.getWindow().getDecorView()).containsAll(List.of("兵管家优选超市", "浓缩洗衣液2kg",
                "x 2", "79.8", "老兵家常菜", "招牌奶茶", "30", "109.8元")));

        multiClick(order.findViewById(R.id.llCartO_coupon));
        CouponListActivity coupons = next(order, CouponListActivity.class);
        RecyclerView rows = coupons.findViewById(R.id.recycler_view_list);
        waitUntil(() -> texts(rows).contains("平台通用券"));
        // Only 平台通用券 is offered for this order; 超市满减券 is not in the list.
        assertTrue(!texts(rows).contains("超市满减券"));
        // The exchange button is a sibling of the title, two parents up in the same row.
        multiClick(((View) withText(rows, "平台通用券").getParent().getParent()).findViewById(R.id.tvCouponS_exchange));
        resultTo(coupons, order);
        // The chosen coupon takes 5 off: 109.8 - 5 = 104.8元.
        assertTrue(shows(order, "平台通用券") && shows(order, "104.8元"));

        BuyResultActivity result = confirm(order);
        assertTrue(shows(result, "支付失败"));
        // One submit makes an order per shop sharing a parentid. newest gives the food shop's
        // order, and the goods order is found through that parentid.
        Map<String, Object> food = newest("123");
        Map<String, Object> goods = server.store().find("orders", "parentid", Store.s(food, "parentid"));
        // The 5 off lands on the goods order (79.8 - 5 = 74.8), both orders stay unpaid (status
        // 0), and the coupon's status becomes 2.
        assertEquals(List.of("0", "74.8", "2"), List.of(Store.s(goods, "status"), Store.s(goods, "productsummoney"),
                Store.s(server.store().find("userCoupons", "couponid", "2"), "status")));
        assertEquals(List.of("0", "30"), List.of(Store.s(food, "status"), Store.s(food, "productsummoney")));
        // The bought lines leave the cart even though payment failed.
        assertNull(server.store().find("cart", "productid", "3"));
        assertNull(server.store().find("cart", "productid", "5"));
    }

    @Test
    public void cartOrderByWeChatEndsUnpaid() throws Exception {
        MainActivity main = cartTab();
        multiClick(dish(main, 2, 0).findViewById(R.id.ivCartG_choose));
        CartOrderActivity order = submit(main);
        assertTrue(shows(order, "便民水果店") && shows(order, "19.9元"));
        // Picks WeChat. WeiXinPayManager reports 未安装微信客户端 when no WeChat app is found, and that
        // text reaches the result screen.
        order.findViewById(R.id.llPayment_weChat).performClick();
        BuyResultActivity result = confirm(order);
        assertTrue(shows(result, "支付失败") && shows(result, "未安装微信客户端"));
        Map<String, Object> made = newest("123");
        // The order is stored unpaid with its 19.9 of goods and a servicemoney of 5.
        assertEquals(List.of("0", "19.9", "5"), List.of(Store.s(made, "status"), Store.s(made, "productsummoney"),
                Store.s(made, "servicemoney")));
    }

    @Test
    public void emptySelectionsShortStockAndAStockTheServerLacksAreRefused() throws Exception {
        // The cart line for product 1 is set to 6 units, which the stock cannot cover.
        server.store().find("cart", "productid", "1").put("total", "6");
        MainActivity main = cartTab();
        main.findViewById(R.id.tvCart_submit).performClick();
        // An empty selection is refused with a dialog in buying mode, and with a different dialog
        // in delete mode.
        assertTrue(shows(ShadowDialog.getLatestDialog(), "请选择要购买的产品"));
        main.findViewById(R.id.tvTopM_right).performClick();
        main.findViewById(R.id.tvCart_submit).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog(), "请选择要删除的产品"));
        main.findViewById(R.id.tvTopM_right).performClick();

        idle();
        multiClick(dish(main, 0, 0).findViewById(R.id.ivCartG_choose));
        assertEquals("库存不足", toast());
        // Select-all names the line short of stock and selects nothing, so the totals stay at
        // zero.
        main.findViewById(R.id.llCart_all).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog(), "你要选择的商品 纯棉圆领T恤 库存不足"));
        assertTotal(main, "共0", "0元");

        multiClick(dish(main, 0, 1).findViewById(R.id.ivCartG_choose));
        CartOrderActivity order = submit(main);
        // Stock drops to 1 after the order screen opened with 2 units, so only the server's check
        // at placement can refuse it.
        server.store().find("products", "id", "3").put("quantity", "1");
        idle();
        order.findViewById(R.id.tvCartO_submit).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // The refusal comes back as a toast naming the product. The screen stays open, and no
        // order for 79.8 is stored.
        waitUntil(() -> "浓缩洗衣液2kg 库存不足".equals(toast()));
        assertTrue(!order.isFinishing());
        assertEquals(null, server.store().find("orders", "productsummoney", "79.8"));
    }

    @Test
    public void aFailedOrderClosesTheWaitingDialogAndIsPlacedAgain() throws Exception {
        MainActivity main = cartTab();
        multiClick(dish(main, 2, 0).findViewById(R.id.ivCartG_choose));
        CartOrderActivity order = submit(main);
        // With the network down, placing the order must fail, close this screen's waiting dialog
        // and keep the screen open.
        networkDown();
        try {
            idle();
            order.findViewById(R.id.tvCartO_submit).performClick();
            withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
            waitForNetworkError();
            assertFalse(waiting(order));
            assertFalse(order.isFinishing());
        } finally {
            networkUp();
        }
        // Once the network is back, the same screen places the order again.
        BuyResultActivity result = confirm(order);
        assertTrue(shows(result, "支付失败"));
        assertEquals("19.9", Store.s(newest("123"), "productsummoney"));
    }

    /** Whether the screen's own waiting dialog shows (the main screen behind it may keep one of its own up). */
    private static boolean waiting(Activity screen) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The dialog's context wraps the activity that made it, so comparing its base context
            // tells this screen's dialog from the main screen's.
            if (dialog instanceof SweetAlertDialog && dialog.isShowing()
                    && ((ContextWrapper) dialog.getContext()).getBaseContext() == screen) return true;
        }
        return false;
    }

    @Test
    public void aFailedLoadOrDeleteEndsTheWaitAndAPullLoadsTheCart() throws Exception {
        // The network is down before the tab opens, so its first cart load fails.
        networkDown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        waitUntil(() -> true);
        // The latest dialog is the cart's waiting dialog. It closes once the failed load is
        // answered and the error toast is shown.
        Dialog wait = ShadowDialog.getLatestDialog();
        waitUntil(() -> !wait.isShowing() && requestsAnswered());
        assertEquals("网络错误，请稍后重试", toast());
        networkUp();
        View layout = shops(main);
        while (!(layout instanceof SmartRefreshLayout)) layout = (View) layout.getParent();
        pullDown(layout);
        waitUntil(() -> shows(main, "兵管家优选超市"));

        main.findViewById(R.id.tvTopM_right).performClick();
        multiClick(dish(main, 0, 0).findViewById(R.id.ivCartG_choose));
        networkDown();
        main.findViewById(R.id.tvCart_submit).performClick();
        // Deleting shows the same dialog object again, which the failed delete must close.
        assertTrue(wait.isShowing());
        waitUntil(() -> !wait.isShowing() && requestsAnswered());
    }

    /** MainActivity on its 购物车 tab, the cart loaded. */
    private static MainActivity cartTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric's TabHost keeps the tab indicators out of the TabWidget, so the tab is chosen
        // as its click would choose it.
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        // The first shop's name shows once the cart has loaded.
        waitUntil(() -> shows(main, "兵管家优选超市"));
        return main;
    }

    private static RecyclerView shops(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CartFragment) return f.getView().findViewById(R.id.refresh_recycler);
        }
        // No CartFragment means the tab was never created.
        throw new AssertionError("no cart tab");
    }

    /** The shop's row, scrolled into view. */
    private static View shop(MainActivity main, int position) {
        RecyclerView shops = shops(main);
        // A RecyclerView keeps holders only for positions laid out on screen. Scrolling then
        // idling makes findViewHolderForAdapterPosition return a holder instead of null.
        shops.scrollToPosition(position);
        idle();
        return shops.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View dish(MainActivity main, int shop, int position) {
        // Each shop row holds its own RecyclerView of cart lines.
        RecyclerView dishes = shop(main, shop).findViewById(R.id.rvCart_shop);
        return dishes.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertTotal(MainActivity main, String count, String money) {
        assertEquals(List.of(count, money), List.of(text(main, R.id.tvCart_total), text(main, R.id.tvCart_money)));
    }

    private static CartOrderActivity submit(MainActivity main) {
        main.findViewById(R.id.tvCart_submit).performClick();
        return next(main, CartOrderActivity.class);
    }

    /** 提交订单, then 确定 in the confirm dialog; the order is made and its payment ends on the result screen. */
    private static BuyResultActivity confirm(CartOrderActivity order) {
        // Pending main-looper work is run first, so the screen's earlier answers are handled
        // before the submit click.
        idle();
        order.findViewById(R.id.tvCartO_submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog must ask about the selected goods before 确定 places the order.
        assertTrue(shows(confirm, "确定购买已选商品进行下单吗？"));
        withText(confirm.getWindow().getDecorView(), "确定").performClick();
        return paid(order);
    }
}
