/*
 * Activity counterpart of the list fragment base: the layout and views come from xUtils
 * annotations, and onCreate wires pull-to-refresh and pull-up load-more to the onLoadData hook,
 * setting pageNum and the flags inline. Subclasses call updateLoadingStatus or onLoadDataFailed
 * when a request ends, and showEmptyView or hideEmptyView for the placeholder. Unlike the
 * fragments, auto load-more is left at the layout's default.
 */
package com.norridor.soldierhousekeep.BaseViewManager;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norridor.soldierhousekeep.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 基类：Activity - 刷新 - 列表
 */

@ContentView(R.layout.recycler_refresh_list)
public class BaseListRefreshActivity<T> extends BaseActivity {

    protected boolean isLoadingMore = false;
    protected boolean isRefreshing = false;
    protected int pageNum = 1;

    @ViewInject(R.id.refreshL_recycler)
    protected RecyclerView recycler_View;
    @ViewInject(R.id.refreshL_layout)
    protected RefreshLayout refresh_layout;
    @ViewInject(R.id.llEmpty_bg)
    protected LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    protected TextView tvEmpty_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // refresh_layout must already be injected here, since the listeners are attached to it
        // straight after the superclass setup.
        super.onCreate(savedInstanceState);

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // Skipped while the dialog or either flag shows a load in progress; the header
                // still closes by the 5000 ms timeout below.
                if (!isLoadingData()) {
                    isRefreshing = true;
                    pageNum = 1;
                    onLoadData();
                }
                refreshLayout.finishRefresh(5000);
            }
        });

        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                if (!isLoadingData()) {
                    isLoadingMore = true;
                    // Advanced before the request; onLoadDataFailed steps it back if the page
                    // fails, e.g. 2 to 3 and back to 2.
                    pageNum++;
                    onLoadData();
                }
                refreshLayout.finishLoadMore(5000);
            }
        });
    }

    public void onLoadData() {
    }

    public void onHideRefreshing() {
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            // Lets the footer load again after an earlier no-more-data state, since page 1 starts
            // the list over.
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

    public void hideEmptyView() {
        llEmpty_bg.setVisibility(View.GONE);
        recycler_View.setVisibility(View.VISIBLE);
    }

    public void showEmptyView() {
        llEmpty_bg.setVisibility(View.VISIBLE);
        recycler_View.setVisibility(View.GONE);
    }

    public boolean isLoadingData() {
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
            onHideRefreshing();
        } else if (isLoadingMore) {
            onHideLoadingMore();
        }
    }

    /**
     * A request of the list failed: a load-more leaves its page to be asked for again, and the
     * loading state ends.
     */
    public void onLoadDataFailed() {
        // Only a load-more moves the page back; a failed refresh keeps pageNum at 1.
        if (isLoadingMore) {
            pageNum--;
        }
        updateLoadingStatus();
    }

}
