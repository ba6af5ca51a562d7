/*
 * Robolectric tests of the user's addresses: the list, the edit screen and its city picker, and
 * the map screen that searches places and returns one. Screens are built with
 * Robolectric.buildActivity, and a finished screen's result is handed back with resultTo, so a
 * child screen must finish before its parent sees the change. The base class signs in user 123
 * before each test, whose seeded addresses include 九水东路168号3单元502 and 香港东路300号. The helpers idle,
 * multiClick and submit let time pass before a tap so that the app's click gates accept it. After
 * each save, both the list's text and the server's addresses records are checked.
 */
package com.norridor.soldierhousekeep.orderManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.soldierhousekeep.R;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.norridor.soldierhousekeep.homeManager.CityPickerUtil.CityChooseActivity;
import com.norridor.soldierhousekeep.homeManager.addressController.AddressChooseActivity;
import com.norridor.soldierhousekeep.homeManager.addressController.LocationBean;
import com.norridor.soldierhousekeep.mineManager.controller.AddressActivity;
import com.norridor.soldierhousekeep.mineManager.controller.AddressEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import server.Store;

/** Job 2 of the buying issue: the user's addresses. */
public class AddressJobTest extends BuyingTestBase {

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() throws Exception {
        // The seed user's two addresses must both show before anything changes.
        AddressActivity list = addresses();
        waitUntil(() -> shows(list, "九水东路168号3单元502") && shows(list, "香港东路300号"));

        multiClick(list.findViewById(R.id.iv_top_right));
        AddressEditActivity add = next(list, AddressEditActivity.class);
        // The new address is filled in and given an area before it is saved.
        fill(add, "李四", "13912345678", "海尔路1号");
        pickArea(add, "山东省", "青岛市", "崂山区");
        save(add, list);
        // The list shows the area joined with the detail, as stored.
        waitUntil(() -> shows(list, "山东省青岛市崂山区海尔路1号"));
        Map<String, Object> added = server.store().find("addresses", "opname", "李四");
        // The area goes to address and the detail to housecode; the new address becomes the
        // default, and the earlier default (id 1) drops to 0.
        assertEquals(List.of("13912345678", "山东省青岛市崂山区", "海尔路1号", "1"),
                List.of(Store.s(added, "opmobile"), Store.s(added, "address"), Store.s(added, "housecode"), Store.s(added, "isdefault")));
        assertEquals("0", Store.s(server.store().find("addresses", "id", "1"), "isdefault"));

        // The second row, 香港东路, is made the default with a new phone.
        multiClick(row(list, 2).findViewById(R.id.llAddress_edit));
        AddressEditActivity edit = next(list, AddressEditActivity.class);
        assertEquals("香港东路300号", ((EditText) edit.findViewById(R.id.etAddress_detail)).getText().toString());
        ((EditText) edit.findViewById(R.id.etAddress_phone)).setText("13700000000");
        // Toggling the switch makes this address the default.
        edit.findViewById(R.id.switch_button).performClick();
        save(edit, list);
        Map<String, Object> second = server.store().find("addresses", "id", "2");
        // Only one address stays default: making address 2 the default sets the added one back to
        // 0.
        waitUntil(() -> "1".equals(Store.s(second, "isdefault")) && shows(list, "13700000000"));
        assertEquals("香港东路300号", Store.s(second, "housecode"));
        assertEquals("0", Store.s(added, "isdefault"));

        // The new default now sits in row 0, so deleting row 0 removes 香港东路300号.
        multiClick(row(list, 0).findViewById(R.id.llAddress_delete));
        waitUntil(() -> !shows(list, "香港东路300号"));
        assertNull(server.store().find("addresses", "id", "2"));
    }

    @Test
    public void emptyOrWrongFieldsAreRefused() throws Exception {
        AddressActivity list = addresses();
        multiClick(list.findViewById(R.id.iv_top_right));
        AddressEditActivity add = next(list, AddressEditActivity.class);
        // The checks run in order: name, phone, area. Each case fixes the previous fault, so each
        // toast names the first field still wrong; 1391234 has only seven digits, and no area has
        // been picked until after the loop.
        String[][] cases = {{"", "13912345678", "请填写收货人姓名"}, {"张三", "1391234", "请填写正确的手机号码"},
                {"张三", "13912345678", "请选择所在省市区"}};
        for (String[] c : cases) {
            fill(add, c[0], c[1], "海尔路1号");
            submit(add);
            assertEquals(c[2], toast());
        }
        pickArea(add, "山东省", "青岛市", "崂山区");
        // The detail is checked last, after name, phone and area all pass.
        fill(add, "张三", "13912345678", "");
        submit(add);
        assertEquals("请填写详细地址", toast());
        // None of the refused saves reached the store.
        assertNull(server.store().find("addresses", "opname", "张三"));
    }

    @Test
    public void mapTipsShowThePlaceAndTheChoiceFillsTheAddress() throws Exception {
        AddressChooseActivity map = Robolectric.buildActivity(AddressChooseActivity.class).setup().get();
        ListView nearby = map.findViewById(R.id.lvAddressC_data);
        // The nearby list loads for the starting location before any search.
        waitUntil(() -> nearby.getAdapter().getCount() > 0);
        assertEquals("王府井百货大楼", ((LocationBean) nearby.getAdapter().getItem(0)).getTitle());

        AutoCompleteTextView search = map.findViewById(R.id.etAddressC_search);
        search.requestFocus();
        search.setText("王府井");
        // A search action shows the result list in place of the nearby list; the top-right button
        // switches back.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = map.findViewById(R.id.recycler_view_list);
        waitUntil(() -> found.isShown() && texts(found).containsAll(List.of("王府井百货大楼", "王府井书店")));
        multiClick(map.findViewById(R.id.tv_top_right));
        assertTrue(nearby.isShown() && !found.isShown());

        search.setText("西单");
        // Typing alone fills the field's tip adapter, here with a single 西单 tip.
        waitUntil(() -> search.getAdapter() != null && search.getAdapter().getCount() == 1);
        search.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // The user taps the first suggestion of the field's own drop-down.
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ((ListPopupWindow) popup.get(search)).performItemClick(0);
        // Choosing the tip moves the map camera to its coordinates, and the nearby list reloads
        // around that spot.
        LatLng shown = ((MapView) map.findViewById(R.id.mapView)).getMap().getCameraPosition().target;
        assertEquals(List.of(39.9110, 116.3735), List.of(shown.latitude, shown.longitude));
        waitUntil(() -> "西单大悦城".equals(((LocationBean) nearby.getAdapter().getItem(0)).getTitle()));

        // Tapping a nearby place sets the result: the place as AddressBean plus province, city and
        // area names.
        shadowOf(nearby).performItemClick(0);
        Intent chosen = shadowOf(map).getResultIntent();
        LocationBean place = (LocationBean) chosen.getSerializableExtra("AddressBean");
        assertEquals(List.of("西单大悦城", "西单北大街131号", "北京市", "北京市", "东城区"), List.of(place.getTitle(),
                place.getContent(), chosen.getStringExtra("ProvinceName"), chosen.getStringExtra("CityName"),
                chosen.getStringExtra("AreaName")));
    }

    @Test
    public void aClosedMapScreenLeavesTheNextOneItsOwnTips() {
        // The first screen searches and is then torn down through pause, stop and destroy.
        ActivityController<AddressChooseActivity> first = Robolectric.buildActivity(AddressChooseActivity.class).setup();
        AutoCompleteTextView words = first.get().findViewById(R.id.etAddressC_search);
        words.setText("王府井");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = first.get().findViewById(R.id.recycler_view_list);
        waitUntil(() -> found.isShown() && texts(found).contains("王府井书店"));
        first.pause().stop().destroy();

        AddressChooseActivity map = Robolectric.buildActivity(AddressChooseActivity.class).setup().get();
        AutoCompleteTextView search = map.findViewById(R.id.etAddressC_search);
        search.setText("西单");
        // The new screen must still get its single 西单 tip after the first one is gone.
        waitUntil(() -> search.getAdapter() != null && search.getAdapter().getCount() == 1);
    }

    @Test
    public void aFailedRequestClosesTheWaitingDialog() throws Exception {
        AddressActivity list = addresses();
        waitUntil(() -> shows(list, "香港东路300号"));
        // Offline, a delete, an edit's save and a reopened list each must close the waiting
        // dialog, which failsToConnect checks.
        networkDown();
        multiClick(row(list, 1).findViewById(R.id.llAddress_delete));
        failsToConnect();
        multiClick(row(list, 1).findViewById(R.id.llAddress_edit));
        AddressEditActivity edit = next(list, AddressEditActivity.class);
        submit(edit);
        failsToConnect();
        userPauses();
        addresses();
        failsToConnect();
    }

    /** As the member centre opens them ("收货地址", TypeFrom 1). */
    private static AddressActivity addresses() {
        // TypeFrom 1 opens the list as the member centre does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class).putExtra("TypeFrom", 1);
        return Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
    }

    private static View row(AddressActivity list, int position) {
        // Only bound rows have view holders, so the position must be on screen or this throws.
        RecyclerView rows = list.findViewById(R.id.rvAddress_list);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void fill(AddressEditActivity edit, String name, String phone, String detail) {
        ((EditText) edit.findViewById(R.id.etAddress_name)).setText(name);
        ((EditText) edit.findViewById(R.id.etAddress_phone)).setText(phone);
        ((EditText) edit.findViewById(R.id.etAddress_detail)).setText(detail);
    }

    /** The area row opens the city picker; the user taps province, city and district. */
    private static void pickArea(AddressEditActivity edit, String... names) {
        // Time first passes past the click gate so that the area row accepts the tap.
        idle();
        edit.findViewById(R.id.tvAddress_area).performClick();
        CityChooseActivity picker = next(edit, CityChooseActivity.class);
        for (String name : names) {
            waitUntil(() -> shows(picker, name));
            View v = withText(picker.getWindow().getDecorView(), name);
            while (!v.isClickable()) v = (View) v.getParent();
            v.performClick();
            // Idling after each tap lets the next level (city, then district) load before it is
            // searched.
            shadowOf(Looper.getMainLooper()).idle();
        }
        resultTo(picker, edit);
    }

    /** A tap on 保存 past the app's click gate, the toast gate between two refusals, and the server's answer. */
    private static void submit(AddressEditActivity edit) {
        // Looper time is idled and wall-clock time also passes before the tap.
        idle();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        edit.findViewById(R.id.tvAddress_submit).performClick();
    }

    private static void save(AddressEditActivity edit, AddressActivity list) {
        // Once the edit screen finishes, its result goes to the list, which then shows the change.
        submit(edit);
        waitUntil(edit::isFinishing);
        resultTo(edit, list);
    }
}
