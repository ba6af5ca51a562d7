/*
 * Shows the user's feedback entries in a refreshable RecyclerView with an empty-state view, and
 * opens a detail screen for a tapped row. initView sets the title and the empty text. It shows a
 * top-right button that launches FeedbackAddActivity with this screen's ShopId, then builds the
 * adapter and starts a load. onLoadDataRefresh calls onLoadData, which calls requestFeedListApi.
 * The reply arrives in feedListBeanData, which fills the list the adapter reads. A RESULT_OK
 * return from the add screen repeats that load.
 */
package com.norridor.soldierhousekeep.mineManager.controller;

import android.content.Intent;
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
import com.norridor.soldierhousekeep.CommonAdapter.OnMultiClickListener;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.mineManager.model.FeedListModle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_refresh_list)
public class FeedbackListActivity extends BaseListRefreshActivity {
    /**
     * The adapter reads this same list. It is changed in place and never reassigned, so the
     * adapter keeps the same object.
     */
    private List<FeedListModle.ArrayDTO> list = new ArrayList<>();
    private CommonAdapter adapter;
    private String shopId = "";

    @Override
    public void initView(String title) {
        super.initView("已回复");

        // Null when the caller set no ShopId extra. It is passed on unchanged to the add screen.
        shopId = getIntent().getStringExtra("ShopId");

        // tvEmpty_bg and llEmpty_bg are the empty-state views of the base list screen.
        tvEmpty_bg.setText("还没有反馈哟~");

        tv_top_right.setText("立即反馈");
        tv_top_right.setVisibility(View.VISIBLE);
        tv_top_right.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent intent = new Intent(mContext, FeedbackAddActivity.class);
                intent.putExtra("ShopId", shopId);
                startActivityForResult(intent, CommonCode.REQUESTCODE_Feedback);
            }
        });

        initListView();
        onLoadDataRefresh();
    }

    private void initListView() {
        adapter = new CommonAdapter<FeedListModle.ArrayDTO>(mContext, R.layout.item_feedback_list, list) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                final FeedListModle.ArrayDTO dataBean = list.get(position);

                // In this list, time and status are left blank and only the content line is
                // filled.
                holder.setTitleText(R.id.tvFeedback_time, "");
                holder.setTitleText(R.id.tvFeedback_status, "");
                holder.setTitleText(R.id.tvFeedback_tittle, dataBean.getContent());
            }
        };
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // The position indexes the same list the adapter renders.
                FeedListModle.ArrayDTO dataBean = list.get(position);
                Intent intent = new Intent(mContext, FeedbackDetailsActivity.class);
                // This screen sends 1 here, and FragmentFeedProblem sends 0.
                intent.putExtra("TypeFrom", 1);
                intent.putExtra("FEEDID", dataBean.getId());
                startActivity(intent);
            }
        });

        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(adapter);
        // The list is still empty at this point. The first fill happens in feedListBeanData.
        adapter.notifyDataSetChanged();
    }

    /**
     * 反馈列表
     **/
    public void requestFeedListApi() {
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        // The list is requested by user id alone.
        map.put("userid", commonPreferences.getUserId());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        request(1013, true);// 发生带参数的post请求
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult mResult) throws HttpException {
        // Uses the same list URL and body shape as FragmentFeedProblem.
        if (requestCode == 1013)
            action.requestTunaiCardPostHttpData(mResult, requestMap, CommonUrl.requestFeedListUrl);
    }

    @Override
    public void onSuccess(int requestCode, Object resultObj) {
        if (requestCode == 1013) {
            feedListBeanData(resultObj.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object resultObj) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void feedListBeanData(String data) {
        // pageNum comes from the base refresh class. On page 1 the old rows are cleared before
        // parsing, so a refresh replaces them. For example, 3 rows shown and a reply of 2 leaves
        // 2. On later pages, rows are appended instead.
        if (pageNum == 1) {
            list.clear();// 清空
            adapter.notifyDataSetChanged();
        }
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(data)) {
                FeedListModle feedListModle = JsonMananger.jsonToBean(data, FeedListModle.class);
                if (feedListModle != null) {
                    if (feedListModle.getState() == 1) {// 1：成功
                        // Rows are appended to the current list, which is empty here when pageNum
                        // is 1.
                        for (FeedListModle.ArrayDTO dto : feedListModle.getArray()) list.add(dto);

                        // Visibility follows the state, not the row count. A state-1 reply with an
                        // empty array still hides the empty view.
                        llEmpty_bg.setVisibility(View.GONE);
                        recycler_View.setVisibility(View.VISIBLE);
                    } else {
                        llEmpty_bg.setVisibility(View.VISIBLE);
                        recycler_View.setVisibility(View.GONE);
                    }
                    // The adapter is notified on both branches, so cleared or added rows appear.
                    adapter.notifyDataSetChanged();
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

    /*********************************************************** 刷新 ***********************************************************/

    public void onLoadDataRefresh() {
        // Shows the loading dialog before requestFeedListApi shows it again. Both end at the
        // dismiss in feedListBeanData or onFailure.
        dialog.show();
        onLoadData();
    }

    @Override
    public void onLoadData() {
        // Overrides the base refresh hook, so every load goes through requestFeedListApi.
        requestFeedListApi();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is ignored. Any RESULT_OK return, such as the add screen finishing
        // after a successful post, reloads the list from page state as it stands.
        if (resultCode == RESULT_OK) {
            onLoadDataRefresh();
        }
    }


}
