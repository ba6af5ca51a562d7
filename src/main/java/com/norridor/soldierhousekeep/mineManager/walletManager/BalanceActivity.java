/*
 * Shows a wallet balance summary and a paged list of transaction records, for either a personal
 * (TypeFrom 1) or a shop (TypeFrom 2) account chosen by the launching intent. initView reads the
 * type, builds the list and starts a refresh. Each load sends a balance request and a list
 * request, and their results come back through doInBackground, onSuccess and onFailure, matched by
 * request code. The list parser clears listRecord only when pageNum is 1, so later pages append.
 * The withdraw button opens WithdrawalActivity, and a RESULT_OK return reloads everything from
 * page 1.
 */
package com.norridor.soldierhousekeep.mineManager.walletManager;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;
import com.norridor.soldierhousekeep.mineManager.model.BalanceListModel;
import com.norridor.soldierhousekeep.mineManager.model.BalanceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 余额
 */
@ContentView(R.layout.activity_balance)
public class BalanceActivity extends BaseListRefreshActivity implements View.OnClickListener {

    /**
     * Request codes route each call through doInBackground and onSuccess: 1062 fetches the
     * summary, 1063 the personal list and 1068 the shop list, so the list code is picked from
     * typeFrom.
     */
    private final int requestMyBalanceInfo = 1062;//获取余额信息API
    private final int requestUserListInfo = 1063;//获取余额列表信息API
    private final int requestShopListInfo = 1068;//获取余额列表信息API

    @ViewInject(R.id.ivBalance_withdraw)
    private ImageView ivBalance_withdraw;

    //列表数据和界面相关
    private List<BalanceListModel.DataBean> listRecord = new ArrayList<>();
    private CommonAdapter commonAdapter;

    //界面UI相关
    @ViewInject(R.id.llBalance_main)
    private LinearLayout llBalance_main;
    @ViewInject(R.id.tvBalance_money)
    private TextView tvBalance_money;
    @ViewInject(R.id.tvBalance_total)
    private TextView tvBalance_total;

    /**
     * Account type, where 2 means shop and 1 means personal; it is sent as the balance request's
     * type, forwarded to the withdrawal screen and picks the list endpoint.
     */
    private int typeFrom = 1;

    @Override
    public void initView(String title) {
        // A missing extra yields 0, which takes the personal titles here but matches neither list
        // branch in requestRecordListDataApi.
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        if (typeFrom == 2) {
            super.initView("未提现金额");
            tvEmpty_bg.setText("暂无收益明细");
        } else {
            super.initView("我的余额");
            tvEmpty_bg.setText("暂无交易明细");
        }

        // The adapter must exist before onLoadDataRefresh, because list results call
        // updateListViews, which notifies it.
        initRecordListView();
        initViewListener();

        onLoadDataRefresh();
    }

    private void initViewListener() {
        View[] views = new View[1];
        views[0] = ivBalance_withdraw;
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        if (!MlmmApp.isCanClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ivBalance_withdraw://提现...
            Intent intent = new Intent(mContext, WithdrawalActivity.class);
            intent.putExtra("TypeFrom", typeFrom);
            // Passes the balance text as displayed, so it is whatever getMyBalanceInfo last set,
            // or the layout's initial text if no summary has loaded.
            intent.putExtra("TotalMoney", tvBalance_money.getText());
            // onActivityResult reloads on RESULT_OK without checking the request code, so 4025
            // only labels this launch.
            startActivityForResult(intent, 4025);
            break;

            default:
            break;
        }
    }

    public void initRecordListView() {
        commonAdapter = new CommonAdapter<BalanceListModel.DataBean>(mContext, R.layout.item_balance_list, listRecord) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {

                // Only the first row shows the top block, as a header over the list; rows are
                // recycled, so both branches are needed to reset visibility.
                if (position == 0) {
                    holder.setVisibility(R.id.llBalance_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llBalance_top, View.GONE);
                }

                BalanceListModel.DataBean dataBean = listRecord.get(position);
                holder.setTitleText(R.id.tvBalance_title, dataBean.getType());
                holder.setTitleText(R.id.tvBalance_money, dataBean.getAmount());
                holder.setTitleText(R.id.tvBalance_content, dataBean.getOrderCode());
                holder.setTitleText(R.id.tvBalance_date, dataBean.getF_CreateDate());
            }
        };
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recycler_View.setLayoutManager(manager);
        recycler_View.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    private void requestBalanceDataApi() {

        Map<String, String> apiParams = new HashMap<>();
        apiParams.put("F_UserId", commonPreferences.getUserId());
        apiParams.put("shopId", commonPreferences.getShopId());
        // Both ids are sent, with type "1" for personal or "2" for shop.
        apiParams.put("type", "" + typeFrom);//1为个人，2为店铺

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(apiParams));
        request(requestMyBalanceInfo, true);
    }

    private void requestRecordListDataApi() {
        Map<String, String> apiParams = new HashMap<>();
        // The list request sends only the id that matches the account type; the dates go out as
        // empty strings on this screen.
        if (typeFrom == 1){
            apiParams.put("F_UserId", commonPreferences.getUserId());
        }else if (typeFrom == 2){
            apiParams.put("shopId", commonPreferences.getShopId());
        }
        apiParams.put("PageIndex", pageNum + "");
        apiParams.put("BeginDate", "");//开始日期
        apiParams.put("EndDate", "");//结束日期

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(apiParams));
        // Only typeFrom 1 or 2 sends a list request; any other value builds the params but sends
        // nothing.
        if (typeFrom == 1) {
            request(requestUserListInfo, true);
        } else if (typeFrom == 2) {
            request(requestShopListInfo, true);
        }
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case requestMyBalanceInfo://余额信息
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestGetBalanceUrl);
            break;
            case requestUserListInfo://余额明细列表
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestProfitsRecordUrl);
            break;
            case requestShopListInfo://余额明细列表
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestShopDealRecordUrl);
            break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case requestMyBalanceInfo:
            getMyBalanceInfo(result.toString());
            break;
            case requestUserListInfo:
            getBalanceListInfo(result.toString());
            break;
            case requestShopListInfo:
            getBalanceListInfo(result.toString());
            break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // All three requests share this toast. The list is not cleared; as on success, a list
        // request ends the loading state.
        if (requestCode != requestMyBalanceInfo) {
            onLoadDataFailed();
        }
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /*获取钱包信息*/
    public void getMyBalanceInfo(String resultInfo) {

        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                BalanceModel balanceModel = JsonMananger.jsonToBean(resultInfo, BalanceModel.class);
                // Only status 1 reveals the summary block; any other status, or a parse error
                // caught below, leaves the views unchanged and shows no message.
                if (null != balanceModel && balanceModel.getStatus() == 1) {

                     llBalance_main.setVisibility(View.VISIBLE);
                    // Reads only the first element of data for the balance and the running total.
                    BalanceModel.DataBean dataBean = balanceModel.getData().get(0);

                    tvBalance_money.setText(dataBean.getYuE());
                    tvBalance_total.setText(dataBean.getLeiJi());
                }
            }
        } catch (HttpException e) {
        }
    }

    /*获取记录*/
    public void getBalanceListInfo(String resultInfo) {

        // Clearing happens before parsing, so a failed first page still leaves the list empty and
        // shows the empty view.
        if (pageNum == 1) {
            listRecord.clear();
            updateListViews();
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                BalanceListModel balanceListModel = JsonMananger.jsonToBean(resultInfo, BalanceListModel.class);
                if (null != balanceListModel && balanceListModel.getStatus() == 1) {

                    // An empty page marks no more data, while any page with at least one row keeps
                    // load-more on, so the end is found only by a later empty page; for example, 3
                    // rows then 0 rows disables loading after the second request.
                    if (balanceListModel.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }
                    for (BalanceListModel.DataBean dataBean : balanceListModel.getData()) {
                        listRecord.add(dataBean);
                    }
                    updateListViews();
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

    private void updateListViews() {
        // An empty list shows the empty view with the text set in initView.
        if (listRecord.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        commonAdapter.notifyDataSetChanged();
    }

    public void onLoadDataRefresh() {
        // Only this refresh path shows the dialog; a direct onLoadData call for a later page does
        // not.
        dialog.show();
        // Resetting pageNum to 1 makes getBalanceListInfo replace the list rather than append to
        // it.
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        // Both requests go out on every load, so the summary is fetched again with each page.
        requestBalanceDataApi();//钱包信息
        requestRecordListDataApi();//列表记录
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            onLoadDataRefresh();//刷新数据
        }
    }
}
