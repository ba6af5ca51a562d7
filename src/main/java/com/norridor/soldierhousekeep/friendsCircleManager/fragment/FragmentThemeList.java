/*
 * Lists one category's themes in a paged RecyclerView inside a tab and opens the theme detail
 * screen when a row is tapped. It runs the same cycle as the dynamic list: initData reads the
 * newInstance arguments and builds the adapter over listTheme, then onLoadDataRefresh requests
 * page 1 under code 10611, and onSuccess passes the body to getThemeListInfo, which fills
 * listTheme in place. Its request carries no user id and uses its own action value and URL.
 */
package com.norridor.soldierhousekeep.friendsCircleManager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseListFragment;
import com.norridor.soldierhousekeep.CommonAdapter.BaseViewHolder;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.friendsCircleManager.controller.ThemeDetailActivity;
import com.norridor.soldierhousekeep.friendsCircleManager.model.ThemeListModle;
import com.norridor.soldierhousekeep.friendsCircleManager.model.ThemeListModle.ArrayBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：分类-社区-
 */

public class FragmentThemeList extends BaseListFragment {

    /**
     * Created once in initThemeListView over listTheme; updateListViews notifies it after each
     * clear or append.
     */
    private CommonAdapter themeAdapter;
    private List<ArrayBean> listTheme = new ArrayList<>();
    /**
     * Index of this tab in the parent pager (0 for the theme tab in ThemeDynamicFragment).
     */
    private int orderStatus = 0;
    /**
     * Arms the loading dialog for a single refresh; cleared once the dialog is shown.
     */
    private boolean isFirst = false;

    private String categoryId = "";

    /**
     * Packs this tab's index, the parent's starting tab and the category id into the arguments
     * that initData reads without a null check.
     */
    public static FragmentThemeList newInstance(int mStatus, int mType, String category) {
        Bundle args = new Bundle();
        args.putInt("OrderStatus", mStatus);
        args.putInt("OrderType", mType);
        args.putString("TypeId", category);
        FragmentThemeList fragment = new FragmentThemeList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();

        Bundle bundle = getArguments();
        orderStatus = bundle.getInt("OrderStatus");
        int orderType = bundle.getInt("OrderType");
        categoryId = bundle.getString("TypeId");

        // The adapter must exist before onLoadDataRefresh runs, because handling the response
        // calls themeAdapter.notifyDataSetChanged.
        initThemeListView();

        // Example: when the parent starts on tab 0, this tab (index 0) sets isFirst and shows the
        // dialog on its first load; started on tab 1, it loads without it.
        if (orderStatus == orderType) {
            isFirst = true;
        } else {
            isFirst = false;
        }
        onLoadDataRefresh();//CircleTheme
    }

    public void initThemeListView() {

        themeAdapter = new CommonAdapter<ArrayBean>(mContext, R.layout.item_circle_theme_sub, listTheme) {
            @Override
            public void convert(final BaseViewHolder holder, final int wPosition) {
                ArrayBean itemBean = listTheme.get(wPosition);
                holder.setThemeImageUrl(R.id.theme_image, itemBean.getImage());
                holder.setTitleText(R.id.theme_title, itemBean.getTitle());
                holder.setTitleText(R.id.theme_content, itemBean.getContent());
                // The participant count is followed by a fixed text suffix, so a count of 12
                // renders as 12 and then the suffix.
                holder.setTitleText(R.id.theme_number, itemBean.getDiscussnum() + "人参与此话题");
            }
        };

        themeAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int wPosition) {
                // wPosition indexes listTheme directly, so listTheme must stay the same list
                // instance that was handed to the adapter.
                ArrayBean itemBean = listTheme.get(wPosition);
                Intent themeActivity = new Intent(getActivity(), ThemeDetailActivity.class);
                themeActivity.putExtra("THEMEID", itemBean.getId());
                startActivity(themeActivity);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(themeAdapter);
        themeAdapter.notifyDataSetChanged();
    }

    private void requestThemeListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("category", categoryId);
        // Unlike the dynamic request, this one sends no userid field; pageNum goes as text, "1" on
        // a refresh.
        map.put("action", "bycategory");
        map.put("area", commonPreferences.getMapAreaName());
        map.put("currentpage", pageNum + "");
        // requestMap is rebuilt on each call and read by doInBackground, so only the latest
        // parameters are posted.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(10611, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult arg1) throws HttpException {
        // Only code 10611 is handled, and it posts to the theme list URL.
        if (requestCode == 10611) {
            action.requestTunaiCardPostHttpData(arg1, requestMap, CommonUrl.requestCategoryThemeListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {

        if (requestCode == 10611) {
            String listInfo = obj.toString();
            getThemeListInfo(listInfo);
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object obj) {
        // Any failure, whatever its code or state, stops the loading state and shows the network
        // toast; listTheme keeps its current items.
        onLoadDataFailed();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getThemeListInfo(String listInfo) {

        // A page-1 response first empties listTheme and refreshes the views, so a refresh that
        // fails to parse shows the empty view; later pages only append.
        if (pageNum == 1) {
            listTheme.clear();
            updateListViews();
        }
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(listInfo)) {
                ThemeListModle listModel = JsonMananger.jsonToBean(listInfo, ThemeListModle.class);
                // A null parse result, a state other than 1 and an empty body all end in the same
                // failed-request toast.
                if (listModel == null) {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                } else if (listModel.getState() == 1) {

                    // An empty array flags no more data on refresh_layout; any non-empty page
                    // clears that flag again.
                    if (listModel.getArray().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);//数据全部加载完毕
                    }

                    for (ArrayBean themeBean : listModel.getArray()) {
                        listTheme.add(themeBean);
                    }

                    updateListViews();
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            // An HttpException raised inside the try gets the separate unusual-request toast.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void onLoadDataRefresh() {
        // The dialog needs both no load in progress and isFirst set; if a load is running, isFirst
        // stays set for the next refresh, while pageNum is still reset and the request still sent.
        if (!isLoadingData()) {
            if (isFirst) {
                dialog.show();
                isFirst = false;
            }
        }
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        requestThemeListDataApi();
    }

    private void updateListViews() {

        // Shows the empty view when listTheme has no items and hides it otherwise, then redraws
        // every row.
        if (listTheme.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }

        themeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK re-arms the dialog and reloads page 1; other results leave the list
        // alone.
        if (resultCode == Activity.RESULT_OK) {
            isFirst = true;
            onLoadDataRefresh();
        }
    }
}
