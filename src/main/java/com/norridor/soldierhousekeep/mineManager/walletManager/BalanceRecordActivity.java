/*
 * Lists shop earnings records page by page, with an optional start and end date filter. Two text
 * views open one shared date picker, which writes the chosen day into whichever field timeType
 * marks. The search button copies both fields into time_start and time_end and reloads from page
 * 1. Each load posts the shop id, the dates and the page index under request code 1068, and
 * getListInfo clears the list on page 1 and appends on later pages.
 */
package com.norridor.soldierhousekeep.mineManager.walletManager;

import android.text.TextUtils;
import android.view.View;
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
import com.norridor.soldierhousekeep.Utils.DatePickerUtil.CustomDatePicker;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;
import com.norridor.soldierhousekeep.mineManager.model.BalanceListModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 余额明细
 */
@ContentView(R.layout.activity_record_list)
public class BalanceRecordActivity extends BaseListRefreshActivity implements View.OnClickListener {

    @ViewInject(R.id.tvRecord_start)
    private TextView tvRecord_start;
    @ViewInject(R.id.tvRecord_end)
    private TextView tvRecord_end;
    @ViewInject(R.id.tvRecord_search)
    private TextView tvRecord_search;
    /**
     * 数据控件
     */
    private CommonAdapter adapter;
    /**
     * Built in initDatePicker, and needed before the start or end field is tapped.
     */
    private CustomDatePicker customDatePicker;
    private List<BalanceListModel.DataBean> listRecord = new ArrayList<>();
    /**
     * Current time as yyyy-MM-dd HH:mm, used as the picker's upper bound and the initial
     * selection; it is set once, so it stays fixed while the screen is open.
     */
    private String timeNow;
    /**
     * Tells the shared picker callback which text view to fill; onClick sets it just before each
     * show.
     */
    private int timeType = 1;//1为开始时间，2为结束时间
    /**
     * These are the filter dates that get sent, and they change only on search, so picking a date
     * alone does not reload; on the first load both are empty strings.
     */
    private String time_start = "";
    private String time_end = "";

    @Override
    public void initView(String title) {
        super.initView("收益记录");

        // The adapter and the picker are built before the first load and before the listeners,
        // because getListInfo notifies the adapter and the click handlers use the picker.
        initListView();
        initDatePicker();
        onLoadDataRefresh();
        initViewListener();
    }

    private void initViewListener() {
        View[] views = new View[3];
        views[0] = tvRecord_start;
        views[1] = tvRecord_end;
        views[2] = tvRecord_search;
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
            case R.id.tvRecord_start:
            timeType = 1;
            customDatePicker.setTittle("开始日期");
            customDatePicker.show(timeNow);
            break;
            case R.id.tvRecord_end:
            timeType = 2;
            customDatePicker.setTittle("结束日期");
            customDatePicker.show(timeNow);
            break;
            case R.id.tvRecord_search:
            // Reads the displayed text, so a day that was picked but never searched still applies
            // on the next search, and fields keep their last values.
            time_start = tvRecord_start.getText().toString();
            time_end = tvRecord_end.getText().toString();
            onLoadDataRefresh();
            break;

            default:
            break;
        }
    }

    private void initDatePicker() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        timeNow = sdf.format(new Date());

        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // The picker hands back the date and the time separated by a space, and only the
                // part before the first space, the yyyy-MM-dd day, is shown.
                if (timeType == 1) {
                    tvRecord_start.setText(time.split(" ")[0]);
                } else {
                    tvRecord_end.setText(time.split(" ")[0]);
                }
            }
        }, "2021-01-01 12:00", timeNow);
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(true);
    }

    private void initListView() {
        adapter = new CommonAdapter<BalanceListModel.DataBean>(mContext, R.layout.item_balance_record, listRecord) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {

                // Same header rule as in BalanceActivity: only row 0 shows the top block, and the
                // visibility is reset for recycled rows.
                if (position == 0) {
                    holder.setVisibility(R.id.llRecord_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llRecord_top, View.GONE);
                }

                BalanceListModel.DataBean dataBean = listRecord.get(position);
                holder.setTitleText(R.id.tvRecord_title, dataBean.getType());
                holder.setTitleText(R.id.tvRecord_money, dataBean.getAmount());
                holder.setTitleText(R.id.tvRecord_date, dataBean.getF_CreateDate());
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

    private void requestListDataApi() {

        Map<String, String> apiParams = new HashMap<>();
        // Sends only the shop id, always with code 1068 and the shop record URL.
        apiParams.put("shopId", commonPreferences.getShopId());
        apiParams.put("BeginDate", time_start);//开始日期
        apiParams.put("EndDate", time_end);//结束日期
        apiParams.put("PageIndex", pageNum + "");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(apiParams));
        // 1068 must match the checks in doInBackground and onSuccess, because other codes are
        // dropped there.
        request(1068, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 1068) {
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestShopDealRecordUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 1068) {
            getListInfo(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // The list is not cleared on failure, but the refresh or load-more ends.
        onLoadDataFailed();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getListInfo(String resultInfo) {

        // The list is cleared before parsing, so a failed refresh leaves it empty and shows the
        // empty view.
        if (pageNum == 1) {
            listRecord.clear();
            updateListViews();
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                BalanceListModel balanceListModel = JsonMananger.jsonToBean(resultInfo, BalanceListModel.class);
                if (null != balanceListModel && balanceListModel.getStatus() == 1) {

                    // Zero rows marks the end of the data, while a non-empty page keeps load-more
                    // on, so one extra empty request ends the paging.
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

    public void onLoadDataRefresh() {
        // Resetting to page 1 makes getListInfo replace the list rather than append; unlike
        // BalanceActivity, no loading dialog is shown.
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        // 请求接口数据
        requestListDataApi();
    }

    private void updateListViews() {
        if (listRecord.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        adapter.notifyDataSetChanged();
    }
}
