/*
 * Shows the signed-in user's collected shops as a paged list with pull-to-refresh and load-more,
 * and each row opens that shop's details. Every load goes through requestRecommendListDataApi with
 * request code 1024 and the current pageNum; a page-1 response replaces the list, and later pages
 * append to it. The flags isRefreshing and isLoadingMore, together with the base dialog, mark
 * which kind of load is in flight. isLoadingData blocks a new load while any is active, and
 * updateLoadingStatus clears the state when a response or failure arrives.
 */
package com.norridor.soldierhousekeep.mainManager.fragment;

import android.app.Activity;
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
import com.norridor.soldierhousekeep.BaseViewManager.BaseFragment;
import com.norridor.soldierhousekeep.CommonAdapter.BaseViewHolder;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.homeManager.controller.SearchCollectShopActivity;
import com.norridor.soldierhousekeep.homeManager.shopController.ShopDetailsActivity;
import com.norridor.soldierhousekeep.mainManager.model.MyCollectShopModle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class MyCollectFragment extends BaseFragment {
    /**
     * Empty-state view, shown when a successful response leaves the list with no shops.
     */
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.llHome_search)
    private LinearLayout llHome_search;
    @ViewInject(R.id.refresh_layout)
    private RefreshLayout refresh_layout;
    @ViewInject(R.id.refresh_recycler)
    private RecyclerView refresh_recycler;

    /**
     * Page to request next, counted from 1; load-more increments it before sending, and onFailure
     * decrements it back.
     */
    private int pageNum = 1;
    private boolean isRefreshing = false;
    protected boolean isLoadingMore = false;
    private CommonAdapter adapterPart;
    /**
     * Backing list shared with adapterPart; it is cleared only on a page-1 response and is
     * otherwise appended to.
     */
    private List<MyCollectShopModle.ArrayBean> listType = new ArrayList<>();

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_collect;
    }

    @Override
    public void initView(View rootView) {
        initPartTypeViews();
        initViewListener();
        // The first load sets neither isRefreshing nor isLoadingMore.
        onLoadDataRefresh();
    }

    private void initViewListener() {
        llHome_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SearchCollectShopActivity.class);
                startActivity(intent);
            }
        });

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull while another load is running sends nothing, but the refresh indicator
                // still gets its timeout below.
                if (!isLoadingData()) {
                    pageNum = 1;
                    isRefreshing = true;
                    onLoadDataRefresh();
                }
                // SmartRefreshLayout ends the refresh animation after at most 8000 ms, which
                // covers a request that gets no response; onHideRefreshing closes it earlier when
                // a response arrives.
                refreshLayout.finishRefresh(8000);
            }
        });
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (!isLoadingData()) {
                    // Example: with pages 1 and 2 shown, pageNum is 2 and becomes 3 before the
                    // request is sent.
                    pageNum++;
                    isLoadingMore = true;
                    onLoadData();
                }
                refreshLayout.finishLoadMore(8000);
            }
        });
    }

    private void initPartTypeViews() {
        adapterPart = new CommonAdapter<MyCollectShopModle.ArrayBean>(mContext, R.layout.jy_item_collect, listType) {
            @Override
            public void convert(BaseViewHolder holder, int position) {

                // Only the first row shows the llShopS_top block.
                if (position == 0) {
                    holder.setVisibility(R.id.llShopS_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llShopS_top, View.GONE);
                }
                MyCollectShopModle.ArrayBean item = listType.get(position);
                holder.setThemeImageUrl(R.id.collect_image, item.getStoreimg());
                holder.setTitleText(R.id.collect_title, item.getStorename());
                holder.setTitleText(R.id.collect_tag, item.getTag());
                holder.setTitleText(R.id.collect_address, item.getDetailinfo());
            }
        };
        adapterPart.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                MyCollectShopModle.ArrayBean arrayBean = listType.get(position);
                Intent intent = new Intent(mContext, ShopDetailsActivity.class);
                // The shop's store id is passed as ShopId to the details screen.
                intent.putExtra("ShopId", arrayBean.getStoreid());
                startActivity(intent);
            }
        });
        refresh_recycler.setLayoutManager(new LinearLayoutManager(mContext));
        refresh_recycler.setAdapter(adapterPart);
        adapterPart.notifyDataSetChanged();
    }

    public void requestRecommendListDataApi() {
        HashMap<String, String> params = new HashMap<>();
        // Action and keyword are fixed; only currentpage varies between calls.
        params.put("action", "detail");
        params.put("userid", commonPreferences.getUserId());//用户ID
        params.put("keyword", "");//查询关键字
        params.put("currentpage", pageNum + "");//页码

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1024, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 1024) {
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestMyCollectShopUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 1024) {
            getRecommendListInfo(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // A failed load-more leaves its page to be asked for again.
        if (isLoadingMore) {
            pageNum--;
        }
        updateLoadingStatus();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getRecommendListInfo(String result) {
        // A page-1 response clears the list first, so a refresh replaces the rows instead of
        // appending to them.
        if (pageNum == 1) {
            listType.clear();
            adapterPart.notifyDataSetChanged();
        }
        // The loading state is cleared before parsing, so the indicator stops even if the response
        // is rejected below.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(result)) {
                MyCollectShopModle modelBean = JsonMananger.jsonToBean(result, MyCollectShopModle.class);
                if (modelBean != null && modelBean.getState() == 1) {
                    List<MyCollectShopModle.ArrayBean> listData = modelBean.getArray();
                    // Each item of the page is appended. An empty page leaves the list as it was,
                    // and pageNum stays at the page just requested.
                    for (MyCollectShopModle.ArrayBean collectShop : listData) {
                        listType.add(collectShop);
                    }
                    if (listType.size() > 0) {
                        llEmpty_bg.setVisibility(View.GONE);
                    } else {
                        llEmpty_bg.setVisibility(View.VISIBLE);
                    }
                    adapterPart.notifyDataSetChanged();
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

    public void onHideRefreshing() {
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            // Re-enables load-more after a refresh, since the list starts again from page 1.
            refresh_layout.resetNoMoreData();
            isRefreshing = false;
        }
    }

    public void onHideLoadingMore() {
        if (isLoadingMore) {
            refresh_layout.finishLoadMore();
            refresh_layout.setEnableLoadMore(true);
            isLoadingMore = false;
        }
    }

    public boolean isLoadingData() {
        // True while the progress dialog is up or a refresh or load-more is in flight; the callers
        // use it to keep loads from overlapping.
        if (dialog.isShowing()) {
            return true;
        } else if (isRefreshing) {
            return true;
        } else if (isLoadingMore) {
            return true;
        }
        return false;
    }

    public void updateLoadingStatus() {
        // Clears only the first active state, checked in the same order as isLoadingData;
        // isLoadingData stops a second load from starting, so normally at most one is set.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            onHideRefreshing();
        } else if (isLoadingMore) {
            onHideLoadingMore();
        }
    }

    /**
     * Sends the same request as onLoadData; the callers differ only in which flag and pageNum they
     * set first.
     */
    private void onLoadDataRefresh() {
        requestRecommendListDataApi();
    }

    private void onLoadData() {
        requestRecommendListDataApi();
    }

    /**
     * 显示加载框并重新请求收藏列表
     */
    public void onLoadDataWithArea() {
        // Like a pull-to-refresh: skipped while something is already loading, else the list is
        // reloaded from page 1.
        if (!isLoadingData()) {
            // Page 1 makes getRecommendListInfo clear the list, and updateLoadingStatus dismisses
            // the dialog shown here.
            pageNum = 1;
            dialog.show();
            requestRecommendListDataApi();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 only when the activity for request 4008 returns RESULT_OK.
        if (resultCode == Activity.RESULT_OK && requestCode == 4008) {
            onLoadDataWithArea();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
