/*
 * Shows one product category as a paged two-column grid of products loaded from the server, and
 * opens a detail screen when a product is tapped. initView reads the category name and id from the
 * intent and builds the adapter, then starts the first page load. requestListDataApi stores the
 * query in requestMap and issues request code 1028. The base class then calls doInBackground to
 * post that map to the category URL, and onSuccess passes the response text to getListInfo.
 * getListInfo appends the parsed products to listData, the list that the adapter, the click
 * handler and getListInfo all share, while pageNum from the base class decides whether the list is
 * cleared first.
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
import com.norridor.soldierhousekeep.homeManager.model.MyShopBean;
import com.norridor.soldierhousekeep.homeManager.shopController.ProjectDetailsActivity;
import com.norridor.soldierhousekeep.mainManager.model.ShopGoodsListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_type_list)
public class TypeShopListActivity extends BaseListRefreshActivity {

    private CommonAdapter adapter;
    /**
     * This is the only backing list for the adapter; both convert and the click listener index it
     * by position, so every change is followed by notifyDataSetChanged through updateListViews.
     */
    private List<ShopGoodsListModel.ArrayDTO> listData = new ArrayList<>();
    private String typeName,typeId;


    @Override
    public void initView(String titleText) {
        // Both extras are read before super.initView because typeName becomes the screen title and
        // typeId is sent later as the categoryid parameter.
        typeName = getIntent().getStringExtra("TypeName");
        typeId = getIntent().getStringExtra("TypeId");
        super.initView(typeName);
        initListView();
        // Loads page 1 only after the adapter is attached, because onLoadDataRefresh resets
        // pageNum to 1 before requesting.
        onLoadDataRefresh();
    }

    private void initListView() {
        adapter = new CommonAdapter<ShopGoodsListModel.ArrayDTO>(mContext, R.layout.item_home_hot, listData) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                final ShopGoodsListModel.ArrayDTO product = listData.get(position);
                holder.setThemeImageUrl(R.id.ivHomeHot_img, product.getProductimg());
                holder.setTitleText(R.id.tvHomeHot_title, product.getProductname());
                holder.setTitleText(R.id.tvHomeHot_price, product.getProductprice());
                // The stock label is prefixed to the raw quantity string with no formatting.
                holder.setTitleText(R.id.cucun_num, "库存:"+product.getQuantity());

                holder.setImageHead(R.id.shoplogo, product.getShoplogo());
                holder.setTitleText(R.id.shopname, product.getShopname());
            }
        };
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder view, int position) {
                ShopGoodsListModel.ArrayDTO product = listData.get(position);

                MyShopBean bean=new MyShopBean();
                bean.setProductId(product.getId());
                bean.setProductImg(product.getProductimg());
                bean.setProductName(product.getProductname());
                // The price and quantity strings are parsed here, so "12.50" becomes 12.5 for the
                // price, but a null or non-numeric value throws before the detail screen opens.
                bean.setProductPrice(Double.valueOf(product.getProductprice()));
                // The score and description are fixed text, not values taken from the product.
                bean.setProductScore("5分");
                bean.setShopId(product.getShopid());
                bean.setProductDescription("兵管家易货平台");
                bean.setProductStock(Integer.parseInt(product.getQuantity()));

                Intent mIntent = new Intent(mContext, ProjectDetailsActivity.class);
                // The whole bean goes to the detail screen under the "STOREINFO" key, so the
                // receiving screen must read it with that same key.
                mIntent.putExtra("STOREINFO", bean);
                startActivity(mIntent);
            }
        });
        // A vertical grid of 2 columns, so items fill left then right, row by row.
        GridLayoutManager mLayoutGridManager = new GridLayoutManager(mContext, 2);
        mLayoutGridManager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_View.setLayoutManager(mLayoutGridManager);
        recycler_View.setAdapter(adapter);
        // The list is still empty at this point; the first items appear only after getListInfo
        // runs.
        adapter.notifyDataSetChanged();
    }

    // 商品分类列表
    private void requestListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("categoryid", typeId);
        map.put("area",commonPreferences.getMapAreaName());
        // The page number is sent as a string; onLoadDataRefresh sets it to 1, and the base class
        // manages it when more pages are loaded.
        map.put("page", pageNum + "");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // Code 1028 links this call to the matching branches in doInBackground and onSuccess;
        // those methods ignore any other code.
        request(1028, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        if (requestCode == 1028) {
            action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.getProductInfoListByFirstLayerUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        if (requestCode == 1028) {
            getListInfo(obj.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // The request code is not checked, so any failed request ends the loading state and shows
        // the network error toast.
        onLoadDataFailed();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    // 处理列表数据到视图
    public void getListInfo(String jsonData) {
        // On page 1 the old results are dropped before parsing, so a refresh replaces the list
        // instead of appending to it, and the empty view shows until new data arrives.
        if (pageNum == 1) {
            listData.clear();
            updateListViews();
        }
        // This runs for every response before parsing, so it still runs when the body is empty or
        // is rejected.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                ShopGoodsListModel mShopGoodsListModel= JsonMananger.jsonToBean(jsonData, ShopGoodsListModel.class);
                if (mShopGoodsListModel != null && mShopGoodsListModel.getState() == 1) {
                    // An empty page marks the list as having no more data, and a non-empty page
                    // re-enables loading more; for example, if page 3 returns 0 items,
                    // setNoMoreData(true) is called.
                    if (mShopGoodsListModel.getArray().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }
                    // Items are appended, so page 2 items follow the page 1 items already in
                    // listData.
                    for(ShopGoodsListModel.ArrayDTO product:mShopGoodsListModel.getArray()){
                        listData.add(product);
                    }
                    updateListViews();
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


    /**
     * 刷新请求首项数据
     */
    public void onLoadDataRefresh() {
        // The dialog is shown on every refresh, including the first load from initView.
        dialog.show();
        pageNum = 1;
        onLoadData();
    }

    /**
     * 刷新请求数据
     */
    @Override
    public void onLoadData() {
        requestListDataApi();
    }


    // 是否显示空视图
    private void updateListViews() {
        // The empty view is toggled by the current list size, and then the grid is redrawn either
        // way.
        if (listData.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        adapter.notifyDataSetChanged();
    }

}
