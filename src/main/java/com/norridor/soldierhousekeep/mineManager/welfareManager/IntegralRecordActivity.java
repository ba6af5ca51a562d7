/*
 * Shows the user's points history as a paged list with a first-row header. onLoadDataRefresh
 * resets pageNum to 1, shows the progress dialog and requests that page. onLoadData requests the
 * page held in the inherited pageNum. getListInfo clears the list for page 1, appends later pages,
 * and switches the refresh layout's no-more-data flag depending on whether the page was empty. The
 * record list, the adapter and the inherited empty view are kept in step through updateListViews.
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
import com.norridor.soldierhousekeep.mineManager.model.IntegralRecordModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * 积分明细
 */
@ContentView(R.layout.activity_refresh_list)
public class IntegralRecordActivity extends BaseListRefreshActivity {

    private CommonAdapter adapter;
    /**
     * Shared with the adapter, which reads rows from it by position, so it must be changed in
     * place and followed by a notify.
     */
    private List<IntegralRecordModel.ArrayBean> listRecord = new ArrayList<>();
    private List<String> list = new ArrayList<>();

    @Override
    public void initView(String title) {
        super.initView("积分明细");
        initListView();
        onLoadDataRefresh();
    }

    private void initListView() {

        // Binds one points record per row; the header block is shown only on the first row and
        // hidden on every other row, because recycled holders keep their last visibility.
        adapter = new CommonAdapter<IntegralRecordModel.ArrayBean>(mContext, R.layout.item_integral_record, listRecord) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                if (position == 0) {
                    holder.setVisibility(R.id.llIntegralR_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llIntegralR_top, View.GONE);
                }

                IntegralRecordModel.ArrayBean itemBean = listRecord.get(position);

                // Each text view is set from the record's string getter as returned, with no
                // formatting.
                holder.setTitleText(R.id.tvIntegralR_title, itemBean.getScpretype());
                holder.setTitleText(R.id.tvIntegralR_money, itemBean.getScore());
                holder.setTitleText(R.id.tvIntegralR_date, itemBean.getCreatedate());

            }
        };

        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The inherited recycler_View gets a vertical linear layout and this adapter before any
        // data arrives, so the first reply only needs a notify.
        recycler_View.setLayoutManager(layoutManager);
        recycler_View.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 列表
     */
    private void requestListDataApi() {
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("userid", commonPreferences.getUserId());
        // The page number is sent as a string, for example pageNum 3 becomes "3".
        mapData.put("currentpage", pageNum + "");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapData));
        // Code 1061 ties this call to the cases in doInBackground and onSuccess below.
        request(1061, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case 1061:
                // Posts the current requestMap, which holds the user id and page, to the points
                // record URL.
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestIntegralRecordUrl);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        switch (requestCode) {
            case 1061:
                getListInfo(data.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object error) {
        // Lets the base class finish its loading state before the network error toast is shown.
        onLoadDataFailed();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getListInfo(String data) {
        // Page 1 is cleared and the empty view updated before parsing, so a failed first page
        // shows an empty list instead of stale rows.
        if (pageNum == 1) {
            listRecord.clear();
            updateListViews();
        }
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(data)) {
                IntegralRecordModel modelBean = JsonMananger.jsonToBean(data, IntegralRecordModel.class);
                if (modelBean != null && modelBean.getState() == 1) {
                    // An empty page ends paging, and any non-empty page allows more; for example,
                    // page 4 returning zero records sets no more data while page 4 returning five
                    // keeps loading on.
                    if (modelBean.getArray().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }
                    // Later pages are appended after the existing rows.
                    for (IntegralRecordModel.ArrayBean item : modelBean.getArray()) {
                        listRecord.add(item);
                    }
                    updateListViews();
                } else {
                    // A null model or a state other than 1 keeps the rows already shown.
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
        dialog.show();
        // Resetting to 1 is what makes getListInfo clear the old rows on a refresh.
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        requestListDataApi();
    }

    private void updateListViews() {
        // Chooses the empty view whenever no records are held, then redraws the list.
        if (listRecord.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        adapter.notifyDataSetChanged();
    }


}
