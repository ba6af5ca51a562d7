/*
 * Shows the user's orders as four tabs (all, awaiting shipment, awaiting receipt, received), each
 * a FragmentOrderList built with a fixed order type and its own tab index. initView reads the
 * starting tab from the "TypeFrom" extra before initViewPager runs, so setCurrentItem opens the
 * requested tab.
 */
package com.norridor.soldierhousekeep.mineManager.controller;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.TabUtils.FragmentInfo;
import com.norridor.soldierhousekeep.Utils.TabUtils.TablayoutAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_order)
public class OrderActivity extends BaseActivity {

    @ViewInject(R.id.tab_type)
    private XTabLayout tab_order;
    @ViewInject(R.id.vp_type)
    private ViewPager vp_order;

    private List<FragmentInfo> fragmentInfos = new ArrayList<>();
    /**
     * A title's array index is the value passed to FragmentOrderList.newInstance, so reordering
     * titles changes what each tab loads.
     */
    private String[] tittleOrder = {"全部", "待发货", "待收货", "已收货"};
    private int orderType = 1;
    private int orderStatus = 0;

    @Override
    public void initView(String titleName) {
        super.initView("我的订单");

        orderStatus = getIntent().getIntExtra("TypeFrom", 0);

        initViewPager();
    }

    public List<FragmentInfo> getItemList() {
        // Builds the list only while empty, so later calls return the same fragments instead of
        // adding four more.
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < tittleOrder.length; i++) {
                fragmentInfos.add(new FragmentInfo(tittleOrder[i], FragmentOrderList.newInstance(orderType, i)));
            }
        }
        return fragmentInfos;
    }

    private void initViewPager() {
        vp_order.setAdapter(new TablayoutAdapter(getSupportFragmentManager(), getItemList()));
        tab_order.setupWithViewPager(vp_order);
        tab_order.setTabMode(XTabLayout.MODE_FIXED);
        // An index outside 0 to 3 leaves selection to ViewPager.
        vp_order.setCurrentItem(orderStatus);
    }

}
