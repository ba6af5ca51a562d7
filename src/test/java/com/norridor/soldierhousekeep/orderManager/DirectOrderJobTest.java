/*
 * Robolectric tests of buying one product directly: a product screen, its spec dialog, the order
 * screen, payment and the buy result. orderScreen builds the product bean that the home list would
 * pass, picks specs and an amount in the dialog, and returns the order screen that opens. Each
 * test submits and then checks the screen or toast, the user's newest order, balances and ledger
 * in the server's store. All tests run as user 123 from the base class, except where one signs in
 * as 124 and back.
 */
package com.norridor.soldierhousekeep.orderManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.homeManager.model.MyShopBean;
import com.norridor.soldierhousekeep.homeManager.shopController.CommodityOrderActivity;
import com.norridor.soldierhousekeep.homeManager.shopController.ProjectDetailsActivity;
import com.norridor.soldierhousekeep.mineManager.controller.AddressActivity;
import com.norridor.soldierhousekeep.mineManager.controller.OrderActivity;
import com.norridor.soldierhousekeep.orderManager.controller.BuyResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import server.Store;

/** Jobs 1, 4 and 5 of the buying issue: the direct order, its payment and the buy result. */
public class DirectOrderJobTest extends BuyingTestBase {

    @Test
    public void directOrderPaysFromBalanceThenResultOpensOrders() throws Exception {
        Map<String, Object> user = server.store().user("123");
        // Balances are read before ordering, so the deductions are checked relative to the seed.
        double bdou = Store.num(user, "bdou"), yue = Store.num(user, "yue");
        // Product 18 at 29.8 taken twice gives 59.6兵豆.
        CommodityOrderActivity order = orderScreen("18", "烟台红富士苹果5斤", 29.8, "9", 2);
        waitUntil(() -> shows(order, "59.6兵豆") && shows(order, "九水东路168号3单元502"));
        List<String> shown = texts(order.getWindow().getDecorView());
        // The remaining balance shows as the stored bdou, and the service fee shows as 5元.
        assertTrue(shown.containsAll(List.of("王建国", "山东省青岛市李沧区九水东路168号3单元502", "烟台红富士苹果5斤",
                "兵管家易货平台", "x 2", "(剩余" + Store.money(bdou) + "兵豆)", "5元")));

        order.findViewById(R.id.tvCommodityO_submit).performClick();
        BuyResultActivity result = paid(order);
        assertTrue(shows(result, "付款成功"));

        Map<String, Object> o = newest("123");
        // A paid order has status 1, keeps 59.6 as products and 5 as service; bdou drops by 59.6,
        // yue drops by 5, and the ledger row for the order reads -5.
        assertEquals("1", Store.s(o, "status"));
        assertEquals("59.6", Store.s(o, "productsummoney"));
        assertEquals("5", Store.s(o, "servicemoney"));
        assertEquals(Store.money(bdou - 59.6), Store.s(user, "bdou"));
        assertEquals(Store.money(yue - 5), Store.s(user, "yue"));
        Map<String, Object> ledger = server.store().find("ledger", "orderCode", Store.s(o, "ordercode"));
        assertEquals("-5", Store.s(ledger, "Amount"));

        // The result's detail button opens the orders, where the new code shows as 待发货.
        multiClick(result.findViewById(R.id.tvBuy_detail));
        OrderActivity orders = next(result, OrderActivity.class);
        waitUntil(() -> shows(orders, Store.s(o, "ordercode")) && shows(orders, "待发货"));
    }

    @Test
    public void addressChosenForTheOrderComesBackToIt() throws Exception {
        CommodityOrderActivity order = orderScreen("19", "海阳白玉西瓜", 19.9, "9", 1);
        waitUntil(() -> shows(order, "19.9兵豆") && shows(order, "九水东路168号3单元502"));
        idle();
        order.findViewById(R.id.llOrderA_address).performClick();
        AddressActivity choose = next(order, AddressActivity.class);
        RecyclerView rows = choose.findViewById(R.id.rvAddress_list);
        // Chosen for an order, the list holds the user's two addresses.
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);

        // Deleting while choosing is refused with a dialog, which is dismissed before going on.
        multiClick(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llAddress_delete));
        assertTrue(shows(ShadowDialog.getLatestDialog(), "选择收货地址时不可进行删除操作"));
        ShadowDialog.getLatestDialog().dismiss();

        // Tapping row 1 picks 香港东路300号, which is handed back to the order screen.
        multiClick(rows.findViewHolderForAdapterPosition(1).itemView);
        resultTo(choose, order);
        assertTrue(shows(order, "山东省青岛市崂山区香港东路300号"));
        order.findViewById(R.id.tvCommodityO_submit).performClick();
        paid(order);
        assertEquals("山东省青岛市崂山区香港东路300号", Store.s(newest("123"), "opaddress"));
        // Both addresses remain, so the refused delete removed nothing.
        assertEquals(2, server.store().where("addresses", "userid", "123").size());
    }

    @Test
    public void orderWithoutAddressOrWithShortBalanceIsRefused() {
        // User 124 has no address, so the order is refused with 请选择收货地址 and none is stored.
        signIn("124");
        CommodityOrderActivity noAddress = orderScreen("18", "烟台红富士苹果5斤", 29.8, "9", 1);
        waitUntil(() -> shows(noAddress, "29.8兵豆"));
        noAddress.findViewById(R.id.tvCommodityO_submit).performClick();
        waitUntil(() -> "请选择收货地址".equals(toast()));
        assertNull(newest("124"));

        signIn("123");
        // 200 masks at 29.9 cost 5980兵豆, more than the balance: an order is stored with status 0
        // and the screen stays open.
        CommodityOrderActivity tooMuch = orderScreen("14", "医用口罩50只", 29.9, "7", 200);
        waitUntil(() -> shows(tooMuch, "5980兵豆") && shows(tooMuch, "九水东路168号3单元502"));
        userPauses();
        tooMuch.findViewById(R.id.tvCommodityO_submit).performClick();
        waitUntil(() -> "余额不足".equals(toast()));
        assertEquals("0", Store.s(newest("123"), "status"));
        assertTrue(!tooMuch.isFinishing());
    }

    @Test
    public void weChatPaymentOfAProductWithSpecEndsUnpaid() {
        // The specs 大杯 and 少糖 are picked in the dialog; the total shows as 15兵豆 against a base
        // price of 12, and the order keeps 15.
        CommodityOrderActivity order = orderScreen("5", "招牌奶茶", 12, "2", 1, "大杯", "少糖");
        waitUntil(() -> shows(order, "15兵豆") && shows(order, "九水东路168号3单元502"));
        assertTrue(texts(order.getWindow().getDecorView()).containsAll(List.of("招牌奶茶", "大杯,少糖", "x 1")));
        // Paying by WeChat ends in 支付失败 with 未安装微信客户端, and the order stays unpaid at status 0.
        order.findViewById(R.id.llPayment_weChat).performClick();
        order.findViewById(R.id.tvCommodityO_submit).performClick();
        BuyResultActivity result = paid(order);
        assertTrue(shows(result, "支付失败") && shows(result, "未安装微信客户端"));
        Map<String, Object> made = newest("123");
        assertEquals(List.of("0", "15"), List.of(Store.s(made, "status"), Store.s(made, "productsummoney")));
    }

    @Test
    public void aFailedOrderRequestClosesTheWaitingDialog() {
        CommodityOrderActivity order = orderScreen("19", "海阳白玉西瓜", 19.9, "9", 1);
        waitUntil(() -> shows(order, "19.9兵豆") && shows(order, "九水东路168号3单元502"));
        // Orders are counted before the offline submit; an equal count afterwards shows that
        // nothing was stored.
        int orders = server.store().where("orders", "userid", "123").size();
        networkDown();
        // Earlier toasts are cleared before the failing submit.
        ShadowToast.reset();
        userPauses();
        order.findViewById(R.id.tvCommodityO_submit).performClick();
        failsToConnect();
        assertEquals(orders, server.store().where("orders", "userid", "123").size());
    }

    /** As the home list opens a product: its spec dialog takes the spec and amount and leads to the order screen. */
    private static CommodityOrderActivity orderScreen(String productId, String name, double price, String shopId, int amount,
                                                      String... spec) {
        MyShopBean goods = new MyShopBean();
        goods.setProductId(productId);
        goods.setProductName(name);
        // The bean carries the fields the home list passes; the image path is built from the
        // product id.
        goods.setProductImg("/images/product/" + productId + ".png");
        goods.setProductPrice(price);
        goods.setShopId(shopId);
        goods.setProductDescription("兵管家易货平台");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailsActivity.class);
        intent.putExtra("STOREINFO", goods);
        ProjectDetailsActivity details = Robolectric.buildActivity(ProjectDetailsActivity.class, intent).setup().get();
        idle();
        // This button opens the spec dialog; the wait lasts until the latest dialog is showing and
        // has its OK button.
        details.findViewById(R.id.tvProjectD_evaluation).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvCommodityK_ok) != null);
        Dialog kinds = ShadowDialog.getLatestDialog();
        for (String value : spec) {
            // Each spec value is tapped by its text, with the looper idled so that the choice
            // applies.
            withText(kinds.getWindow().getDecorView(), value).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The third child of the number control is the plus button, tapped once per unit: an
        // amount of 1 shows x 1 and 2 shows x 2.
        View plus = ((ViewGroup) kinds.findViewById(R.id.num_control)).getChildAt(2);
        for (int k = 0; k < amount; k++) plus.performClick();
        // Time passes past the click gate before OK opens the order screen.
        idle();
        kinds.findViewById(R.id.tvCommodityK_ok).performClick();
        return next(details, CommodityOrderActivity.class);
    }
}
