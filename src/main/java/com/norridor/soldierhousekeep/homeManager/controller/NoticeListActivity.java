/*
 * Hosts the notice tabs in a ViewPager with an XTabLayout, creating one FragmentNoticeList per
 * CommonCode.titleNotice entry and passing its index as that fragment's status. The activity is
 * the fragments' OnNoticeReadListener: the status 0 fragment reports its count, and the top-right
 * read-all button is shown only while tab 0 is selected and that count is above zero. The read-all
 * request is sent with code 1020; on success the fragments at index 0 and 1 both reload. Returning
 * from a details screen while tab 0 is selected reloads the index 1 fragment.
 */
package com.norridor.soldierhousekeep.homeManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.CommonAdapter.OnMultiClickListener;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.TabUtils.FragmentInfo;
import com.norridor.soldierhousekeep.Utils.TabUtils.TablayoutAdapter;
import com.norridor.soldierhousekeep.Utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_notice_list)
public class NoticeListActivity extends BaseActivity implements FragmentNoticeList.OnNoticeReadListener {

    @ViewInject(R.id.tab_notice)
    private XTabLayout tab_layout;
    @ViewInject(R.id.vp_notice)
    private ViewPager view_pager;

    /**
     * Filled once by getItemList; noticeListDataRefresh and onActivityResult read indices 0 and 1
     * directly, so titleNotice must have at least two entries.
     */
    private List<FragmentInfo> fragmentInfos = new ArrayList<>();
    /**
     * Index of the selected tab, kept current by the tab listener and sent as "isread" in the
     * read-all request.
     */
    private int titleType = 0;
    /**
     * Last count reported by the status 0 fragment through onNoticeRead.
     */
    private int lastNoticeSize = 0;

    //初始化界面
    @Override
    public void initView(String title) {
        super.initView("消息列表");

        initViewPager();

        tv_top_right.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                requestNoticeReadDataApi();
            }
        });
    }

    private void initViewPager() {
        view_pager.setAdapter(new TablayoutAdapter(getSupportFragmentManager(), getItemList()));
        tab_layout.setupWithViewPager(view_pager); // 给XTabLayout绑定ViewPager
        tab_layout.setTabMode(XTabLayout.MODE_FIXED); // 设置tab模式为固定
        // titleType is still 0 here, so the pager opens on the first tab.
        view_pager.setCurrentItem(titleType);

        //设置tablayout点击事件监听
        tab_layout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                titleType = tab.getPosition();
                view_pager.setCurrentItem(titleType);

                // Re-evaluates the read-all button whenever the tab changes, using the stored
                // count.
                showNoticeRead();
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }

        });
    }

    public List<FragmentInfo> getItemList() {
        // The size check stops repeated calls from adding a second set of fragments.
        if (fragmentInfos.size() == 0) {
            FragmentNoticeList fragment;
            for (int i = 0; i < CommonCode.titleNotice.length; i++) {
                fragment = FragmentNoticeList.newInstance(i);
                FragmentInfo fragmentInfo = new FragmentInfo(CommonCode.titleNotice[i], fragment);
                fragmentInfos.add(fragmentInfo);
            }
        }
        return fragmentInfos;
    }

    //一键阅读全部消息
    public void requestNoticeReadDataApi() {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("userid", commonPreferences.getUserId());
        // The button is visible only on tab 0, so this value is 0 whenever the button triggers the
        // request.
        map.put("isread", titleType + "");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1020, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        switch (requestCode) {
            case 1020:
                // This class's own doInBackground maps code 1020 to the read-all URL.
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestReadAllNoticeListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        switch (requestCode) {
            case 1020:
                getNoticeReadDataToBean(obj.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object obj) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //处理一键阅读结果
    private void getNoticeReadDataToBean(String message) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(message)) {
                StatusMessage object = JsonMananger.jsonToBean(message, StatusMessage.class);
                if (object != null) {
                    if (object.getState() == 1) {
                        // After both tabs reload, the status 0 fragment reports its new count
                        // through onNoticeRead, and that updates the button.
                        noticeListDataRefresh();
                        ToastUtils.showAnimSuccessToast(object.getMessage());
                    } else {
                        ToastUtils.showAnimErrorToast(object.getMessage());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    private void noticeListDataRefresh() {
        // Both casts assume each FragmentInfo holds a FragmentNoticeList, as getItemList creates.
        FragmentNoticeList fragment = (FragmentNoticeList) fragmentInfos.get(0).fragment;
        fragment.onLoadData();
        fragment = (FragmentNoticeList) fragmentInfos.get(1).fragment;
        fragment.onLoadData();
    }

    private void showNoticeRead() {
        // For example, a count of 3 hides the button on tab 1 and shows it again when tab 0 is
        // reselected.
        if (titleType == 0 && lastNoticeSize > 0) {
            tv_top_right.setText("一键阅读");
            tv_top_right.setVisibility(View.VISIBLE);
        } else {
            tv_top_right.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNoticeRead(int noticeCount) {
        lastNoticeSize = noticeCount;
        showNoticeRead();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // While tab 0 is selected, the fragment removes the opened row from its own list, and here
        // the index 1 list is reloaded from the server.
        if (titleType == 0) {
            FragmentNoticeList fragment = (FragmentNoticeList) fragmentInfos.get(1).fragment;
            fragment.onLoadData();
        }
    }

}
