/*
 * Shows one category's dynamic posts as a paged RecyclerView list inside a tab, and opens a post's
 * detail screen when a row is tapped. initData reads the arguments set by newInstance, builds the
 * adapter over listDynamic, then asks for page 1. requestDynamicListDataApi fills requestMap and
 * calls request with code 10611, the only code that doInBackground and onSuccess act on, and
 * onSuccess hands the body to getDynamicListInfo. listDynamic is the one list shared by the
 * adapter, the click listener and the response handler, so it is only cleared and appended to,
 * never replaced.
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
import com.norridor.soldierhousekeep.friendsCircleManager.controller.DynamicDetailActivity;
import com.norridor.soldierhousekeep.friendsCircleManager.model.DynamicListModle;
import com.norridor.soldierhousekeep.friendsCircleManager.model.DynamicListModle.ArrayBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：分类-社区-
 */

public class FragmentDynamicList extends BaseListFragment {

    /**
     * Created once in initDynamicListView; updateListViews notifies it after each clear of or
     * append to listDynamic.
     */
    private CommonAdapter dynamicAdapter;
    private List<ArrayBean> listDynamic = new ArrayList<>();
    /**
     * This tab's own index in the parent pager (1 for this list as ThemeDynamicFragment builds
     * it), compared in initData with the tab the parent opens on.
     */
    private int orderStatus = 0;
    /**
     * True arms the loading dialog for the next onLoadDataRefresh; set in initData and by a
     * RESULT_OK in onActivityResult, cleared once the dialog is shown.
     */
    private boolean isFirst = false;

    /**
     * Sent as the category field of every list request; replaced by the TypeId argument in
     * initData.
     */
    private String categoryId = "";

    /**
     * mStatus is this tab's index and mType the tab the parent opens on; both go into the
     * arguments Bundle with the category id for initData to read back.
     */
    public static FragmentDynamicList newInstance(int mStatus, int mType, String category) {
        Bundle args = new Bundle();
        args.putInt("OrderStatus", mStatus);
        args.putInt("OrderType", mType);
        args.putString("TypeId", category);
        FragmentDynamicList fragment = new FragmentDynamicList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();

        Bundle bundle = getArguments();
        // getArguments is used without a null check, so this fragment must be created through
        // newInstance.
        orderStatus = bundle.getInt("OrderStatus");
        int orderType = bundle.getInt("OrderType");
        categoryId = bundle.getString("TypeId");

        // The adapter must exist before onLoadDataRefresh runs, because handling the response
        // calls dynamicAdapter.notifyDataSetChanged.
        initDynamicListView();

        // Example: as tab 1 with the parent opened on tab 1, isFirst becomes true and the first
        // load shows the dialog; with the parent opened on tab 0, this tab loads without it.
        if (orderStatus == orderType) {
            isFirst = true;
        } else {
            isFirst = false;
        }
        onLoadDataRefresh();//CircleDynamic
    }

    public void initDynamicListView() {

        dynamicAdapter = new CommonAdapter<ArrayBean>(mContext, R.layout.jy_item_dynamic, listDynamic) {
            @Override
            public void convert(final BaseViewHolder holder, final int wPosition) {
                // The row is re-read from listDynamic by position, so it reflects the list's
                // contents at bind time.
                ArrayBean itemBean = listDynamic.get(wPosition);
                holder.setImageHead(R.id.dynamic_header_img, itemBean.getHeadimg());
                holder.setTitleText(R.id.dynamic_public_name, itemBean.getNickname());
                holder.setTitleText(R.id.dynamic_public_time, itemBean.getDiscusstime());
                holder.setTitleText(R.id.dynamic_public_content, itemBean.getContent());
                holder.setBannerImageUrl(R.id.dynamic_public_image, itemBean.getImage());
                // Only an exact match with this marker string selects the not-liked icon; any
                // other value shows the liked icon.
                if (itemBean.getThumbup().equals("未点赞")) {
                    holder.setImageResource(R.id.dynamic_public_zan, R.mipmap.nodianzan);
                } else {
                    holder.setImageResource(R.id.dynamic_public_zan, R.mipmap.dianzan);
                }
                // Counts become text by concatenation with an empty string, so a count of 0 shows
                // as "0".
                holder.setTitleText(R.id.dynamic_public_zannum, itemBean.getThumbsupnum() + "");
                holder.setTitleText(R.id.dynamic_public_commentnum, itemBean.getDiscussnum() + "");
            }
        };

        dynamicAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int wPosition) {
                // wPosition indexes listDynamic directly, so listDynamic must stay the same list
                // instance that was handed to the adapter.
                ArrayBean itemBean = listDynamic.get(wPosition);
                Intent dynamicActivity = new Intent(getActivity(), DynamicDetailActivity.class);
                dynamicActivity.putExtra("DYNAMICID", itemBean.getId());
                startActivity(dynamicActivity);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(dynamicAdapter);
        dynamicAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the request for whatever pageNum holds, sent as text, so a refresh sends "1".
     * requestMap is replaced on each call and read later by doInBackground, so the parameters
     * posted are those of the most recent call.
     */
    private void requestDynamicListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("category", categoryId);
        map.put("action", "getall");
        // Area and user id are read from preferences each time a request is built, so a change
        // there applies from the next page or refresh.
        map.put("area", commonPreferences.getMapAreaName());
        map.put("currentpage", pageNum + "");
        map.put("userid", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(10611, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult arg1) throws HttpException {
        if (requestCode == 10611) {
            action.requestTunaiCardPostHttpData(arg1, requestMap, CommonUrl.requestCategoryDynammicListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {

        if (requestCode == 10611) {
            // The result is used through toString, so whatever object the action returned is
            // treated as the JSON text to parse.
            String listInfo = obj.toString();
            getDynamicListInfo(listInfo);
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object obj) {
        // Every failure shows the same network toast, whatever the request code or state, and ends
        // the loading state. The list keeps its current items, and a failed load-more leaves its
        // page to be asked for again.
        onLoadDataFailed();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getDynamicListInfo(String listInfo) {

        // On page 1 the old items are dropped and the views updated before parsing, so a refresh
        // that then fails leaves the empty view instead of stale rows; later pages only append.
        if (pageNum == 1) {
            listDynamic.clear();
            updateListViews();
        }
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(listInfo)) {
                DynamicListModle listModel = JsonMananger.jsonToBean(listInfo, DynamicListModle.class);
                if (listModel == null) {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                } else if (listModel.getState() == 1) {

                    // An empty page tells refresh_layout there is no more data, and a non-empty
                    // page clears that flag. Example: page 3 returning 0 items sets it, and the
                    // next refresh that returns items clears it.
                    if (listModel.getArray().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);//数据全部加载完毕
                    }

                    for (ArrayBean dynamicBean : listModel.getArray()) {
                        listDynamic.add(dynamicBean);
                    }

                    updateListViews();
                } else {
                    // A state other than 1, a null parse result and an empty body all give the
                    // same failed-request toast.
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
        // The dialog is skipped while a load is running, and isFirst then stays armed for a later
        // refresh; pageNum is reset and the request sent either way.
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
        // Sends whatever pageNum holds; in this class only onLoadDataRefresh sets it, to 1.
        requestDynamicListDataApi();
    }

    private void updateListViews() {

        if (listDynamic.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }

        dynamicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK re-arms the dialog and reloads from page 1; any other result leaves the
        // list as it is.
        if (resultCode == Activity.RESULT_OK) {
            isFirst = true;
            onLoadDataRefresh();
        }
    }
}
