/*
 * Shows the feedback screen as two tabs, a problem list and a shop list, in a ViewPager linked to
 * an XTabLayout. initView builds the pager from getItemList, sets the top-right button for the
 * current tab and wires it to open FeedbackAddActivity for a result. The tab listener stores the
 * selected index in titleType. Both the button logic and onActivityResult read that index. When
 * the add screen returns RESULT_OK while the first tab is selected, the activity takes the cached
 * FragmentFeedProblem and asks it to reload.
 */
package com.norridor.soldierhousekeep.mineManager.controller;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.CommonAdapter.OnMultiClickListener;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.TabUtils.FragmentInfo;
import com.norridor.soldierhousekeep.Utils.TabUtils.TablayoutAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 意见反馈
 */
@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {

    @ViewInject(R.id.tab_feedback)
    private XTabLayout tab_layout;
    @ViewInject(R.id.vp_feedback)
    private ViewPager view_pager;

    /**
     * Cache of tab titles and fragments, filled once by getItemList. The fragment instances
     * therefore stay the same objects that onActivityResult later casts and calls.
     */
    private List<FragmentInfo> fragmentInfos = new ArrayList();
    /**
     * Index of the selected tab. onActivityResult refreshes the list only while this is 0, the
     * position of the problem-list tab.
     */
    private int titleType = 0;


    @Override
    public void initView(String title) {
        // A fixed title is passed, and the title argument is ignored.
        super.initView("反馈列表");

        initViewPager();

        // Sets up the top-right button for the first tab, since titleType is still 0. The tab
        // listener calls this again on each switch.
        showFeedbackAdd();
        tv_top_right.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent intent = new Intent(mContext, FeedbackAddActivity.class);
                // This screen sends an empty shop id, while FeedbackListActivity forwards the id
                // it received.
                intent.putExtra("ShopId", "");
                // onActivityResult does not check this request code, so any RESULT_OK return
                // triggers the refresh.
                startActivityForResult(intent, CommonCode.REQUESTCODE_Feedback);
            }
        });

    }

    private void showFeedbackAdd() {
        // Only tab 0 gets the label text, and both branches leave the button hidden.
        if (titleType == 0) {
            tv_top_right.setText("立即反馈");
            tv_top_right.setVisibility(View.GONE);
        } else {
            tv_top_right.setVisibility(View.GONE);
        }
    }


    /**
     * 初始化设置viewpager
     */
    private void initViewPager() {
        view_pager.setAdapter(new TablayoutAdapter(getSupportFragmentManager(), getItemList()));
        // 将ViewPager与XTabLayout关联
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabMode(XTabLayout.MODE_FIXED);
        // titleType is 0 here, so the pager opens on the problem-list tab.
        view_pager.setCurrentItem(titleType);

        // Tablayout点击事件设置
        tab_layout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // The tab position equals the index in fragmentInfos, because the adapter was
                // built from that list in order.
                titleType = tab.getPosition();
                view_pager.setCurrentItem(titleType);
                showFeedbackAdd();
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });
    }

    /**
     * 添加fragment和title
     */
    public List<FragmentInfo> getItemList() {
        // The guard stops repeated calls from adding duplicate tabs, so the list holds exactly the
        // two entries added below.
        if (fragmentInfos.size() == 0) {
            fragmentInfos.add(new FragmentInfo(CommonCode.titleFeedback[0], new FragmentFeedProblem()));
            fragmentInfos.add(new FragmentInfo(CommonCode.titleFeedback[1], new FragmentFeedShop()));
        }
        return fragmentInfos;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (titleType == 0) {
                // Index 0 is the FragmentFeedProblem added first in getItemList, so this cast
                // holds.
                FragmentFeedProblem fragment = (FragmentFeedProblem) fragmentInfos.get(0).fragment;
                fragment.onLoadDataRefresh();
            }
        }
    }


}
