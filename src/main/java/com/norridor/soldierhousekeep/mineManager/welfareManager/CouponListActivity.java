/*
 * Lets the user pick a coupon for a pending order and returns it to the caller. initView reads the
 * shop id and order amount from the intent, sets up the adapter over listCoupon, shows the dialog
 * and posts the request with code 1032. doInBackground runs it and onSuccess passes the response
 * text to getListDataToBean. On a state of 1, that method replaces the list and refreshes the
 * empty view and the adapter. Tapping a coupon's button sets RESULT_OK with its id, name and
 * money, then closes the screen.
 */
package com.norridor.soldierhousekeep.mineManager.welfareManager;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.CommonAdapter.BaseViewHolder;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.CommonAdapter.OnMultiClickListener;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.mineManager.model.MyCouponModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 结算中心 - 优惠券列表 - 列表（list）
 *
 */

@ContentView(R.layout.activity_coupon_list)
public class CouponListActivity extends BaseActivity {

    /**
     * Empty-state container, shown by updateListViews when no coupons came back.
     */
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    @ViewInject(R.id.recycler_view_list)
    private RecyclerView recyclerView;
    /**
     * Bound to listCoupon itself, so changing that list and calling notifyDataSetChanged is enough
     * to redraw.
     */
    private CommonAdapter commonAdapter;

    private List<MyCouponModel.ArrayBean> listCoupon = new ArrayList<>();
    private List<String> list = new ArrayList<>();

    /**
     * Filled from the "ShopId" and "Money" extras and sent as storeid and money. A missing extra
     * makes them null instead of "".
     */
    private String shopId = "";
    private String orderMoney = "";

    @Override
    public void initView(String title) {
        super.initView("选择优惠券");

        shopId = getIntent().getStringExtra("ShopId");
        orderMoney = getIntent().getStringExtra("Money");

        // The adapter is in place before the request, so the response handler can notify it.
        initListView();
        onLoadDataRefresh();
    }

    private void initListView() {
        commonAdapter = new CommonAdapter<MyCouponModel.ArrayBean>(mContext, R.layout.item_shop_coupon, listCoupon) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                // Only the first row shows its top block, and every other row hides it, because
                // rows are recycled.
                if (position == 0) {
                    holder.setVisibility(R.id.llCouponS_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llCouponS_top, View.GONE);
                }
                // Final so the click listener below can capture the row's own coupon.
                final MyCouponModel.ArrayBean itemBean = listCoupon.get(position);
                holder.setTitleText(R.id.tvCouponS_title, itemBean.getCouponname());
                holder.setTitleText(R.id.tvCouponS_content, itemBean.getReduce());
                holder.setTitleText(R.id.tvCouponS_date, "有效期至：" + itemBean.getValidity());
                holder.setTitleText(R.id.tvCouponS_exchange, "去使用");

                /*兑换*/
                holder.setOnClickListener(R.id.tvCouponS_exchange, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        // The caller receives these three extras in onActivityResult with
                        // RESULT_OK. finish then closes this screen.
                        Intent intent = new Intent();
                        intent.putExtra("CouponId", itemBean.getCouponid());
                        intent.putExtra("CouponName", itemBean.getCouponname());
                        intent.putExtra("CouponMoney", itemBean.getCouponmoney());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(commonAdapter);
        // The list is still empty here, so this only draws the initial empty state.
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * The three fields are serialised into one JSON "data" parameter. The code 1032 ties this call
     * to doInBackground and onSuccess.
     */
    public void requestListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", commonPreferences.getUserId());
        map.put("storeid", shopId);
        map.put("money", orderMoney);
        // A fresh map is stored in the shared requestMap field, which doInBackground reads on the
        // worker side.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1032, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Only code 1032 is handled, and any other code makes no call.
        if (requestCode == 1032) {
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestCartCouponListUrl);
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
        // Closes the loading dialog for any failed request and shows the network error toast. The
        // list is left as it was.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getListDataToBean(String result) {
        // The dialog is dismissed before parsing, so it closes on every path, including parse
        // errors.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                MyCouponModel info = JsonMananger.jsonToBean(result, MyCouponModel.class);
                if (info != null) {
                    // A state other than 1 leaves the list unchanged and shows no toast. Only a
                    // null model or an empty response shows the failure toast.
                    if (info.getState() == 1) {
                        // Clearing first makes each response replace the list. For example, a
                        // state-1 reply with an empty array clears it and brings up the empty
                        // view.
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

    private void updateListViews() {
        // INVISIBLE keeps the list's layout space while the empty view is showing, unlike GONE.
        if (listCoupon.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * The dialog shown here is dismissed in getListDataToBean, or in onFailure.
     */
    private void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    /**
     * Sends the request without showing the dialog. Only onLoadDataRefresh adds the dialog.
     */
    public void onLoadData() {
        requestListDataApi();
    }

    /**
     * Only defers to the base class. The list is loaded once in initView and not reloaded on
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
