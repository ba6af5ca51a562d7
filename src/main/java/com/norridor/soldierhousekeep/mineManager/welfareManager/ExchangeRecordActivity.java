/*
 * Lists the user's points-exchange records page by page, using the paging and refresh layout of
 * BaseListRefreshActivity. initView sets up the adapter and calls onLoadDataRefresh, which resets
 * pageNum to 1 and requests code 1061 with the current page. getListInfo appends each page to
 * listRecord. A new first page clears the list first, and an empty page tells refresh_layout there
 * is no more data. Failures end the loading state through onLoadDataFailed.
 */
package com.norridor.soldierhousekeep.mineManager.welfareManager;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseListRefreshActivity;
import com.norridor.soldierhousekeep.CommonAdapter.BaseViewHolder;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.mineManager.model.IntegralExchangeRecordModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * 我的积分 - 兑换记录 - 列表（list）
 *
 */

@ContentView(R.layout.activity_exchange_record)
public class ExchangeRecordActivity extends BaseListRefreshActivity {

    /**
     * Bound to listRecord, so pages appended to that list show after notifyDataSetChanged.
     */
    private CommonAdapter adapter;
    private List<IntegralExchangeRecordModel.ArrayBean> listRecord = new ArrayList<>();
    private List<String> list = new ArrayList<>();

    @Override
    public void initView(String title) {
        super.initView("兑换记录");

        initListView();
        onLoadDataRefresh();
    }

    private void initListView() {
        // Each row shows shop name and coupon name joined by four spaces, the points, and the
        // creation date. Only row 0 shows its top block.
        adapter = new CommonAdapter<IntegralExchangeRecordModel.ArrayBean>(mContext, R.layout.item_integral_record, listRecord) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                if (position == 0) {
                    holder.setVisibility(R.id.llIntegralR_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llIntegralR_top, View.GONE);
                }
                IntegralExchangeRecordModel.ArrayBean itemBean = listRecord.get(position);
                holder.setTitleText(R.id.tvIntegralR_title, itemBean.getShopname() + "    " + itemBean.getCouponname());
                holder.setTitleText(R.id.tvIntegralR_money, itemBean.getScore());
                holder.setTitleText(R.id.tvIntegralR_date, itemBean.getCreatedate());
            }
        };
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
            }
        });
        recycler_View.setLayoutManager(new LinearLayoutManager(this));
        recycler_View.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * The current pageNum is sent as currentpage, and code 1061 links this to doInBackground and
     * onSuccess.
     */
    private void requestListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", commonPreferences.getUserId());
        map.put("currentpage", pageNum + "");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1061, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 1061) {
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestExchangeCouponRecordUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 1061) {
            getListInfo(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object msg) {
        // Ends the refresh or load-more through the base class, then shows the network error.
        // Records already loaded stay.
        onLoadDataFailed();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getListInfo(String result) {

        // On page 1 the old records are cleared and the empty state shown before parsing, so stale
        // rows go away even if this response fails.
        if (pageNum == 1) {
            listRecord.clear();
            updateListViews();
        }
        // Ends the loading indicator before parsing, so it ends on every path.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(result)) {
                IntegralExchangeRecordModel info = JsonMananger.jsonToBean(result, IntegralExchangeRecordModel.class);
                if (info != null && info.getState() == 1) {
                    // A page with items allows further loading, and an empty page marks the end.
                    // For example, 10 items on page 1 and 0 on page 2 leaves 10 rows and no more
                    // data.
                    if (info.getArray().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }
                    // Records are appended, not replaced, so pages accumulate. pageNum itself is
                    // not changed in this class.
                    for (IntegralExchangeRecordModel.ArrayBean itemBean : info.getArray()) {
                        listRecord.add(itemBean);
                    }
                    updateListViews();
                } else {
                    // A null model or a state other than 1 shows the failure toast and adds
                    // nothing.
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
        // Dismisses rather than shows the dialog, so a refresh here relies on the refresh layout's
        // own indicator.
        dialog.dismiss();
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        requestListDataApi();
    }

    /**
     * The empty view follows the list size after each change, and then the adapter is redrawn.
     */
    private void updateListViews() {
        if (listRecord.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        adapter.notifyDataSetChanged();
    }
}
