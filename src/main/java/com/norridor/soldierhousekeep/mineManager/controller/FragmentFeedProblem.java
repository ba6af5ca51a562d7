/*
 * Fragment for the first feedback tab. It fetches the user's feedback list, shows time, status and
 * content per row, and opens the detail screen on tap. initView sets the empty text, builds the
 * adapter over the list and starts the first load. The request flows through requestFeedListApi,
 * doInBackground, onSuccess and getListInfo. getListInfo replaces the list contents on a state-1
 * reply and then calls updateListViews to switch between the empty view and the list.
 * FeedbackActivity also calls onLoadDataRefresh directly after a new entry is posted.
 */
package com.norridor.soldierhousekeep.mineManager.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseFragment;
import com.norridor.soldierhousekeep.CommonAdapter.BaseViewHolder;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.mineManager.model.FeedListModle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class FragmentFeedProblem extends BaseFragment {

    @ViewInject(R.id.recycler_view_list)
    private RecyclerView recyclerView;
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    /**
     * The adapter renders this same object, and getListInfo clears and refills it in place.
     */
    private List<FeedListModle.ArrayDTO> list = new ArrayList<>();
    private CommonAdapter adapter;


    @Override
    public int attachLayoutId() {
        // The inflated layout holds the recycler and empty-state views injected above.
        return R.layout.recycler_view_list;
    }

    @Override
    public void initView(View view) {
        tvEmpty_bg.setText("还没有反馈哟~");

        // The adapter must exist before the load, because updateListViews ends with
        // adapter.notifyDataSetChanged.
        initListViews();
        onLoadDataRefresh();
    }


    public void initListViews() {
        adapter = new CommonAdapter<FeedListModle.ArrayDTO>(mContext, R.layout.item_feedback_list, list) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                final FeedListModle.ArrayDTO dataBean = list.get(position);

                // Unlike FeedbackListActivity, rows here show the reply time and status from the
                // model.
                holder.setTitleText(R.id.tvFeedback_time, dataBean.getBacktime());
                holder.setTitleText(R.id.tvFeedback_status, dataBean.getStatus());
                holder.setTitleText(R.id.tvFeedback_tittle, dataBean.getContent());
            }
        };
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                FeedListModle.ArrayDTO dataBean = list.get(position);
                Intent intent = new Intent(mContext, FeedbackDetailsActivity.class);
                // This fragment sends 0 here, and FeedbackListActivity sends 1.
                intent.putExtra("TypeFrom", 0);
                intent.putExtra("FEEDID", dataBean.getId());
                startActivity(intent);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // The list is still empty here, and rows first appear after getListInfo fills it.
        adapter.notifyDataSetChanged();
    }


    /**
     * 反馈列表
     **/
    public void requestFeedListApi() {
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("userid", commonPreferences.getUserId());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        // The code 1013 must match the checks in doInBackground and onSuccess.
        request(1013, true);// 发生带参数的post请求
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult mResult) throws HttpException {
        // Posts to the same list URL as FeedbackListActivity, with the same body that carries only
        // the user id.
        if (requestCode == 1013)
            action.requestTunaiCardPostHttpData(mResult, requestMap, CommonUrl.requestFeedListUrl);
    }

    @Override
    public void onSuccess(int requestCode, Object resultObj) {
        if (requestCode == 1013) {
            getListInfo(resultObj.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object resultObj) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * An empty body, a null bean or a state other than 1 each show request-failed and keep the old
     * rows. A HttpException from parsing shows the unusual-request toast.
     */
    public void getListInfo(String data) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(data)) {
                FeedListModle feedListModle = JsonMananger.jsonToBean(data, FeedListModle.class);
                if (feedListModle != null) {
                    if (feedListModle.getState() == 1) {// 1：成功
                        // The list is cleared only after a state-1 reply, so a failed refresh
                        // leaves the previous rows on screen. For example, 4 rows shown and a
                        // state-1 reply with 2 rows leaves 2.
                        list.clear();
                        for (FeedListModle.ArrayDTO dto : feedListModle.getArray()) list.add(dto);

                        updateListViews();
                    } else {
                        ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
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

    /*********************************************************** 刷新 ***********************************************************/

    public void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    public void onLoadData() {
        requestFeedListApi();
    }

    private void updateListViews() {
        // A state-1 reply with an empty array gives size 0 here, so the empty view appears.
        if (list.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the recycler's layout space, while FeedbackListActivity uses GONE.
            recyclerView.setVisibility(View.INVISIBLE);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uses Activity.RESULT_OK because Fragment has no such constant. The request code is not
        // checked, so any RESULT_OK reloads.
        if (resultCode == Activity.RESULT_OK) {
            onLoadDataRefresh();
        }
    }
}
