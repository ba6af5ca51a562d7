/*
 * Shows one paged list of withdrawal records for either the user or the shop, filtered by check
 * status. newInstance stores typeTitle, which is sent as F_CheckStatus and decides which row
 * fields appear. It also stores typeFrom, where 1 queries by user id with code 1066 and 2 queries
 * by shop id with code 1070. initData reads both back, builds the adapter and loads page 1. The
 * base list fragment supplies pageNum, the refresh layout and the empty view; onLoadDataRefresh
 * resets paging to page 1, and getRecordListInfo appends each page's records to listRecord.
 */
package com.norridor.soldierhousekeep.mineManager.walletManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseListFragment;
import com.norridor.soldierhousekeep.CommonAdapter.BaseViewHolder;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.mineManager.model.WithdrawRecordModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 提现记录Fragment
 */

public class FragmentWithdrawalRecord extends BaseListFragment {

    /**
     * Grows page by page and is cleared only when a page 1 reply arrives.
     */
    private List<WithdrawRecordModel.DataBean> listRecord = new ArrayList<>();

    private CommonAdapter commonAdapter;

    /**
     * Limits the loading dialog to the first refresh.
     */
    private boolean isFirst = true;

    //页面跳转判断参数
    private int typeTitle = 0, typeFrom = 1;

    /**
     * The arguments go into a Bundle so they survive the fragment being recreated; initData reads
     * them back with the same keys.
     */
    public static FragmentWithdrawalRecord newInstance(int typeTitle, int typeFrom) {

        FragmentWithdrawalRecord fragment = new FragmentWithdrawalRecord();
        Bundle args = new Bundle();

        args.putInt("TypeTitle", typeTitle);
        args.putInt("TypeFrom", typeFrom);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();

        Bundle bundle = getArguments();
        // getArguments is null if the fragment was not created through newInstance, and these
        // calls then throw.
        typeTitle = bundle.getInt("TypeTitle");
        typeFrom = bundle.getInt("TypeFrom");

        tvEmpty_bg.setText("暂无提现记录");

        // The adapter is created before the first load, because getRecordListInfo calls
        // updateListViews on it.
        initRecordListView();

        onLoadDataRefresh();
    }

    public void initRecordListView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        commonAdapter = new CommonAdapter<WithdrawRecordModel.DataBean>(mContext, R.layout.item_record_withdrawal, listRecord) {
            @Override
            public void convert(BaseViewHolder viewHolder, int position) {
                WithdrawRecordModel.DataBean recordBean = listRecord.get(position);

                // Each bind starts with all three optional rows hidden, so the rows that show
                // depend only on typeTitle.
                viewHolder.setVisibility(R.id.llRecordW_date_cancel, View.GONE);
                viewHolder.setVisibility(R.id.llRecordW_money, View.GONE);
                viewHolder.setVisibility(R.id.llRecordW_date, View.GONE);

                // typeTitle 0 shows only the amount in its default colour; 1 shows it in black and
                // adds the real amount and apply date; 2 adds the apply date in the cancel row;
                // any other value shows only the amount in black.
                if (typeTitle == 0) {
                    viewHolder.setTitleText(R.id.tvRecordW_money_create, recordBean.getAmount());
                } else {
                    viewHolder.setTitleTextColor(R.id.tvRecordW_money_create, getResources().getColor(R.color.text_black), recordBean.getAmount());
                    if (typeTitle == 1) {
                        viewHolder.setVisibility(R.id.llRecordW_money, View.VISIBLE);
                        viewHolder.setVisibility(R.id.llRecordW_date, View.VISIBLE);
                        viewHolder.setTitleText(R.id.tvRecordW_money, recordBean.getRealyAmount());
                        viewHolder.setTitleText(R.id.tvRecordW_date, recordBean.getF_ApplyDate());
                    } else if (typeTitle == 2) {
                        viewHolder.setVisibility(R.id.llRecordW_date_cancel, View.VISIBLE);
                        viewHolder.setTitleText(R.id.tvRecordW_date_cancel, recordBean.getF_ApplyDate());
                    }
                }
                viewHolder.setTitleText(R.id.tvRecordW_date_create, recordBean.getF_CreateDate());
            }
        };
        LinearLayoutManager commonLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setAdapter(commonAdapter);
        recyclerView.setLayoutManager(commonLayoutManager);
    }

    private void requestRecordListDataApi() {

        HashMap<String, String> map = new HashMap<>();
        // With a typeFrom other than 1 or 2, no id is added and no request is sent below.
        if (typeFrom == 1) {
            map.put("F_UserId", commonPreferences.getUserId());
        } else if (typeFrom == 2) {
            map.put("F_ShopId", commonPreferences.getShopId());
        }
        // pageNum comes from the base fragment; after a refresh it sends, for example, PageIndex
        // "1" and F_CheckStatus "2" when typeTitle is 2.
        map.put("PageIndex", pageNum + "");
        map.put("F_CheckStatus", typeTitle + "");
        // Empty begin and end dates leave the date range unrestricted.
        map.put("BeginDate", "");
        map.put("EndDate", "");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        if (typeFrom == 1) {
            request(1066, true);
        } else if (typeFrom == 2) {
            request(1070, true);
        }
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {

        switch (requestCode) {
            case 1066:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestWithdrawalRecordUrl);
                break;
            case 1070:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestShopWithdrawalRecordUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Both endpoints reply in the same shape, so they share one parser.
        switch (requestCode) {
            case 1066:
                getRecordListInfo(result.toString());
                break;
            case 1070:
                getRecordListInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // The failure goes to the base fragment's onLoadDataFailed, and then the network error
        // text is shown.
        onLoadDataFailed();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //获取用户交易记录
    public void getRecordListInfo(String response) {

        // Only a refresh (page 1) clears the old rows; later pages are appended.
        if (pageNum == 1) {
            listRecord.clear();
            updateListViews();
        }
        // Runs for every reply before any parsing, so it runs whether or not the reply turns out
        // to be usable.
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(response)) {
                WithdrawRecordModel recordModel = JsonMananger.jsonToBean(response, WithdrawRecordModel.class);
                if (recordModel != null) {
                    if (recordModel.getStatus() == 1) {

                        // An empty page sets no-more-data to true, which stops further load-more,
                        // and a non-empty page turns it back off; for example, page 3 returning 0
                        // records sets it to true.
                        if (recordModel.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }
                        for (WithdrawRecordModel.DataBean model : recordModel.getData()) {
                            listRecord.add(model);
                        }
                        updateListViews();

                    } else {
                        ToastUtils.showAnimErrorToast(recordModel.getMessage());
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

    public void onLoadDataRefresh() {
        // A refresh that arrives while a load is still running is dropped.
        if (isLoadingData()) {
            return;
        }
        // Only the first refresh with typeTitle 0 shows the loading dialog; later refreshes and
        // other types show none.
        if (isFirst && typeTitle == 0) {
            dialog.show();
            isFirst = false;
        }
        // Resetting pageNum to 1 makes getRecordListInfo clear the list when the reply arrives.
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        requestRecordListDataApi();
    }

    private void updateListViews() {
        if (listRecord.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
