/*
 * Robolectric tests cover the shop page, a shop's product list, the shop coupon list, and the
 * product page with its spec dialog, all against the test server's store. The product helper opens
 * a product page from a bean built the way the hot list builds it. openSpecs then opens the spec
 * dialog, and priceIn and amountIn read its price and amount. Several tests change or insert a
 * store record and restore it in a finally block, so the seeded data stays the same for other
 * tests. Tests with the network cut check that the waiting dialog closes and that the screen works
 * again once the network is back.
 */
package com.norridor.soldierhousekeep.homeManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.norridor.banner.Banner;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.homeManager.model.MyShopBean;
import com.norridor.soldierhousekeep.homeManager.shopController.CommodityOrderActivity;
import com.norridor.soldierhousekeep.homeManager.shopController.ProjectDetailsActivity;
import com.norridor.soldierhousekeep.homeManager.shopController.ShopDetailsActivity;
import com.norridor.soldierhousekeep.homeManager.shopController.ShopFoodCategorySActivity;
import com.norridor.soldierhousekeep.mineManager.welfareManager.ShopCouponActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import server.Store;

/** Jobs 6 and 7: a shop's page, its products, coupons and map; a product and its specs. */
public class ShopAndProductTest extends HomeTestBase {

    @Test
    public void shopPageShowsTheShopItsProductsAndItsPlaceOnTheMap() {
        ShopDetailsActivity shop = Robolectric.buildActivity(ShopDetailsActivity.class,
                new Intent().putExtra("ShopId", "2")).setup().get();
        // The test waits on product names, because the product list is loaded separately from the
        // shop details.
        waitUntil(() -> shows(shop, "红烧肉套餐") && shows(shop, "招牌奶茶"));
        assertTrue(shows(shop, "老兵家常菜") && shows(shop, "地址：山东省青岛市李沧区京口路22号")
                && shows(shop, "营业时间：10:00至21:30") && shows(shop, "简介：地道家常菜，现点现做。")
                && shows(shop, "特色商品"));
        // The banner keeps its pages in a RecyclerView as its first child; one item means the shop
        // has a single image.
        assertEquals(1, ((RecyclerView) ((Banner) shop.findViewById(R.id.banner_shop)).getChildAt(0))
                .getAdapter().getItemCount());
        assertTrue(shop.findViewById(R.id.ivShopD_call).isShown());
        // The map camera is centered on the shop's stored coordinates, checked to within 1e-9.
        LatLng place = ((MapView) shop.findViewById(R.id.mvShopD_map)).getMap().getCameraPosition().target;
        assertEquals(36.1702, place.latitude, 1e-9);
        assertEquals(120.4188, place.longitude, 1e-9);

        tap(shop.getWindow().getDecorView(), "招牌奶茶");
        MyShopBean product = (MyShopBean) started(shop, ProjectDetailsActivity.class).getSerializableExtra("STOREINFO");
        assertEquals("5", product.getProductId());
        assertEquals("2", product.getShopId());
        // The category button passes the shop as STOREINFO as well, carrying shop id "2".
        tap(shop.findViewById(R.id.select_shop_foods));
        MyShopBean forChoice = (MyShopBean) started(shop, ShopFoodCategorySActivity.class).getSerializableExtra("STOREINFO");
        assertEquals("2", forChoice.getShopId());

        // navigating needs the map maker's app, which is not installed
        tap(shop.findViewById(R.id.llShopD_navigation));
        // Navigation asks for permissions first; once they are granted, a dialog asks the user to
        // install the map app.
        allowPermissions(shop);
        waitUntil(() -> showsIn(dialog(), "请先安装高德地图客户端"));
    }

    @Test
    public void aShopWithoutAPlaceOpensWithoutMapOrNavigation() {
        Map<String, Object> shop = server.store().find("shops", "id", "4");
        // Blanking locationx and removing locationy covers both an empty and an absent coordinate;
        // put and remove return the old values, which the finally block puts back.
        Object x = shop.put("locationx", ""), y = shop.remove("locationy");
        try {
            ShopDetailsActivity page = Robolectric.buildActivity(ShopDetailsActivity.class,
                    new Intent().putExtra("ShopId", "4")).setup().get();
            // requestsAnswered is also awaited, so the hidden map and navigation are checked only
            // after every reply has arrived.
            waitUntil(() -> shows(page, "老李家电维修") && requestsAnswered());
            assertTrue(shows(page, "地址：山东省青岛市李沧区沧口路12号"));
            assertFalse(page.findViewById(R.id.llShopD_map).isShown());
            assertFalse(page.findViewById(R.id.llShopD_navigation).isShown());
        } finally {
            shop.put("locationx", x);
            shop.put("locationy", y);
        }
    }

    @Test
    public void aFailedShopOrProductRequestClosesTheWaitingDialog() {
        withoutNetwork(() -> Robolectric.buildActivity(ShopDetailsActivity.class, new Intent().putExtra("ShopId", "2"))
                .setup());
        assertFalse(waiting());

        MyShopBean shop = new MyShopBean();
        shop.setShopId("2");
        // The category screen is given a bean that holds nothing but the shop id.
        ActivityController<ShopFoodCategorySActivity> goods = Robolectric.buildActivity(ShopFoodCategorySActivity.class,
                new Intent().putExtra("STOREINFO", shop));
        withoutNetwork(goods::setup);
        assertFalse(waiting());
        // A pull-down after the failed setup reloads the shop's products.
        pullDown(goods.get().findViewById(R.id.refresh_layout_home));
        waitUntil(() -> shows(goods.get(), "红烧肉套餐"));

        ProjectDetailsActivity details = product("4", "红烧肉套餐", 32);
        // The spec button's request fails while the network is down, and the waiting dialog must
        // close; after the network returns, openSpecs shows the button still works.
        networkDown();
        tap(details.findViewById(R.id.tvProjectD_evaluation));
        waitUntil(() -> !waiting());
        networkUp();
        openSpecs(details);
    }

    @Test
    public void unknownShopIsReported() {
        // For an unknown shop id, the server's failure shows as the request-error toast.
        Robolectric.buildActivity(ShopDetailsActivity.class, new Intent().putExtra("ShopId", "99")).setup();
        waitUntil(() -> "数据请求异常".equals(toast()));
    }

    @Test
    public void aShopCouponIsTakenOnce() {
        // the shop page's own coupon entry is hidden once it loads, so the list is opened as it would open it
        Intent coupons = new Intent().putExtra("TypeFrom", 0).putExtra("TypeCoupon", 1).putExtra("ShopId", "2");
        ShopCouponActivity list = Robolectric.buildActivity(ShopCouponActivity.class, coupons).setup().get();
        waitUntil(() -> shows(list, "平台积分兑换券"));
        assertTrue(shows(list, "堂食无门槛券") && shows(list, "100积分"));
        // The exchange is confirmed in a dialog; on success the list closes, the user's score
        // falls to 20, and one user coupon of template 5 exists.
        tap(list.getWindow().getDecorView(), "立即兑换");
        tap(dialog().getWindow().getDecorView(), "确定");
        waitUntil(() -> list.isFinishing());
        assertEquals("兑换成功", toast());
        assertEquals("20", Store.s(server.store().user("123"), "score"));
        assertEquals(1, server.store().where("userCoupons", "templateid", "5").size());

        // A second exchange of the same coupon is refused with a toast, and the list stays open.
        ShopCouponActivity again = Robolectric.buildActivity(ShopCouponActivity.class, coupons).setup().get();
        waitUntil(() -> shows(again, "平台积分兑换券"));
        tap(again.getWindow().getDecorView(), "立即兑换");
        tap(dialog().getWindow().getDecorView(), "确定");
        waitUntil(() -> "您已领取过该优惠券".equals(toast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void productPageLoadsItsPageAndTheChosenSpecAndAmountLeadToTheOrder() throws Exception {
        ProjectDetailsActivity details = product("5", "招牌奶茶", 12);
        // The web view loads the server's product.html with the product id as a query; fetch reads
        // that page to check the price and stock in it.
        String page = shadowOf((WebView) details.findViewById(R.id.web_content)).getLastLoadedUrl();
        assertEquals(BaseHuiApp.APP_SERVER_NAME + "/App_Web/product.html?productid=5", page);
        assertTrue(fetch(page).contains("价格：12<br>库存：100"));

        Dialog specs = openSpecs(details);
        // Before any choice, the price shows the range from the cheapest to the dearest spec, 12.0
        // to 15.0.
        assertEquals("12.0～15.0", priceIn(specs));
        // Choosing both a size and a sweetness selects one spec: its price 15.0 and stock 20
        // replace the range.
        tap(specs.getWindow().getDecorView(), "大杯");
        tap(specs.getWindow().getDecorView(), "少糖");
        assertEquals("15.0", priceIn(specs));
        assertTrue(showsIn(specs, "库存：20"));
        // Two taps on plus give an amount of 2. Ok then starts the order screen with spec id 203,
        // the chosen names joined by a comma, the spec price, the amount, and the shop id as
        // SHOPID.
        tap(specs.getWindow().getDecorView(), "+");
        tap(specs.getWindow().getDecorView(), "+");
        tap(specs.findViewById(R.id.tvCommodityK_ok));

        Intent order = started(details, CommodityOrderActivity.class);
        MyShopBean chosen = (MyShopBean) order.getSerializableExtra("STOREINFO");
        assertEquals("203", chosen.getAttributeId());
        assertEquals("大杯,少糖", chosen.getAttributeName());
        assertEquals(15.0, chosen.getAttributePrice(), 0);
        assertEquals(2, chosen.getNumber());
        assertEquals("2", order.getStringExtra("SHOPID"));
    }

    @Test
    public void specsWithoutStockOrAmountAreNotBoughtAndPlainProductsNeedOnlyAnAmount() {
        ProjectDetailsActivity shirt = product("1", "纯棉圆领T恤", 59);
        Dialog specs = openSpecs(shirt);
        // With a colour and size chosen but the amount still 0, ok asks for an amount. Switching
        // to size L shows stock 0, and ok then reports no stock. The dialog stays open in both
        // cases.
        tap(specs.getWindow().getDecorView(), "蓝色");
        tap(specs.getWindow().getDecorView(), "M");
        tap(specs.findViewById(R.id.tvCommodityK_ok));
        assertEquals("请选择购买数量", toast());
        tap(specs.getWindow().getDecorView(), "L");
        assertTrue(showsIn(specs, "库存：0"));
        tap(specs.findViewById(R.id.tvCommodityK_ok));
        assertEquals("暂无库存", toast());
        assertTrue(specs.isShowing());

        ProjectDetailsActivity plain = product("4", "红烧肉套餐", 32);
        Dialog amount = openSpecs(plain);
        // A product without attributes hides the spec rows and takes its stock of 50 from its own
        // quantity. Its order carries an empty spec id and the product price of 32.0.
        assertFalse(amount.findViewById(R.id.llCommodityK_classic).isShown());
        assertTrue(showsIn(amount, "库存：50"));
        tap(amount.getWindow().getDecorView(), "+");
        tap(amount.findViewById(R.id.tvCommodityK_ok));
        MyShopBean chosen = (MyShopBean) started(plain, CommodityOrderActivity.class).getSerializableExtra("STOREINFO");
        assertEquals("", chosen.getAttributeId());
        assertEquals(32.0, chosen.getAttributePrice(), 0);
        assertEquals(1, chosen.getNumber());
    }

    @Test
    public void theAmountOrderedIsTheAmountTheSpecDialogShows() {
        ProjectDetailsActivity tea = product("5", "招牌奶茶", 12);
        Dialog specs = openSpecs(tea);
        tap(specs.getWindow().getDecorView(), "大杯");
        tap(specs.getWindow().getDecorView(), "少糖");
        tap(specs.getWindow().getDecorView(), "+");
        tap(specs.getWindow().getDecorView(), "+");
        tap(specs.getWindow().getDecorView(), "少糖");   // no spec without a sweetness: the amount goes to 0
        // Tapping the sweetness once more selects it again, but the amount stays at 0 and ok is
        // refused.
        tap(specs.getWindow().getDecorView(), "少糖");
        assertEquals("0", amountIn(specs));
        tap(specs.findViewById(R.id.tvCommodityK_ok));
        assertEquals("请选择购买数量", toast());

        // A juice whose own quantity is 0 but which has one attribute with two specs, each with
        // stock 9, so any amount comes from the chosen spec.
        Map<String, Object> juice = server.store().insert("products", "id", Store.rec("shopid", "2",
                "productname", "鲜榨橙汁", "productimg", "/images/product/4.png", "productprice", "10", "quantity", "0",
                "attrs", List.of(Store.rec("classtitle", "杯型", "kind", List.of("中杯", "大杯"))),
                "skus", List.of(Store.rec("SkuId", "301", "Shuxing", "中杯", "Price", 10, "Stock", 9),
                        Store.rec("SkuId", "302", "Shuxing", "大杯", "Price", 12, "Stock", 9))));
        try {
            ProjectDetailsActivity cup = product(Store.s(juice, "id"), "鲜榨橙汁", 10);
            Dialog sizes = openSpecs(cup);
            tap(sizes.getWindow().getDecorView(), "大杯");
            tap(sizes.getWindow().getDecorView(), "+");
            sizes.cancel();   // the user closes the dialog and opens it again: the amount starts at 0
            sizes = openSpecs(cup);
            tap(sizes.getWindow().getDecorView(), "大杯");
            assertEquals("0", amountIn(sizes));
            // Ok with an amount of 0 keeps the dialog open.
            tap(sizes.findViewById(R.id.tvCommodityK_ok));
            assertTrue(sizes.isShowing());
            assertEquals("请选择购买数量", toast());
        } finally {
            server.store().table("products").remove(juice);
        }

        Map<String, Object> dish = server.store().find("products", "id", "4");
        ProjectDetailsActivity plain = product("4", "红烧肉套餐", 32);
        Dialog amount = openSpecs(plain);
        // Three taps give an amount of 3, which is kept after the dialog is cancelled. Reopening
        // it with the stock lowered to 2 cuts the amount to 2, and the order carries 2.
        for (int i = 0; i < 3; i++) tap(amount.getWindow().getDecorView(), "+");
        amount.cancel();
        dish.put("quantity", "2");   // sold meanwhile: the kept amount is cut to the stock
        try {
            amount = openSpecs(plain);
            assertEquals("2", amountIn(amount));
            tap(amount.findViewById(R.id.tvCommodityK_ok));
            MyShopBean chosen = (MyShopBean) started(plain, CommodityOrderActivity.class).getSerializableExtra("STOREINFO");
            assertEquals(2, chosen.getNumber());
        } finally {
            // The seeded quantity of 50 is restored, because other tests expect a stock of 50 for
            // this dish.
            dish.put("quantity", "50");
        }
    }

    /** The product page as the home tab's hot list opens it. */
    private static ProjectDetailsActivity product(String id, String name, double price) {
        MyShopBean bean = new MyShopBean();
        bean.setProductId(id);
        bean.setProductName(name);
        bean.setProductImg("/images/product/" + id + ".png");
        bean.setProductPrice(price);
        // The shop id is read from the store's product record, so the helper also works for
        // products inserted during a test.
        bean.setShopId(Store.s(server.store().find("products", "id", id), "shopid"));
        return Robolectric.buildActivity(ProjectDetailsActivity.class, new Intent().putExtra("STOREINFO", bean))
                .setup().get();
    }

    private static Dialog openSpecs(ProjectDetailsActivity details) {
        // The spec button opens the dialog; the test waits for its amount label, then returns the
        // latest dialog.
        tap(details.findViewById(R.id.tvProjectD_evaluation));
        waitUntil(() -> showsIn(dialog(), "购买数量"));
        return dialog();
    }

    private static String amountIn(Dialog specs) {
        // The amount is the TextView at child index 1 of num_control.
        return ((TextView) ((ViewGroup) specs.findViewById(R.id.num_control)).getChildAt(1)).getText().toString();
    }

    private static String priceIn(Dialog specs) {
        return ((TextView) specs.findViewById(R.id.tvCommodityK_price)).getText().toString();
    }
}
