/*
 * Robolectric tests drive the order list, order details and payment screens against the in-process
 * server store. Each test seeds orders by copying seeded order 3 with a new state and creation
 * time, then opens OrderActivity or OrderDetailsActivity by intent. It finds a tab's RecyclerView
 * among the activity's fragments and waits on adapter counts, visible views, store fields or
 * toasts. Store maps are read both to size the setup and to check what the screens changed, so
 * later steps see what earlier clicks did.
 */
package com.norridor.soldierhousekeep.orderManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.mineManager.controller.FragmentOrderList;
import com.norridor.soldierhousekeep.mineManager.controller.OrderActivity;
import com.norridor.soldierhousekeep.mineManager.controller.OrderDetailsActivity;
import com.norridor.soldierhousekeep.orderManager.controller.BuyResultActivity;
import com.norridor.soldierhousekeep.orderManager.controller.OrderPaymentActivity;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Store;

/** Jobs 4 and 6 of the buying issue: the orders by state, their details and actions, and paying an order. */
public class OrderJobTest extends BuyingTestBase {

    @Test
    public void ordersAreListedByStatePageByPage() {
        // Counts the user's orders that are not deleted, so the top-up below brings the list to
        // exactly 13.
        int shown = 0;
        for (Map<String, Object> o : server.store().where("orders", "userid", "123")) {
            if (!Store.s(o, "deleted").equals("1")) shown++;
        }
        // The day is 10 plus the loop index. For example, with 4 orders shown, this adds 9 orders
        // dated the 14th to the 22nd.
        for (int k = shown; k < 13; k++) addOrder("1", "2026-01-" + (10 + k) + " 10:00:00");
        OrderActivity orders = orders();
        RecyclerView all = list(orders, 0);
        // The first page holds 10 rows. Waiting for all requests to be answered keeps the pull
        // from overlapping the first load.
        waitUntil(() -> all.getAdapter().getItemCount() == 10 && requestsAnswered());
        pullUp(orders, all);
        waitUntil(() -> all.getAdapter().getItemCount() == 13);
        // A pull past the last page must add no rows.
        pullUp(orders, all);
        assertEquals(13, all.getAdapter().getItemCount());

        // Clicking the tab label switches to the fragment whose OrderStatus argument is 2.
        withText(orders.getWindow().getDecorView(), "待收货").performClick();
        RecyclerView toReceive = list(orders, 2);
        waitUntil(() -> toReceive.getAdapter().getItemCount() == 1 && String.join(",", texts(toReceive)).contains("2026120818200003"));
        assertTrue(texts(toReceive).containsAll(List.of("待收货", "烟台红富士苹果5斤", "29.8", "5")));
    }

    @Test
    public void detailsShowTheOrderAndItsActionsChangeIt() throws Exception {
        // In state 2 the order can be signed for. Its code is the digits of the creation time,
        // 20261220100000, which the list wait looks for.
        Map<String, Object> order = addOrder("2", "2026-12-20 10:00:00");
        OrderActivity orders = orders();
        RecyclerView all = list(orders, 0);
        waitUntil(() -> all.getAdapter().getItemCount() > 0 && String.join(",", texts(all)).contains("20261220100000"));
        multiClick(all.findViewHolderForAdapterPosition(0).itemView);
        OrderDetailsActivity details = next(orders, OrderDetailsActivity.class);
        waitUntil(() -> shows(details, "20261220100000"));
        assertTrue(texts(details.getWindow().getDecorView()).containsAll(List.of("王建国",
                "山东省青岛市李沧区九水东路168号3单元502", "烟台红富士苹果5斤", "29.8", "5")));

        View sign = details.findViewById(R.id.tvOrderD_sign);
        assertEquals(View.VISIBLE, sign.getVisibility());
        sign.performClick();
        // Reads the map that insert returned, so the wait ends when the server sets the signed
        // state 3.
        waitUntil(() -> "3".equals(Store.s(order, "status")));
        // Delete is offered only once the order is signed.
        waitUntil(() -> details.findViewById(R.id.tvOrderD_delete).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.tvOrderD_delete).performClick();
        waitUntil(() -> "1".equals(Store.s(order, "deleted")));

        // Two screens on the same unpaid order: once one cancels it, the server refuses the other.
        OrderDetailsActivity first = details("1"), stale = details("1");
        waitUntil(() -> first.findViewById(R.id.llOrderD_main).getVisibility() == View.VISIBLE
                && stale.findViewById(R.id.llOrderD_main).getVisibility() == View.VISIBLE);
        first.findViewById(R.id.tvOrderD_cancel).performClick();
        waitUntil(() -> first.findViewById(R.id.tvOrderD_cancel).getVisibility() == View.GONE);
        // After the cancel, the order is in state 4 and product 4's quantity is expected to be 51.
        assertEquals("4", Store.s(server.store().find("orders", "id", "1"), "status"));
        assertEquals("51", Store.s(server.store().find("products", "id", "4"), "quantity"));
        userPauses(); // a user pauses: the app shows no second toast within 500 ms of one
        stale.findViewById(R.id.tvOrderD_cancel).performClick();
        waitUntil(() -> "只有待付款的订单可以取消".equals(toast()));
    }

    @Test
    public void paymentScreenFailsByWeChatThenPaysFromBalance() throws Exception {
        // An order in state 0 is unpaid, so its details offer the pay action.
        Map<String, Object> order = addOrder("0", "2026-12-16 09:00:00");
        OrderDetailsActivity details = details(Store.s(order, "id"));
        waitUntil(() -> details.findViewById(R.id.llOrderD_main).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.tvOrderD_pay).performClick();
        OrderPaymentActivity payment = next(details, OrderPaymentActivity.class);
        // The amount due is the 5 元 fee of the copied order.
        assertEquals("5", text(payment, R.id.tvOrderP_money));

        payment.findViewById(R.id.llOrderP_weChat).performClick();
        // Lets the payment-method selection settle before submitting.
        idle();
        payment.findViewById(R.id.tvOrderP_submit).performClick();
        waitUntil(() -> shadowOf(payment).peekNextStartedActivity() != null);
        BuyResultActivity failed = next(payment, BuyResultActivity.class);
        assertTrue(shows(failed, "支付失败") && shows(failed, "未安装微信客户端"));
        assertEquals("返回", text(failed, R.id.tvBuy_detail));
        // A failed WeChat payment leaves the order unpaid.
        assertEquals("0", Store.s(order, "status"));

        payment.findViewById(R.id.llOrderP_zfb).performClick();
        idle();
        payment.findViewById(R.id.tvOrderP_submit).performClick();
        BuyResultActivity result = paid(payment);
        assertTrue(shows(result, "付款成功"));
        assertEquals("确定", text(result, R.id.tvBuy_detail));
        assertEquals("1", Store.s(order, "status"));
        Map<String, Object> user = server.store().user("123");
        assertEquals("4970.2", Store.s(user, "bdou"));
        assertEquals("855.5", Store.s(user, "yue"));
        // The ledger entry found by the order's code records the 5 元 payment as -5.
        assertEquals("-5", Store.s(server.store().find("ledger", "orderCode", Store.s(order, "ordercode")), "Amount"));
    }

    @Test
    public void aFailedRequestClosesTheWaitingDialog() {
        // A load-more of the orders that fails is asked for again by the next pull.
        while (shownOrders() < 11) addOrder("1", "2026-02-" + (10 + shownOrders()) + " 10:00:00");
        int shown = shownOrders();
        OrderActivity orders = orders();
        RecyclerView all = list(orders, 0);
        waitUntil(() -> all.getAdapter().getItemCount() == 10 && requestsAnswered());
        networkDown();
        pullUp(orders, all);
        // The failed load-more must end in a connection failure. The next pull then asks for the
        // same page again.
        failsToConnect();
        networkUp();
        pullUp(orders, all);
        // At most two pages of 10 are loaded, so 11 orders give 11 rows and 25 give 20.
        waitUntil(() -> all.getAdapter().getItemCount() == Math.min(shown, 20));

        // With the network down, both opening the list and opening details must fail to connect.
        // userPauses keeps the toasts 500 ms apart.
        networkDown();
        userPauses();
        orders();
        failsToConnect();
        userPauses();
        details("1");
        failsToConnect();
    }

    /** The user's orders the list shows (all but the deleted). */
    private static int shownOrders() {
        int shown = 0;
        for (Map<String, Object> o : server.store().where("orders", "userid", "123")) {
            if (!Store.s(o, "deleted").equals("1")) shown++;
        }
        return shown;
    }

    /** An order of the user on the server like seeded order 3 (29.8 兵豆 and a 5 元 fee), in this state. */
    private static Map<String, Object> addOrder(String status, String created) {
        // Copies the seed into a new map so order 3 stays as it is. Removing the id lets insert
        // assign a fresh one under "id".
        Map<String, Object> o = new LinkedHashMap<>(server.store().find("orders", "id", "3"));
        o.remove("id");
        o.put("status", status);
        o.put("createorder", created);
        // Strips every non-digit, so "2026-12-16 09:00:00" becomes 20261216090000.
        o.put("ordercode", created.replaceAll("\\D", ""));
        return server.store().insert("orders", "id", o);
    }

    /** As the member centre opens the orders (TypeFrom 0, the 全部 tab). */
    private static OrderActivity orders() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("TypeFrom", 0);
        return Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
    }

    /** As an order row opens its details. */
    private static OrderDetailsActivity details(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("OrderId", orderId);
        return Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
    }

    /** The order list of the tab for this state. */
    private static RecyclerView list(OrderActivity orders, int status) {
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            // Every tab uses the same list id, so the fragment is picked by its OrderStatus
            // argument.
            if (f instanceof FragmentOrderList && f.getArguments().getInt("OrderStatus") == status) {
                return f.getView().findViewById(R.id.refresh_recycler);
            }
        }
        // Fails the test if no tab has that state.
        throw new AssertionError("no tab " + status);
    }

    /** Scrolls the list to its end and drags it up, as a user asks for the next page. */
    private static void pullUp(OrderActivity orders, RecyclerView list) {
        // The list must rest at its last row for an upward drag to ask for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        // The drag goes to the list's grandparent, which handles the pull gesture.
        View layout = (View) list.getParent().getParent();
        long t = SystemClock.uptimeMillis();
        // One down, two moves and one up, 10 ms apart at x=100, drag the finger 250 px upward from
        // y=300 to y=50.
        float[] ys = {300, 250, 50, 50};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int k = 0; k < ys.length; k++) {
            MotionEvent e = MotionEvent.obtain(t, t + k * 10, actions[k], 100, ys[k], 0);
            layout.dispatchTouchEvent(e);
            // Returns each obtained event to the platform's pool.
            e.recycle();
        }
    }
}
