package com.norridor.soldierhousekeep.BaseViewManager;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Loads its data once, the first time the fragment is visible: fetchData runs when the view has
 * been set up (initView) and the fragment is the visible page of its pager (or, outside a pager,
 * as soon as the view is ready). Later visits don't load again.
 */
public abstract class LazyLoadFragment extends BaseFragment {

    private boolean isViewReady = false;
    private boolean isDataFetched = false;

    protected abstract void fetchData();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewReady = true;
        fetchIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        fetchIfVisible();
    }

    private void fetchIfVisible() {
        if (isViewReady && getUserVisibleHint() && !isDataFetched) {
            isDataFetched = true;
            fetchData();
        }
    }
}
