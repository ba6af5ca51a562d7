/*
 * Shows the user's collected shops in a paged list with pull-to-refresh and load-more, and tapping
 * a row opens that shop's details. initView builds the adapter, wires the refresh and load-more
 * listeners and requests page 1. The shared flags isRefreshing and isLoadingMore, together with
 * the dialog, make up the busy state that the listeners and isLoadingData check. Every path sends
 * the same request (code 1024) with the current pageNum, and the reply or failure handler ends the
 * active indicator through updateLoadingStatus. Page 1 replies replace the list, while later pages
 * are appended.
 */
package com.norridor.soldierhousekeep.mineManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.CommonAdapter.BaseViewHolder;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.homeManager.shopController.ShopDetailsActivity;
import com.norridor.soldierhousekeep.mainManager.model.MyCollectShopModle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_collect)
public class MyCollectActivity extends BaseActivity {

    @ViewInject(R.id.refresh_layout_home)
    private RefreshLayout refresh_layout;
    @ViewInject(R.id.llEmpty_home_recommend)
    private LinearLayout llEmpty_recommend;
    @ViewInject(R.id.recycler_home_recommend)
    private RecyclerView recycler_home_recommend;

    private CommonAdapter adapterPart;

    @Override
    public void initView(String title) {
        // The title argument passed in is ignored in favour of a fixed title.
        super.initView("我的收藏");

        this.initPartTypeViews();
        this.initViewListener();
        this.onLoadDataRefresh();
    }

    /**
     * Page numbers start at 1; the load-more listener raises this before requesting, and a failed
     * load-more lowers it again.
     */
    private int pageNum = 1;
    private boolean isRefreshing = false;
    protected boolean isLoadingMore = false;

    private void initViewListener() {

        //列表下拉刷新
        this.refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull is ignored while any load is busy, but the timed finish below still
                // closes its indicator.
                if (!isLoadingData()) {
                    pageNum = 1;
                    isRefreshing = true;
                    onLoadDataRefresh();
                }
                // SmartRefreshLayout closes the refresh indicator after 8000 ms, so it closes even
                // if no reply arrives in that time.
                refreshLayout.finishRefresh(8000);
            }
        });

        //列表上拉加载
        this.refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (!isLoadingData()) {
                    // The page is raised before the request so that currentpage asks for the next
                    // page; for example, 1 becomes 2.
                    pageNum++;
                    isLoadingMore = true;
                    onLoadData();
                }
                refreshLayout.finishLoadMore(8000);
            }
        });
    }

    private List<MyCollectShopModle.ArrayBean> listType = new ArrayList<>();

    private void initPartTypeViews() {

        this.adapterPart = new CommonAdapter<MyCollectShopModle.ArrayBean>(mContext, R.layout.jy_item_collect, this.listType) {
            @Override
            public void convert(BaseViewHolder holder, int position) {

                // The top section is shown only on the first row.
                if (position == 0) {
                    holder.setVisibility(R.id.llShopS_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llShopS_top, View.GONE);
                }

                MyCollectShopModle.ArrayBean model = listType.get(position);

                holder.setThemeImageUrl(R.id.collect_image, model.getStoreimg());
                holder.setTitleText(R.id.collect_title, model.getStorename());
                holder.setTitleText(R.id.collect_tag, model.getTag());
                holder.setTitleText(R.id.collect_address, model.getDetailinfo());
            }
        };

        this.adapterPart.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                MyCollectShopModle.ArrayBean model = listType.get(position);

                Intent intent = new Intent(mContext, ShopDetailsActivity.class);
                // The shop details screen is opened with the store id under the key "ShopId".
                intent.putExtra("ShopId", model.getStoreid());
                startActivity(intent);
            }
        });

        this.recycler_home_recommend.setLayoutManager(new LinearLayoutManager(this.mContext));
        this.recycler_home_recommend.setAdapter(this.adapterPart);
        this.adapterPart.notifyDataSetChanged();
    }

    public void requestRecommendListDataApi() {

        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "detail");
        map.put("userid", this.commonPreferences.getUserId());
        map.put("keyword", "");
        // Sends the current page, so the same request serves refresh, load-more and reload.
        map.put("currentpage", (this.pageNum) + "");

        this.requestMap = new HashMap<>();
        this.requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        this.request(1024, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 1024) {
            this.action.requestTunaiCardPostHttpData(asyncResult, this.requestMap, CommonUrl.requestMyCollectShopUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 1024) {
            this.getRecommendListInfo(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // A failed load-more leaves its page to be asked for again.
        if (this.isLoadingMore) {
            this.pageNum--;
        }
        this.updateLoadingStatus();
        ToastUtils.showAnimErrorToast(this.getResources().getString(R.string.network_error));
    }

    public void getRecommendListInfo(String result) {
        // Page 1 clears the old rows before parsing, so a failed refresh leaves the list empty.
        if (this.pageNum == 1) {
            this.listType.clear();
            this.adapterPart.notifyDataSetChanged();
        }
        // Ends the active indicator before parsing, so it closes even if parsing throws.
        this.updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(result)) {
                MyCollectShopModle model = JsonMananger.jsonToBean(result, MyCollectShopModle.class);
                if (model != null && model.getState() == 1) {
                    for (MyCollectShopModle.ArrayBean shop : model.getArray()) {
                        this.listType.add(shop);
                    }
                    // The empty view is updated only after a successful reply.
                    if (listType.size() > 0) {
                        llEmpty_recommend.setVisibility(View.GONE);
                    } else {
                        llEmpty_recommend.setVisibility(View.VISIBLE);
                    }
                    this.adapterPart.notifyDataSetChanged();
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

    public void onHideRefreshing() {
        if (this.isRefreshing) {
            this.refresh_layout.finishRefresh();
            // Clears any earlier no-more-data state, so load-more can work again after a refresh.
            this.refresh_layout.resetNoMoreData();
            this.isRefreshing = false;
        }
    }

    public void onHideLoadingMore() {
        if (this.isLoadingMore) {
            this.refresh_layout.finishLoadMore();
            // Load-more is switched back on once a load-more finishes.
            this.refresh_layout.setEnableLoadMore(true);
            this.isLoadingMore = false;
        }
    }

    /**
     * The screen counts as busy while the dialog shows or either flag is set, and the listeners
     * and onLoadDataWithArea use this check to avoid overlapping loads.
     */
    public boolean isLoadingData() {
        if (this.dialog.isShowing()) {
            return true;
        }
        if (this.isRefreshing) {
            return true;
        }
        if (this.isLoadingMore) {
            return true;
        }
        return false;
    }

    /**
     * Only one indicator is ended per call, checked in the order dialog, then refresh, then
     * load-more; if the dialog is showing, the refresh and load-more flags are left as they are.
     */
    public void updateLoadingStatus() {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        } else if (this.isRefreshing) {
            this.onHideRefreshing();
        } else if (this.isLoadingMore) {
            this.onHideLoadingMore();
        }
    }

    /**
     * This and onLoadData send the same request; they differ only in the page and flags the caller
     * set first.
     */
    private void onLoadDataRefresh() {
        this.requestRecommendListDataApi();
    }

    private void onLoadData() {
        this.requestRecommendListDataApi();
    }

    public void onLoadDataWithArea() {
        // The dialog is shown only when the screen is idle, but the request is sent either way.
        if (!this.isLoadingData()) {
            this.dialog.show();
        }
        this.requestRecommendListDataApi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply for request code 4008 reloads the list; the current pageNum is
        // kept.
        if (resultCode == RESULT_OK && requestCode == 4008) {
            this.onLoadDataWithArea();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
