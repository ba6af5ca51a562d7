/*
 * One page of the user's coupons, for a single status given to newInstance (1 unused, 2 used, 3
 * expired). initData reads the status, builds the adapter over listCoupon and calls
 * onLoadDataRefresh. That posts code 1032 with the status as "type" and shows the dialog only on
 * the first load. Each successful response with state 1 replaces the whole list, and rows differ
 * by status: an unused coupon gets a button opening its shop, and the others get a used or expired
 * stamp. A RESULT_OK activity result reloads the list and shows the dialog again.
 */
package com.norridor.soldierhousekeep.mineManager.welfareManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseListFragment;
import com.norridor.soldierhousekeep.CommonAdapter.BaseViewHolder;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.CommonAdapter.OnMultiClickListener;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.homeManager.shopController.ShopDetailsActivity;
import com.norridor.soldierhousekeep.mineManager.model.MyCouponModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的优惠券 - 列表（list）
 *
 */

public class FragmentCouponList extends BaseListFragment {

    /**
     * Bound to listCoupon, so replacing its contents and notifying redraws the page.
     */
    private CommonAdapter commonAdapter;
    private List<MyCouponModel.ArrayBean> listCoupon = new ArrayList<>();
    private int couponStatus = 1;//1：未使用；2：已使用；3：已过期
    /**
     * Controls whether onLoadDataRefresh shows the dialog. It is cleared after the first use and
     * set again by onActivityResult.
     */
    private boolean isFirst = true;
    private int selectedIndex = 0;

    /**
     * status follows the couponStatus values 1 to 3, and the request sends it as "type".
     */
    public static FragmentCouponList newInstance(int status) {
        FragmentCouponList fragment = new FragmentCouponList();
        Bundle bundle = new Bundle();
        // This key must match the one read in initData.
        bundle.putInt("OrderStatus", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();

        // The status comes only from the arguments that newInstance sets. Without them
        // getArguments() returns null and this line throws.
        couponStatus = getArguments().getInt("OrderStatus");
        initCouponListView();
        onLoadDataRefresh();
    }

    public void initCouponListView() {
        commonAdapter = new CommonAdapter<MyCouponModel.ArrayBean>(mContext, R.layout.item_shop_coupon, listCoupon) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                if (position == 0) {
                    holder.setVisibility(R.id.llCouponS_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llCouponS_top, View.GONE);
                }
                // Both status views are hidden first because rows are recycled. The branches below
                // re-enable only the view for this page's status.
                holder.setVisibility(R.id.ivCouponS_used, View.GONE);
                holder.setVisibility(R.id.tvCouponS_exchange, View.GONE);

                final MyCouponModel.ArrayBean itemBean = listCoupon.get(position);
                holder.setTitleText(R.id.tvCouponS_title, itemBean.getStorename() + "    " + itemBean.getCouponname());
                holder.setTitleText(R.id.tvCouponS_content, itemBean.getReduce());
                holder.setTitleText(R.id.tvCouponS_date, "有效期至：" + itemBean.getValidity());
                holder.setTitleText(R.id.tvCouponS_exchange, "去使用");

                // Status 1 shows the use button, 2 the used stamp and 3 the expired stamp. Any
                // other value leaves both hidden.
                if (couponStatus == 1) {
                    holder.setVisibility(R.id.tvCouponS_exchange, View.VISIBLE);
                } else if (couponStatus == 2) {
                    holder.setImageResource(R.id.ivCouponS_used, R.drawable.coupon_used);
                    holder.setVisibility(R.id.ivCouponS_used, View.VISIBLE);
                } else if (couponStatus == 3) {
                    holder.setImageResource(R.id.ivCouponS_used, R.drawable.coupon_passsed);
                    holder.setVisibility(R.id.ivCouponS_used, View.VISIBLE);
                }
                // The listener is attached for every status, but the button is visible only for
                // status 1. It opens the coupon's shop by its shop id.
                holder.setOnClickListener(R.id.tvCouponS_exchange, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        Intent intent = new Intent(mContext, ShopDetailsActivity.class);
                        intent.putExtra("ShopId", itemBean.getShopid());
                        startActivity(intent);
                    }
                });
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * No page number is sent, so each response holds the full list for this status and replaces
     * what was shown.
     */
    public void requestListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", commonPreferences.getUserId());
        map.put("type", couponStatus + "");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1032, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 1032) {
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestUserCouponListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 1032) {
            getListDataToBean(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object msg) {
        // Ends the dialog or the refresh on a network failure and keeps the current list.
        updateLoadingStatus();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getListDataToBean(String result) {
        // The dialog, or else the refresh or load-more, is ended before parsing, so it ends on
        // every success path.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(result)) {
                MyCouponModel info = JsonMananger.jsonToBean(result, MyCouponModel.class);
                if (info != null) {
                    // A state other than 1 leaves the list as it was and shows no toast.
                    if (info.getState() == 1) {
                        // Clearing before adding keeps refreshes from duplicating coupons.
                        listCoupon.clear();
                        for (MyCouponModel.ArrayBean itemBean : info.getArray()) {
                            listCoupon.add(itemBean);
                        }
                        updateListViews();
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
        // The dialog appears only on the first load or after onActivityResult resets isFirst.
        // Other refreshes show no dialog here.
        if (isFirst) {
            dialog.show();
            isFirst = false;
        }
        // pageNum is reset for the base class, though requestListDataApi does not send it.
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        requestListDataApi();
    }

    /**
     * The empty view follows the new list size, and then the adapter is redrawn.
     */
    private void updateListViews() {
        if (listCoupon.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK reloads the list with the dialog. Other results leave
        // the page as it is.
        if (resultCode == Activity.RESULT_OK) {
            isFirst = true;
            onLoadDataRefresh();
        }
    }
}
