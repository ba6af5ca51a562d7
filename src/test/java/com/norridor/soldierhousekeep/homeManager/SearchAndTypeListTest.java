/*
 * Robolectric tests drive the keyword search screens for products and for the user's collected
 * shops, and the two per-type list screens, against the test server's store. Each test builds an
 * activity, types or taps as a user would, then waits until the list's item count or shown text
 * matches what the store holds. Results arrive asynchronously, so checks go through waitUntil
 * rather than direct asserts. Tests that add rows to the products or collections tables remove
 * exactly those records in a finally block, so other tests see only the seeded data. The search
 * helper types a word and fires the keyboard search action, and rows reads the item count of the
 * refreshL_recycler list that all four screens share.
 */
package com.norridor.soldierhousekeep.homeManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.homeManager.controller.SearchCollectShopActivity;
import com.norridor.soldierhousekeep.homeManager.controller.SearchShopActivity;
import com.norridor.soldierhousekeep.homeManager.controller.TypeListActivity;
import com.norridor.soldierhousekeep.homeManager.controller.TypeShopListActivity;
import com.norridor.soldierhousekeep.homeManager.model.MyShopBean;
import com.norridor.soldierhousekeep.homeManager.shopController.ProjectDetailsActivity;
import com.norridor.soldierhousekeep.homeManager.shopController.ShopDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Store;

/** Jobs 4 and 5: keyword search of products and collected shops, and the lists of one type. */
public class SearchAndTypeListTest extends HomeTestBase {

    @Test
    public void productSearchShowsTheServersMatchesAndKeepsHistory() {
        SearchShopActivity search = Robolectric.buildActivity(SearchShopActivity.class).setup().get();
        // A newly opened search screen shows the empty background before any search has run.
        assertTrue(search.findViewById(R.id.llEmpty_bg).isShown());

        // An empty word is refused on the screen itself: a toast asks for input and the list stays
        // at zero rows.
        search(search, "");
        assertEquals("请输入要搜索的信息", toast());
        assertEquals(0, rows(search));

        search(search, "奶茶");
        waitUntil(() -> rows(search) == 1);
        assertTrue(shows(search, "招牌奶茶"));
        search(search, "老兵");   // the shop's name matches its products
        // Because the shop's name matches, both of that shop's products come back, which gives two
        // rows including the set meal.
        waitUntil(() -> rows(search) == 2 && shows(search, "红烧肉套餐"));
        search(search, "火锅");
        // A word with no match brings back the empty background and also clears the rows of the
        // previous search.
        waitUntil(() -> search.findViewById(R.id.llEmpty_bg).isShown());
        assertEquals(0, rows(search));

        // Clearing the box shows the history panel, and tapping a past word there runs that search
        // again.
        tap(search.findViewById(R.id.ivSearch_cancel));
        assertTrue(search.findViewById(R.id.llSearch_history).isShown());
        tap(search.findViewById(R.id.flow_history), "奶茶");
        waitUntil(() -> rows(search) == 1);
        // Tapping a result row starts the product page with the product bean as the STOREINFO
        // extra; its id and stock come from the server record.
        tap(search.getWindow().getDecorView(), "招牌奶茶");
        MyShopBean product = (MyShopBean) started(search, ProjectDetailsActivity.class).getSerializableExtra("STOREINFO");
        assertEquals("5", product.getProductId());
        assertEquals(100, product.getProductStock());
    }

    @Test
    public void productSearchPagesAndANewSearchStartsAtItsFirstPage() {
        List<Map<String, Object>> added = addDishes();
        try {
            SearchShopActivity search = Robolectric.buildActivity(SearchShopActivity.class).setup().get();
            search(search, "家常小炒");
            waitUntil(() -> rows(search) == 10);
            // Pulling up loads the next page: the first 10 rows plus the remaining 7 of the 17
            // added dishes give 17.
            pullUp(search.findViewById(R.id.refreshL_recycler));
            waitUntil(() -> rows(search) == 17);
            // A new word must restart paging at page one and replace the rows rather than append
            // to them, so only the single milk tea row is left.
            search(search, "奶茶");
            waitUntil(() -> rows(search) == 1 && shows(search, "招牌奶茶"));
        } finally {
            // Removing the rows in finally keeps the added dishes out of other tests even when an
            // assertion fails.
            server.store().table("products").removeAll(added);
        }
    }

    @Test
    public void collectedShopSearchFindsOnlyTheUsersShops() {
        SearchCollectShopActivity search = Robolectric.buildActivity(SearchCollectShopActivity.class).setup().get();
        // Only shops in the signed-in user's collections are searched, so the one supermarket row
        // shows its address.
        search(search, "超市");
        waitUntil(() -> rows(search) == 1);
        assertTrue(shows(search, "山东省青岛市李沧区九水东路168号"));
        search(search, "啤酒");   // 青岛啤酒屋 is collected by another user
        waitUntil(() -> search.findViewById(R.id.llEmpty_bg).isShown());

        // This word matches two of the user's collected shops; tapping one starts the shop page
        // with "9" as the ShopId extra.
        search(search, "店");
        waitUntil(() -> rows(search) == 2);
        tap(search.getWindow().getDecorView(), "便民水果店");
        assertEquals("9", started(search, ShopDetailsActivity.class).getStringExtra("ShopId"));
    }

    @Test
    public void collectedShopSearchPagesAndANewSearchStartsAtItsFirstPage() {
        List<Map<String, Object>> added = new ArrayList<>();
        // Ten more collections of shop 9 by user 123 make the same word return 12 rows: a first
        // page of 10, then 2 more after pulling up.
        for (int i = 0; i < 10; i++) added.add(Store.rec("userid", "123", "storeid", "9"));
        server.store().table("collections").addAll(added);
        try {
            SearchCollectShopActivity search = Robolectric.buildActivity(SearchCollectShopActivity.class).setup().get();
            search(search, "店");
            waitUntil(() -> rows(search) == 10);
            pullUp(search.findViewById(R.id.refreshL_recycler));
            waitUntil(() -> rows(search) == 12);
            search(search, "超市");
            waitUntil(() -> rows(search) == 1 && shows(search, "兵管家优选超市"));
        } finally {
            server.store().table("collections").removeAll(added);
        }
    }

    @Test
    public void aFailedListRequestClosesTheWaitingDialog() {
        // The saved province, city and district limit the type lists to one area.
        prefs.saveMapLocationNames("山东省", "青岛市", "李沧区");
        ActivityController<TypeShopListActivity> products = Robolectric.buildActivity(TypeShopListActivity.class,
                type("1", "美食餐饮"));
        // Setup runs with the network cut, so the first load fails; the waiting dialog must still
        // be closed afterwards.
        withoutNetwork(products::setup);
        assertFalse(waiting());
        // A pull-down with the network back fills the list, which shows that the failure left the
        // screen usable.
        pullDown(products.get().findViewById(R.id.refreshL_layout));
        waitUntil(() -> rows(products.get()) > 0);

        // The same check is repeated for the shop-type list and then for both search screens.
        withoutNetwork(() -> Robolectric.buildActivity(TypeListActivity.class, type("4", "维修安装")).setup());
        assertFalse(waiting());

        SearchShopActivity search = Robolectric.buildActivity(SearchShopActivity.class).setup().get();
        withoutNetwork(() -> search(search, "奶茶"));
        assertFalse(waiting());
        SearchCollectShopActivity collected = Robolectric.buildActivity(SearchCollectShopActivity.class).setup().get();
        withoutNetwork(() -> search(collected, "超市"));
        assertFalse(waiting());
    }

    @Test
    public void typeListsShowTheTypesItemsInTheAreaPageByPage() {
        prefs.saveMapLocationNames("山东省", "青岛市", "李沧区");
        // With the 17 added dishes, type 1 has 21 products in the area, so pages of 10 give 10, 20
        // and then 21 rows.
        List<Map<String, Object>> added = addDishes();
        try {
            TypeShopListActivity products = Robolectric.buildActivity(TypeShopListActivity.class, type("1", "美食餐饮"))
                    .setup().get();
            waitUntil(() -> rows(products) == 10);
            assertTrue(shows(products, "美食餐饮") && shows(products, "烤串拼盘"));
            RecyclerView list = products.findViewById(R.id.refreshL_recycler);
            withoutNetwork(() -> pullUp(list));   // the failed page 2 is asked for again, not skipped
            // The retried page 2 brings the count to 20, which shows that the failed page was not
            // counted as loaded.
            pullUp(list);
            waitUntil(() -> rows(products) == 20);
            pullUp(list);
            waitUntil(() -> rows(products) == 21);   // not 鲅鱼水饺: its shop is in 市南区
            // The list is scrolled back to the top and the test waits until it can scroll no
            // higher, so that the pull-down acts as a refresh; the refresh drops the list back to
            // its first 10 rows.
            list.scrollToPosition(0);
            waitUntil(() -> !list.canScrollVertically(-1));
            pullDown(products.findViewById(R.id.refreshL_layout));
            waitUntil(() -> rows(products) == 10);
            tap(products.getWindow().getDecorView(), "招牌奶茶");
            MyShopBean dish = (MyShopBean) started(products, ProjectDetailsActivity.class).getSerializableExtra("STOREINFO");
            // The bean carries the dish's shop, "2", to the product page.
            assertEquals("2", dish.getShopId());
        } finally {
            server.store().table("products").removeAll(added);
        }

        // Type 4 has one shop in the area; its name and description show, and tapping it starts
        // the shop page with ShopId "4".
        TypeListActivity shops = Robolectric.buildActivity(TypeListActivity.class, type("4", "维修安装")).setup().get();
        waitUntil(() -> rows(shops) == 1);
        assertTrue(shows(shops, "老李家电维修") && shows(shops, "环境优雅,物美价廉"));
        tap(shops.getWindow().getDecorView(), "老李家电维修");
        assertEquals("4", started(shops, ShopDetailsActivity.class).getStringExtra("ShopId"));
    }

    /** 17 more dishes of 老兵家常菜 (李沧区, 美食餐饮), 家常小炒1 to 17; the caller removes them. */
    private static List<Map<String, Object>> addDishes() {
        // Each inserted map is kept, so the caller removes exactly these objects and leaves the
        // seeded products alone.
        List<Map<String, Object>> added = new ArrayList<>();
        for (int i = 1; i <= 17; i++) {
            added.add(server.store().insert("products", "id", Store.rec("shopid", "2", "productname", "家常小炒" + i,
                    "productimg", "/images/product/4.png", "productprice", "20", "quantity", "9", "firstlayerid", "1")));
        }
        return added;
    }

    private static Intent type(String id, String name) {
        // The type list screens read TypeId to select items and show TypeName, which the type-1
        // test finds on screen.
        return new Intent().putExtra("TypeId", id).putExtra("TypeName", name);
    }

    /** The user types the word and presses the keyboard's search key. */
    private static void search(Activity screen, String word) {
        // The pause comes first so that each search is a separate user action, and waitUntil(() ->
        // true) lets work queued by the search key run before the caller reads the toast or the
        // rows.
        userPauses();
        EditText box = screen.findViewById(R.id.etSearch_words);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> true);
    }

    private static int rows(Activity screen) {
        // Reads the adapter's count, so it counts all rows loaded so far, including rows not yet
        // scrolled into view.
        return ((RecyclerView) screen.findViewById(R.id.refreshL_recycler)).getAdapter().getItemCount();
    }
}
