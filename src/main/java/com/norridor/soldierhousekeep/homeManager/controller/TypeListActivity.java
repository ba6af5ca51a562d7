/*
 * Lists the shops of one category in a two-column grid, loaded one page at a time. initView reads
 * the category name and id from the intent, uses the name as the title, builds the grid and
 * requests page 1 under code 1028. getListInfo parses the response into listData. Each request
 * also sends the stored map area name. listUrl and openShop are protected, so a subclass can
 * change the endpoint and what a tapped shop opens while keeping the paging and parsing.
 */
package com.norridor.soldierhousekeep.homeManager.controller;

import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseListRefreshActivity;
import com.norridor.soldierhousekeep.CommonAdapter.BaseViewHolder;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.homeManager.model.ShopListModel;
import com.norridor.soldierhousekeep.homeManager.shopController.ShopDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_type_list)
public class TypeListActivity extends BaseListRefreshActivity {
    /**
     * Both come from the TypeName and TypeId intent extras; typeId is sent as categoryid.
     */
    private String typeId, typeName;

    private CommonAdapter adapter;
    private List<ShopListModel.ArrayDTO> listData = new ArrayList<>();

    @Override
    public void initView(String title) {
        typeName = getIntent().getStringExtra("TypeName");
        typeId = getIntent().getStringExtra("TypeId");

        // The extras are read before super.initView so that the category name can serve as the
        // title.
        super.initView(typeName);

        initListView();
        // Loads page 1 only after the adapter exists, because getListInfo notifies it.
        onLoadDataRefresh();
    }

    private void initListView() {
        adapter = new CommonAdapter<ShopListModel.ArrayDTO>(mContext,
                R.layout.item_shop_list, listData) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                ShopListModel.ArrayDTO businessDTO = listData.get(position);
                holder.setImageUrl(R.id.ivShopL_image, businessDTO.getShopimg());
                holder.setTitleText(R.id.tvShopL_title, businessDTO.getShopname());

                // Shops with no tag show a fixed fallback slogan.
                if (TextUtils.isEmpty(businessDTO.getShoptag())) {
                    holder.setTitleText(R.id.tvShopL_fen, "环境优雅,物美价廉");
                } else {
                    holder.setTitleText(R.id.tvShopL_fen, businessDTO.getShoptag());
                }
            }
        };
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // Goes through openShop so that a subclass can route the tap elsewhere.
                openShop(listData.get(position).getId());
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_View.setLayoutManager(gridLayoutManager);
        recycler_View.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void requestListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        // categoryid comes from the intent, area from commonPreferences and page from pageNum; the
        // map is wrapped as JSON under data.
        map.put("categoryid", typeId);
        map.put("area",commonPreferences.getMapAreaName());
        map.put("page", pageNum + "");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1028, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        if (requestCode == 1028) {
            // The URL comes from listUrl, so an override changes only the endpoint.
            action.requestTunaiCardPostHttpData(result, requestMap, listUrl());
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 1028) {
            getListInfo(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every failure ends the pending load and shows a network-error toast.
        onLoadDataFailed();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /** The shops of the category; the welfare shop list asks for those with coupons. */
    protected String listUrl() {
        return CommonUrl.getShopListByCategoryAjaxUrl;
    }

    protected void openShop(String shopId) {
        // Default target is ShopDetailsActivity, with the shop id passed under ShopId.
        Intent intent = new Intent(mContext, ShopDetailsActivity.class);
        intent.putExtra("ShopId", shopId);
        startActivity(intent);
    }

    public void getListInfo(String resultInfo) {
        // Page 1 clears the list and shows the empty state before the response is applied; later
        // pages append.
        if (pageNum == 1) {
            listData.clear();
            updateListViews();
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(resultInfo)) {

                ShopListModel backModel = JsonMananger.jsonToBean(resultInfo, ShopListModel.class);
                if (backModel != null) {
                    // State 1 is success. An empty page sets no-more-data and a non-empty page
                    // clears it.
                    if (backModel.getState() == 1) {
                        if (backModel.getArray().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }

                        for (ShopListModel.ArrayDTO baseModel : backModel.getArray()) {
                            listData.add(baseModel);
                        }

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

    public void onLoadDataRefresh() {
        // Shows the dialog, resets to page 1, then requests through onLoadData.
        dialog.show();
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        requestListDataApi();
    }

    private void updateListViews() {
        // Checks the whole accumulated list, so an empty later page keeps the earlier rows
        // visible.
        if (listData.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        adapter.notifyDataSetChanged();
    }

}
