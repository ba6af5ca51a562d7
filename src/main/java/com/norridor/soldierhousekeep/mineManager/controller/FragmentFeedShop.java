/*
 * Loads the signed-in user's shops that have feedback and shows each shop's image, name and
 * feedback count in a single list with no paging. initView sets the empty-state text, binds the
 * adapter to the shared list and then starts the load. The request body is built in the shared
 * requestMap field before request(1013, true) runs; doInBackground posts that map on a background
 * thread, and onSuccess or onFailure handle the reply. A successful reply replaces the list in
 * place and switches between the empty placeholder and the list.
 */
package com.norridor.soldierhousekeep.mineManager.controller;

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
import com.norridor.soldierhousekeep.mineManager.model.FeedShopModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class FragmentFeedShop extends BaseFragment {

    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;
    @ViewInject(R.id.recycler_view_list)
    private RecyclerView recyclerView;

    private CommonAdapter adapter;
    /**
     * The adapter's bind and click code read rows by position from this field, so it is cleared
     * and refilled in place rather than replaced.
     */
    private List<FeedShopModel.ArrayBean> list = new ArrayList<>();

    @Override
    public int attachLayoutId() {
        return R.layout.recycler_view_list;
    }

    @Override
    public void initView(View view) {

        tvEmpty_bg.setText("还没有反馈哟~");

        initListViews();
        // Runs after initListViews so the adapter exists before any reply reaches updateListViews.
        onLoadDataRefresh();
    }

    public void initListViews() {
        this.adapter = new CommonAdapter<FeedShopModel.ArrayBean>(mContext
                , R.layout.item_feedback_shop, this.list) {

            @Override
            public void convert(BaseViewHolder holder, int position) {

                FeedShopModel.ArrayBean model = list.get(position);

                holder.setImageUrl(R.id.ivFeedbackS_image, model.getShopimg());
                holder.setTitleText(R.id.tvFeedbackS_name, model.getShopname());
                // The total is appended to a fixed label, so a total of 3 shows as "反馈数量：3".
                holder.setTitleText(R.id.tvFeedbackS_num, "反馈数量：" + model.getTotal());

            }
        };

        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                FeedShopModel.ArrayBean model = list.get(position);

                Intent intent = new Intent(mContext, FeedbackListActivity.class);
                // The receiving screen must read the shop id under this same key.
                intent.putExtra("ShopId", model.getShopid());
                startActivity(intent);
            }
        });

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.mContext));
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
    }

    public void requestFeedListApi() {
        // The dialog stays up until getListInfo or onFailure dismisses it.
        this.dialog.show();

        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", this.commonPreferences.getUserId());

        // doInBackground reads this field later, so the map must be built before request() is
        // called.
        this.requestMap = new HashMap<>();
        this.requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        this.request(1013, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 1013) {
            this.action.requestTunaiCardPostHttpData(asyncResult, this.requestMap, CommonUrl.requestFeedShopListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 1013) {
            this.getListInfo(result.toString());

        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        this.dialog.dismiss();
        ToastUtils.showAnimErrorToast(this.getResources().getString(R.string.network_error));
    }

    public void getListInfo(String result) {
        // Dismissed first so that every outcome below, including a parse exception, hides the
        // spinner.
        this.dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                FeedShopModel model = JsonMananger.jsonToBean(result, FeedShopModel.class);
                // A state of 1 is the only reply accepted as success; any other state, or a null
                // model, gets the failure toast.
                if (model != null && model.getState() == 1) {

                    // Each reply replaces the whole list, because this screen loads one page only.
                    this.list.clear();
                    for (FeedShopModel.ArrayBean shop : model.getArray()) {
                        this.list.add(shop);
                    }
                    this.updateListViews();
                } else {
                    ToastUtils.showAnimErrorToast(this.getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(this.getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(this.getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void onLoadDataRefresh() {
        this.dialog.show();
        this.onLoadData();
    }

    public void onLoadData() {
        this.requestFeedListApi();
    }

    private void updateListViews() {
        if (list.size() > 0) {
            this.llEmpty_bg.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        } else {
            this.llEmpty_bg.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the list's space in the layout while the
            // placeholder shows.
            this.recyclerView.setVisibility(View.INVISIBLE);
        }
        this.adapter.notifyDataSetChanged();
    }

}
