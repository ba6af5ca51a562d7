/*
 * Shows the user's coupons as fixed tabs over a ViewPager, one page per title in
 * CommonCode.tittleCouponMy. The tab layout is bound to the pager, so tab titles come from the
 * FragmentInfo list. startTab is always 0, so the first tab opens.
 */
package com.norridor.soldierhousekeep.mineManager.welfareManager;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.TabUtils.FragmentInfo;
import com.norridor.soldierhousekeep.Utils.TabUtils.TablayoutAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的优惠券
 */
@ContentView(R.layout.activity_my_coupon)
public class MyCouponActivity extends BaseActivity {

    @ViewInject(R.id.tab_coupon)
    private XTabLayout tab_layout;
    @ViewInject(R.id.vp_coupon)
    private ViewPager view_pager;

    private List<FragmentInfo> fragmentInfos = new ArrayList<>();
    private int startTab = 0;

    @Override
    public void initView(String title) {
        super.initView("我的优惠券");
        initViewPager();
    }

    private void initViewPager() {
        view_pager.setAdapter(new TablayoutAdapter(getSupportFragmentManager(), getItemList()));
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabMode(XTabLayout.MODE_FIXED);
        view_pager.setCurrentItem(startTab);
    }

    public List<FragmentInfo> getItemList() {
        // Builds the list only once and returns the cached list afterwards. Tab index i gets
        // FragmentCouponList.newInstance(i + 1), so with three titles the pages receive 1, 2 and
        // 3.
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < CommonCode.tittleCouponMy.length; i++) {
                fragmentInfos.add(new FragmentInfo(CommonCode.tittleCouponMy[i], FragmentCouponList.newInstance(i + 1)));
            }
        }
        return fragmentInfos;
    }

}
