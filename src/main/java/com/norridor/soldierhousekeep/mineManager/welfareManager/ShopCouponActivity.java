/*
 * Lists coupons for a shop and lets the user claim or exchange one. Each onResume shows the
 * progress dialog and requests the list under code 1030, using the ShopId and TypeCoupon extras.
 * Tapping a row's button opens a confirm dialog, and confirming sends code 1032 with the coupon
 * id. TypeFrom decides the claim URL, whether receivetype is sent, the title and whether the
 * instruction text shows. A successful claim sets RESULT_OK and closes the screen.
 */
package com.norridor.soldierhousekeep.mineManager.welfareManager;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.CommonAdapter.BaseViewHolder;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.CommonAdapter.OnMultiClickListener;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.mineManager.model.ShopCouponModel;
import com.norridor.soldierhousekeep.mineManager.model.TaskStatusModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 商家优惠券、指定商家优惠券
 */
@ContentView(R.layout.activity_shop_coupon)
public class ShopCouponActivity extends BaseActivity {

    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;

    @ViewInject(R.id.tvShopC_instruction)
    private TextView tvShopC_instruction;
    @ViewInject(R.id.recycler_view_list)
    private RecyclerView recyclerView;

    private CommonAdapter commonAdapter;
    private SelfTwoButtonDialog conformDialog;

    private List<ShopCouponModel.ArrayBean> listCoupon = new ArrayList<>();
    private List<String> list = new ArrayList<>();

    /**
     * The initial 1 values of typeFrom and typeCoupon are replaced in initView; typeReceive keeps
     * its value between dialogs until a later dialog sets it again.
     */
    private int typeFrom = 1, typeCoupon = 1, typeReceive = 1;
    private String shopId = "";

    /**
     * Filled from preferences only when a non-exchange coupon is confirmed with typeFrom above 0.
     */
    private TaskStatusModel.ArrayBean taskBean;

    @Override
    public void initView(String title) {
        super.initView("商家优惠券");
        // Missing int extras read as 0; typeFrom 0 sends claims to the shop coupon URL with no
        // receivetype. getStringExtra returns null when ShopId is absent.
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        typeCoupon = getIntent().getIntExtra("TypeCoupon", 0);
        shopId = getIntent().getStringExtra("ShopId");

        // TypeFrom 4 only changes the title; TypeFrom 2 is the only value that shows the
        // instruction text.
        if (typeFrom == 4)
            tv_top_center.setText("指定商家优惠券");
        if (typeFrom == 2)
            tvShopC_instruction.setVisibility(View.VISIBLE);
        else
            tvShopC_instruction.setVisibility(View.GONE);

        initListView();
    }

    private void initListView() {

        commonAdapter = new CommonAdapter<ShopCouponModel.ArrayBean>(mContext, R.layout.item_shop_coupon, listCoupon) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {

                if (position == 0) {
                    holder.setVisibility(R.id.llCouponS_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llCouponS_top, View.GONE);
                }
                // The price is hidden first on every bind because holders are recycled; only
                // exchange coupons show it again below.
                holder.setVisibility(R.id.tvCouponS_price, View.GONE);
                final ShopCouponModel.ArrayBean itemBean = listCoupon.get(position);
                // Shop name and coupon name share one line, separated by four spaces.
                holder.setTitleText(R.id.tvCouponS_title, itemBean.getShopname() + "    " + itemBean.getCouponname());
                holder.setTitleText(R.id.tvCouponS_content, itemBean.getReduce());
                holder.setTitleText(R.id.tvCouponS_date, "有效期：" + itemBean.getValidity());

                // Only the exact type text for an exchange coupon gets a points price and the
                // exchange label; every other type gets the claim label.
                if (itemBean.getCoupontype().equals("兑换券")) {
                    holder.setTitleText(R.id.tvCouponS_price, itemBean.getCouponscore() + "积分");
                    holder.setVisibility(R.id.tvCouponS_price, View.VISIBLE);
                    holder.setTitleText(R.id.tvCouponS_exchange, "立即兑换");
                } else {
                    holder.setTitleText(R.id.tvCouponS_exchange, "立即领取");
                }

                holder.setOnClickListener(R.id.tvCouponS_exchange, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // The listener captures this row's item, so the dialog acts on the tapped
                        // coupon.
                        showConformDialog(itemBean);
                    }
                });
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * Sets typeReceive from the coupon kind, then shows one reused dialog. The dialog and its
     * cancel listener are created once; later calls update only the message. The confirm listener
     * is replaced on every call so it captures the current coupon. When typeFrom is 0 and the
     * coupon is not an exchange coupon, typeReceive keeps its old value, but it is not sent in
     * that case.
     */
    private void showConformDialog(final ShopCouponModel.ArrayBean itemBean) {

        String strContent;
        if (itemBean.getCoupontype().equals("兑换券")) {
            // Exchange coupons always send receive type 7. Other coupons claimed for a task
            // (TypeFrom above 0) take the type from the TaskBean saved in preferences.
            typeReceive = 7;
            strContent = "确定要兑换此优惠券吗？";
        } else {
            if (typeFrom > 0) {
                taskBean = (TaskStatusModel.ArrayBean) commonPreferences.getCommonBean("TaskBean");
                // Reads the task type from the bean stored under "TaskBean", so a task must have
                // been saved there before this screen is used with typeFrom above 0.
                typeReceive = taskBean.getType();
            }
            strContent = "确定要领取此优惠券吗？";
        }

        if (conformDialog == null) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage(strContent);
            conformDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    conformDialog.dismiss();
                }
            });
        } else {
            conformDialog.setMessageStr(strContent);
        }

        conformDialog.setYesOnclickListener("确定", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // The dialog closes before the request, so a slow reply cannot lead to a second
                // tap on the same dialog.
                conformDialog.dismiss();
                requestGetCouponDataApi(itemBean.getId());
            }
        });

        conformDialog.show();
    }

    /**
     * 列表
     */
    public void requestListDataApi() {
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("shopid", shopId);
        // For example, TypeCoupon 2 is sent as "2".
        mapData.put("type", typeCoupon + "");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapData));
        request(1030, true);
    }

    /**
     * 优惠券领取
     */
    public void requestGetCouponDataApi(String couponId) {
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("userid", commonPreferences.getUserId());
        mapData.put("couponid", couponId);
        // For example, from the points exchange screen (TypeFrom 1), an exchange coupon sends
        // receivetype "7"; with TypeFrom 0 the key is left out.
        if (typeFrom > 0)
            mapData.put("receivetype", typeReceive + "");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapData));
        request(1032, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case 1030:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestSpecifyShopCouponListUrl);
                break;
            case 1032:
                // Uses the same typeFrom test as the request builder, so a claim sent with
                // receivetype goes to the receive URL and one without goes to the shop coupon URL.
                if (typeFrom > 0)
                    action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestReceiveCouponUrl);
                else
                    action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestGetShopCouponUrl);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        switch (requestCode) {
            case 1030:
                getListDataToBean(data.toString());
                break;
            case 1032:
                getCouponDataToBean(data.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object error) {
        // Handles both codes the same way, so a failed claim and a failed list load look identical
        // to the user.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * A reply with state 1 shows the server message, returns RESULT_OK to a caller that started
     * this screen for a result, and finishes. Any other state shows the server message as an error
     * and keeps the screen open.
     */
    private void getCouponDataToBean(String data) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(data)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(data, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getState() == 1) {
                        ToastUtils.showAnimSuccessToast(statusMessage.getMessage());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showAnimErrorToast(statusMessage.getMessage());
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

    /**
     * Replaces the whole list on state 1. A state other than 1 leaves the current list as it was
     * and shows no toast; only an empty reply, a null model or a parse exception shows one.
     */
    public void getListDataToBean(String data) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(data)) {
                ShopCouponModel couponBean = JsonMananger.jsonToBean(data, ShopCouponModel.class);
                if (couponBean != null) {
                    if (couponBean.getState() == 1) {
                        listCoupon.clear();
                        for (ShopCouponModel.ArrayBean item : couponBean.getArray()) {
                            listCoupon.add(item);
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

        if (listCoupon.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            // The list is made INVISIBLE rather than GONE, so it keeps its space in the layout
            // while the empty background shows.
            recyclerView.setVisibility(View.INVISIBLE);
        }
        commonAdapter.notifyDataSetChanged();
    }

    private void onLoadDataRefresh() {
        // The dialog shown here is dismissed by getListDataToBean or onFailure.
        dialog.show();
        onLoadData();
    }

    public void onLoadData() {
        requestListDataApi();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, including the first display, so the list is
        // always requested again.
        onLoadDataRefresh();
    }
}
