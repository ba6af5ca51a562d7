/*
 * Robolectric tests of the home tab of MainActivity: the area it is located in, the banner and
 * type grid, and the recommended shops paged ten at a time. They also cover pull-to-refresh and
 * the screens that taps start, falling back to a default area when location permission is refused
 * or no location fix comes, and CityChooseActivity's province, city and district choice. Each test
 * starts MainActivity, grants or refuses permission, then waits until "红烧肉套餐" shows and all
 * requests are answered. Changes to the server's data or to system properties are undone in
 * finally blocks, so later tests see the seeded data.
 */
package com.norridor.soldierhousekeep.homeManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.banner.Banner;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.homeManager.CityPickerUtil.CityChooseActivity;
import com.norridor.soldierhousekeep.homeManager.controller.SearchShopActivity;
import com.norridor.soldierhousekeep.homeManager.controller.TypeShopListActivity;
import com.norridor.soldierhousekeep.homeManager.model.MyShopBean;
import com.norridor.soldierhousekeep.homeManager.shopController.ProjectDetailsActivity;
import com.norridor.soldierhousekeep.homeManager.shopController.ShopDetailsActivity;
import com.norridor.soldierhousekeep.mainManager.controller.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Jobs 1-3: the home tab, the location it loads for, and the city choice. */
public class HomeTabTest extends HomeTestBase {

    @Test
    public void homeTabShowsTheLocatedAreasListsPagesRefreshesAndLeadsOn() {
        // locatedHome grants location permission and waits until the first product and every reply
        // have arrived.
        MainActivity main = locatedHome();
        assertEquals("东城区", text(main, R.id.tvHome_location));
        // The banner's first child is the RecyclerView that pages its three entries.
        assertEquals(3, count(((Banner) main.findViewById(R.id.banner_product)).getChildAt(0)));
        assertEquals(8, count(main.findViewById(R.id.rvProduct_type)));
        // no shop is in 东城区, so the server recommends all 12 shops: a full first page of 10
        assertEquals(10, count(main.findViewById(R.id.rv_pin_now)));
        // A full page of 10 keeps the next-page row visible.
        assertTrue(main.findViewById(R.id.llPinNow_next_page).isShown());

        // The next page replaces the list: 12 shops are 10 on page 1 and the remaining 2 here.
        tap(main.findViewById(R.id.llPinNow_next_page));
        waitUntil(() -> count(main.findViewById(R.id.rv_pin_now)) == 2);
        assertTrue(shows(main, "崂山茶庄"));

        // Product 4 is renamed on the server so the pull below can prove that it fetches fresh
        // data; finally restores the seeded name for other tests.
        Map<String, Object> dish = server.store().find("products", "id", "4");
        dish.put("productname", "红烧肉双拼");
        try {
            pullDown(main.findViewById(R.id.refresh_layout_product));
            waitUntil(() -> shows(main, "红烧肉双拼") && requestsAnswered());

            tap(main.getWindow().getDecorView(), "美食餐饮");
            Intent type = started(main, TypeShopListActivity.class);
            // The type tile "美食餐饮" passes TypeId "1" to the shop list.
            assertEquals("1", type.getStringExtra("TypeId"));
            tap(main.getWindow().getDecorView(), "老兵家常菜");
            assertEquals("2", started(main, ShopDetailsActivity.class).getStringExtra("ShopId"));
            tap(main.getWindow().getDecorView(), "红烧肉双拼");
            // The product's own id, price and stock travel in the serializable "STOREINFO" extra.
            MyShopBean product = (MyShopBean) started(main, ProjectDetailsActivity.class).getSerializableExtra("STOREINFO");
            assertEquals("4", product.getProductId());
            assertEquals(32.0, product.getProductPrice(), 0);
            assertEquals(50, product.getProductStock());
            tap(main.findViewById(R.id.llHome_search));
            started(main, SearchShopActivity.class);
        } finally {
            dish.put("productname", "红烧肉套餐");
        }
    }

    @Test
    public void refusedOrFailedLocationLoadsTheDefaultArea() throws Exception {
        MainActivity refused = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On first start the activity asks for location permission, and the test answers the same
        // request code with DENIED.
        String[] asked = shadowOf(refused).getLastRequestedPermission().requestedPermissions;
        refused.onRequestPermissionsResult(shadowOf(refused).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Refusing brings up a dialog; "取消" dismisses it, and the default area then loads.
        tap(dialog().getWindow().getDecorView(), "取消");
        waitUntil(() -> shows(refused, "红烧肉套餐") && requestsAnswered());
        assertDefaultArea(refused);
        refused.finish();

        // Clearing the saved location names keeps the earlier located area from being used.
        prefs.saveMapLocationNames("", "", "");
        // The location stub reads from the directory named by "amap.stub.dir", and an empty
        // temporary directory gives it no fix.
        Path noFix = Files.createTempDirectory("no-location");
        System.setProperty("amap.stub.dir", noFix.toString());
        try {
            MainActivity failed = Robolectric.buildActivity(MainActivity.class).setup().get();
            allowPermissions(failed);
            waitUntil(() -> shows(failed, "红烧肉套餐") && requestsAnswered());
            assertDefaultArea(failed);
        } finally {
            // The property is cleared even on failure, so later tests get the normal located area.
            System.clearProperty("amap.stub.dir");
        }
    }

    @Test
    public void aFailedAreaListClosesTheWaitingDialog() {
        // The province list is cached on the CommonCode singleton; emptying it makes the screen
        // request it again.
        CommonCode.getInstance().listProvince = new ArrayList<>();   // not fetched yet in this run
        // Granting the permission beforehand avoids the permission dialog while the network is
        // down.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<CityChooseActivity> city = Robolectric.buildActivity(CityChooseActivity.class);
        withoutNetwork(city::setup);
        // The screen must end its waiting dialog after the failed area request and still show the
        // location row.
        waitUntil(() -> city.get().findViewById(R.id.llCityC_location).isShown() && !waiting());
        assertFalse(shows(city.get(), "山东省"));
    }

    @Test
    public void choosingACityReloadsTheHomeTabForIt() {
        MainActivity main = locatedHome();
        CityChooseActivity city = openCityChoice(main);
        assertEquals("东城区", text(city, R.id.tvCityC_location));
        List<String> index = texts(city.findViewById(R.id.indexable_city_choose));
        // The index list puts a letter header before each province: B, 北京市, S, 山东省.
        assertEquals(List.of("B", "北京市", "S", "山东省"), index.subList(0, 4));
        tap(city.getWindow().getDecorView(), "山东省");
        tap(city.getWindow().getDecorView(), "青岛市");
        tap(city.getWindow().getDecorView(), "崂山区");
        // Picking a district finishes the chooser at once; returnResult then delivers its result
        // to MainActivity.
        assertTrue(city.isFinishing());
        returnResult(main, city);
        // 崂山区 has one recommended shop, so the next-page row hides.
        waitUntil(() -> count(main.findViewById(R.id.rv_pin_now)) == 1);
        assertEquals("崂山区", text(main, R.id.tvHome_location));
        assertTrue(shows(main, "崂山茶庄"));
        assertFalse(main.findViewById(R.id.llPinNow_next_page).isShown());
        // The area's product list also reloads, with one product.
        waitUntil(() -> count(main.findViewById(R.id.recycler_part)) == 1);
        assertTrue(shows(main, "崂山绿茶250g"));

        CityChooseActivity again = openCityChoice(main);
        // Tapping the located area returns 东城区, and the home tab goes back to its 10 recommended
        // shops.
        tap(again.findViewById(R.id.tvCityC_location));
        returnResult(main, again);
        waitUntil(() -> count(main.findViewById(R.id.rv_pin_now)) == 10);
        assertEquals("东城区", text(main, R.id.tvHome_location));
    }

    @Test
    public void failedLoadsPullsAndPagesEndTheirWaitAndTheNextPullLoads() {
        networkDown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        allowPermissions(main);
        // Loading with the network down must end the waiting dialog once every request has failed.
        waitUntil(() -> !waiting() && requestsAnswered());
        pullDown(main.findViewById(R.id.refresh_layout_product));
        waitUntil(() -> !shows(main, "正在刷新...") && requestsAnswered());

        networkUp();
        pullDown(main.findViewById(R.id.refresh_layout_product));
        waitUntil(() -> shows(main, "红烧肉套餐") && requestsAnswered());
        // A failing next page also ends its wait.
        networkDown();
        tap(main.findViewById(R.id.llPinNow_next_page));
        waitUntil(() -> !waiting() && requestsAnswered());
    }

    /** The first page has moved the next page on to 2; a pull shows the first page again. */
    @Test
    public void aPullReloadsTheFirstPageOfTheRecommendedShops() {
        MainActivity main = locatedHome();
        pullDown(main.findViewById(R.id.refresh_layout_product));
        waitUntil(() -> !shows(main, "正在刷新...") && requestsAnswered());
        // Ten rows prove that the pull loaded page 1 and not page 2, which has 2.
        assertEquals(10, count(main.findViewById(R.id.rv_pin_now)));
    }

    private MainActivity locatedHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        allowPermissions(main);
        waitUntil(() -> shows(main, "红烧肉套餐") && requestsAnswered());
        return main;
    }

    private CityChooseActivity openCityChoice(MainActivity main) {
        tap(main.findViewById(R.id.tvHome_location));
        Intent intent = started(main, CityChooseActivity.class);
        // The home tab opens the chooser with ChooseType 1.
        assertEquals(1, intent.getIntExtra("ChooseType", 0));
        CityChooseActivity city = Robolectric.buildActivity(CityChooseActivity.class, intent).setup().get();
        // The chooser is ready once the provinces show and the location row is visible.
        waitUntil(() -> shows(city, "山东省") && city.findViewById(R.id.llCityC_location).isShown());
        return city;
    }

    /** 李沧区 has 11 recommended shops: a full first page without 崂山茶庄, then one more. */
    private static void assertDefaultArea(MainActivity main) {
        assertEquals("李沧区", text(main, R.id.tvHome_location));
        assertEquals(10, count(main.findViewById(R.id.rv_pin_now)));
        assertFalse(shows(main, "崂山绿茶250g"));
        tap(main.findViewById(R.id.llPinNow_next_page));
        // The next page holds the 11th shop, 10 + 1.
        waitUntil(() -> count(main.findViewById(R.id.rv_pin_now)) == 1);
        assertTrue(shows(main, "社区理发店"));
    }

    /**
     * Takes a View, so callers can pass findViewById results without casting; a non-RecyclerView
     * throws ClassCastException.
     */
    private static int count(View list) {
        return ((RecyclerView) list).getAdapter().getItemCount();
    }
}
