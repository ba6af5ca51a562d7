/*
 * Shows one order status's orders as a paged list, with each order row holding its own nested list
 * of products. newInstance stores the type and status as fragment arguments; initData reads them
 * back, builds the adapters and loads page 1. Paging, the refresh layout, the dialog and the empty
 * view come from BaseListFragment. Each reply is appended to listOrder, with page 1 first clearing
 * it, and an empty page marks the list as having no more data. Tapping an order or one of its
 * products opens that order's details for a result, and a RESULT_OK reply reloads from page 1.
 */
package com.norridor.soldierhousekeep.mineManager.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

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
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.orderManager.model.OrderListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentOrderList extends BaseListFragment {

    private CommonAdapter commonAdapter;
    private CommonAdapter itemAdapter;
    /**
     * Shared by reference with the outer adapter's bind and click code, and it holds all pages
     * loaded so far.
     */
    private List<OrderListModel.ArrayDTO> listOrder = new ArrayList<>();

    private int orderType = 1;
    private int orderStatus = 0;
    /**
     * Makes sure the blocking dialog is shown only on the first refresh, and only in the status-0
     * tab.
     */
    private boolean isFirst = true;

    /**
     * Arguments are kept by the framework when the fragment is recreated, so type and status
     * survive that recreation.
     */
    public static FragmentOrderList newInstance(int type, int status) {
        FragmentOrderList fragment = new FragmentOrderList();
        Bundle data = new Bundle();
        data.putInt("OrderType", type);
        data.putInt("OrderStatus", status);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();

        Bundle data = getArguments();
        orderType = data.getInt("OrderType");
        // Bundle.getInt returns 0 for a missing key, which selects the status-0 tab.
        orderStatus = data.getInt("OrderStatus");

        initOrderListView();
        onLoadDataRefresh();
    }

    public void initOrderListView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        this.commonAdapter = new CommonAdapter<OrderListModel.ArrayDTO>(mContext
                , R.layout.item_order_list, this.listOrder) {

            @Override
            public void convert(BaseViewHolder holder, int position) {

                // The top section is shown only on the first order row.
                if (position == 0) {
                    holder.setVisibility(R.id.llOrderL_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llOrderL_top, View.GONE);
                }
                OrderListModel.ArrayDTO itemBean = listOrder.get(position);
                String sOrderId = itemBean.getId();

                holder.setTitleText(R.id.tvOrderL_number, itemBean.getOrdercode());
                holder.setTitleText(R.id.tvOrderL_state, itemBean.getOrderstatus());
                // The count is the number of products in the order, so an order with three
                // products shows "共3".
                holder.setTitleText(R.id.tvOrderL_count, "共" + itemBean.getProductList().size());
                holder.setTitleText(R.id.tvOrderL_money, itemBean.getBdou());
                holder.setTitleText(R.id.tvOrderL_moneyFu, itemBean.getMoney());

                RecyclerView recyclerView = holder.getView(R.id.rvOrder_list);
                recyclerView.setHasFixedSize(true);
                recyclerView.setNestedScrollingEnabled(false);
                // A fresh inner adapter is built on every bind, so the itemAdapter field only ever
                // holds the adapter for the row bound last.
                itemAdapter = new CommonAdapter<OrderListModel.ArrayDTO.ProductListDTO>(mContext,
                        R.layout.item_order_sub, itemBean.getProductList()) {
                    @Override
                    public void convert(BaseViewHolder holder, int position) {
                        // The divider line is hidden above the first product of each order.
                        if (position == 0) {
                            holder.setVisibility(R.id.llOrderL_line, View.GONE);
                        } else {
                            holder.setVisibility(R.id.llOrderL_line, View.VISIBLE);
                        }
                        List<OrderListModel.ArrayDTO.ProductListDTO> list = itemBean.getProductList();
                        OrderListModel.ArrayDTO.ProductListDTO subBean = list.get(position);

                        holder.setImageUrl(R.id.ivOrderL_image, subBean.getProductimg());
                        holder.setTitleText(R.id.tvOrderL_name, subBean.getProductname());
                        holder.setTitleText(R.id.tvOrderL_classify, subBean.getProductsku());
                        holder.setTitleText(R.id.tvOrderL_price, subBean.getBdou());
                        holder.setTitleText(R.id.tvOrderL_num, subBean.getQuantity());
                    }
                };
                // Tapping any product opens the details of its enclosing order, using the order id
                // captured when the row was bound.
                itemAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                        List<OrderListModel.ArrayDTO.ProductListDTO> list = itemBean.getProductList();
                        OrderListModel.ArrayDTO.ProductListDTO subBean = list.get(position);

                        Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                        intent.putExtra("OrderId", sOrderId);
                        // Started for a result so that onActivityResult can reload the list when
                        // the details screen reports a change.
                        startActivityForResult(intent, CommonCode.REQUESTCODE_Order_Details);
                    }
                });
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                recyclerView.setAdapter(itemAdapter);
                itemAdapter.notifyDataSetChanged();
            }
        };

        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                OrderListModel.ArrayDTO model = listOrder.get(position);

                Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                intent.putExtra("OrderId", model.getId());
                startActivityForResult(intent, CommonCode.REQUESTCODE_Order_Details);
            }
        });

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.mContext));
        this.recyclerView.setAdapter(this.commonAdapter);
        this.commonAdapter.notifyDataSetChanged();
    }

    /**
     * The one request code matched in both doInBackground and onSuccess.
     */
    private final int REQUEST_GET_ORDER_LIST = 12345;

    private void requestOrderListDataApi() {

        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", this.commonPreferences.getUserId());
        map.put("status", orderStatus + "");
        // Page numbers start at 1; onLoadDataRefresh and onActivityResult reset the page to 1
        // before loading.
        map.put("page", (this.pageNum) + "");

        this.requestMap = new HashMap<>();
        this.requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        this.request(REQUEST_GET_ORDER_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == REQUEST_GET_ORDER_LIST) {
            this.action.requestTunaiCardPostHttpData(asyncResult, this.requestMap, CommonUrl.getOrderListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == REQUEST_GET_ORDER_LIST) {
            this.getOrderListInfo(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        this.onLoadDataFailed();
        ToastUtils.showAnimErrorToast(this.getResources().getString(R.string.network_error));
    }

    public void getOrderListInfo(String result) {
        // Page 1 clears the old rows before the reply is checked, so a failed refresh leaves the
        // list empty and shows the empty view.
        if (this.pageNum == 1) {
            this.listOrder.clear();
            this.updateListViews();
        }
        // Ends whichever loading indicator is active before parsing, so it closes even when
        // parsing fails.
        this.updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(result)) {
                OrderListModel model = JsonMananger.jsonToBean(result, OrderListModel.class);
                if (model != null && model.getState() == 1) {

                    // An empty page stops further load-more; for example, if page 3 returns 0
                    // orders the list reports no more data, and any non-empty page turns load-more
                    // back on.
                    if (model.getArray().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }
                    for (OrderListModel.ArrayDTO order : model.getArray()) {
                        this.listOrder.add(order);
                    }
                    this.updateListViews();
                }
            }
        } catch (HttpException e) {

        }
    }

    public void onLoadDataRefresh() {
        // A refresh is ignored while a load is already in progress.
        if (this.isLoadingData()) {
            return;
        }
        if (this.isFirst && orderStatus == 0) {
            this.dialog.show();
            this.isFirst = false;
        }
        // The page is reset so that getOrderListInfo treats the reply as a fresh list.
        this.pageNum = 1;
        this.onLoadData();
    }

    @Override
    public void onLoadData() {
        this.requestOrderListDataApi();
    }

    private void updateListViews() {

        if (listOrder.size() > 0) {
            this.hideEmptyView();
        } else {
            this.showEmptyView();
        }
        this.commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any started activity that returns RESULT_OK triggers the reload, because the request
        // code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            this.dialog.show();
            this.pageNum = 1;
            this.onLoadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
