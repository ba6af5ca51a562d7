/*
 * Same paged-list base as the full-screen list fragment, but it inflates a sub-fragment layout
 * whose placeholder is the small empty-state view. initView wires the refresh and load-more
 * gestures to onLoadRefresh and onLoadMoreData. These set a flag and pageNum and call the
 * subclass's onLoadData. The subclass then ends the state through updateLoadingStatus or
 * onLoadDataFailed.
 */
package com.norridor.soldierhousekeep.BaseViewManager;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norridor.huibase.Utils.DialogToast.T;
import com.norridor.soldierhousekeep.R;

/**
 * 基类：带列表的
 */

public abstract class BaseListSubFragment extends LazyLoadFragment implements IBaseListView<T> {

    protected boolean isLoadingMore = false;
    protected boolean isRefreshing = false;
    /**
     * 1-based page index: 1 after a refresh, plus one per load-more, minus one when that load-more
     * fails.
     */
    protected int pageNum = 1;

    protected RecyclerView recyclerView;
    protected RefreshLayout refresh_layout;
    protected LinearLayout llEmpty_bg;
    protected TextView tvEmpty_bg;

    @Override
    public int attachLayoutId() {
        return R.layout.recycler_refresh_sub_fragment;
    }

    @Override
    public void initView(View view) {

        recyclerView = view.findViewById(R.id.refresh_recycler);
        // The placeholder comes from the small empty-state views but is kept in the same fields
        // the rest of the class uses.
        llEmpty_bg = view.findViewById(R.id.llEmpty_small);
        tvEmpty_bg = view.findViewById(R.id.tvEmpty_small);
        refresh_layout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
        // Load-more waits for an explicit pull-up instead of firing when the bottom of the list is
        // reached.
        refresh_layout.setEnableAutoLoadMore(false);

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                if (!isLoadingData()) {
                    onLoadRefresh();
                }
                // Fallback close after 5000 ms; onHideRefresh closes it at once when the data
                // arrives.
                refreshLayout.finishRefresh(5000);
            }
        });

        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                if (!isLoadingData()) {
                    onLoadMoreData();
                }
                refreshLayout.finishLoadMore(5000);
            }
        });

        initData();
    }

    public void onLoadRefresh() {
        isRefreshing = true;
        pageNum = 1;
        onLoadData();
    }

    public void onLoadMoreData() {
        isLoadingMore = true;
        pageNum++;
        onLoadData();
    }

    public void onLoadData() {

    }

    public void onHideRefresh() {
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            // Clears any no-more-data state so a fresh list can page again.
            refresh_layout.resetNoMoreData();
            isRefreshing = false;
        }
    }

    /**
     * Does nothing unless a load-more is active, so it can be called without checking first.
     */
    public void onHideLoadMore() {
        if (isLoadingMore) {
            refresh_layout.finishLoadMore();
            refresh_layout.setEnableLoadMore(true);
            isLoadingMore = false;
        }
    }

    public void hideEmptyView() {
        llEmpty_bg.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void showEmptyView() {
        llEmpty_bg.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public boolean isLoadingData() {
        // Any of the three signals blocks a new request from either gesture.
        if (dialog.isShowing()) {
            return true;
        }
        if (isRefreshing) {
            return true;
        }
        if (isLoadingMore) {
            return true;
        }
        return false;
    }

    public void updateLoadingStatus() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            onHideRefresh();
        } else if (isLoadingMore) {
            onHideLoadMore();
        }
    }

    @Override
    public void fetchData() {
        // The lazy fetch calls the hook directly, leaving pageNum and the flags as they are, so
        // onLoadData sees the current page.
        onLoadData();
    }

    @Override
    public void onShowLoading() {
    }

    @Override
    public void onHideLoading() {
    }

    @Override
    public void onShowNetError() {
        T.showAnimErrorToast(getActivity(), "网络错误");
    }

    @Override
    public void onShowNoMore() {
        T.showToast(getActivity(), "我是有底线的");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
