/*
 * Hosts a two-tab ViewPager for one category, with the theme list at index 0 and the dynamic list
 * at index 1, under a title bar whose right button opens the matching publish screen. initView
 * reads the category name, id and starting tab from the arguments, then sets the title, the button
 * and the pager in that order. selectPosition is shared by the page listener and the button's
 * click handler, so a tap publishes for the tab last selected.
 */
package com.norridor.soldierhousekeep.friendsCircleManager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.norridor.soldierhousekeep.BaseViewManager.BaseFragment;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.TabUtils.FragmentInfo;
import com.norridor.soldierhousekeep.Utils.TabUtils.TablayoutAdapter;
import com.norridor.soldierhousekeep.friendsCircleManager.controller.PublicDynamicActivity;
import com.norridor.soldierhousekeep.friendsCircleManager.controller.PublicThemeActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 描述：社区-话题/动态
 */

public class ThemeDynamicFragment extends BaseFragment {

    @ViewInject(R.id.tab_order)
    private XTabLayout tab_layout;
    @ViewInject(R.id.vp_order)
    private ViewPager view_pager;
    @ViewInject(R.id.tvTopM_tittle)
    protected TextView tvTopM_tittle;
    @ViewInject(R.id.tvTopM_right)
    private TextView tvTopM_right;

    private List<FragmentInfo> fragmentInfos = new ArrayList<>();
    /**
     * Tab the pager opens on, from the TypeFrom argument; it is also passed to both lists as their
     * mType.
     */
    private int orderType = 0;

    private String categoryTitle = "";
    private String categoryId = "";

    /**
     * Index of the selected tab; starts at 0 to match the button's initial label.
     */
    private int selectPosition = 0;

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    public void initView(View mainView) {

        Bundle bundle = getArguments();
        // Without arguments the title stays empty, the pager starts on tab 0 and both lists get an
        // empty category id.
        if (bundle != null) {
            orderType = bundle.getInt("TypeFrom");
            categoryTitle = bundle.getString("TypeName");
            categoryId = bundle.getString("TypeId");
        }

        tvTopM_tittle.setText(categoryTitle);
        setNavigationRightText();
        initViewPager();
    }

    private void initViewPager() {
        // Built with the child fragment manager, so the two list fragments belong to this
        // fragment.
        view_pager.setAdapter(new TablayoutAdapter(getChildFragmentManager(), getItemList()));
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabMode(XTabLayout.MODE_FIXED);//设置标题均分

        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                selectPosition = position;
                // Index 0 is the theme tab and any other index the dynamic tab; this split must
                // match the tab order in getItemList and the branch in jumpPublicDynamicOrTheme.
                if (selectPosition == 0) {
                    tvTopM_right.setText("发布话题");
                } else {
                    tvTopM_right.setText("发布动态");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // orderType is both the starting tab index and the value each list compares with its own
        // index to decide whether to show its first-load dialog. Set after the listener is added,
        // so selectPosition and the button label follow the starting tab.
        view_pager.setCurrentItem(orderType);
    }

    public List<FragmentInfo> getItemList() {
        // Builds the two tabs only while the list is empty, so later calls return the same
        // fragment instances instead of adding duplicates.
        if (fragmentInfos.size() == 0) {
            fragmentInfos.add(new FragmentInfo(CommonCode.titleThemeDynamic[0], FragmentThemeList.newInstance(0, orderType, categoryId)));
            fragmentInfos.add(new FragmentInfo(CommonCode.titleThemeDynamic[1], FragmentDynamicList.newInstance(1, orderType, categoryId)));
        }
        return fragmentInfos;
    }

    public void setNavigationRightText() {
        tvTopM_right.setVisibility(View.VISIBLE);
        // Starts with the theme label, matching selectPosition 0.
        tvTopM_right.setText("发布话题");
        tvTopM_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpPublicDynamicOrTheme(selectPosition);
            }
        });
    }

    public void jumpPublicDynamicOrTheme(int position) {
        Intent mIntent;
        if (position == 0) {
            mIntent = new Intent(getActivity(), PublicThemeActivity.class);
        } else {
            mIntent = new Intent(getActivity(), PublicDynamicActivity.class);
        }
        startActivity(mIntent);
    }
}
