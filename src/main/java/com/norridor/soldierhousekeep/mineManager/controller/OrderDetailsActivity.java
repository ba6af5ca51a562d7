/*
 * Loads one order named by the "OrderId" extra and shows its contact, times, amounts, product list
 * and the actions its status allows: pay, cancel, confirm receipt or delete. Each request method
 * puts the order id into the shared requestMap field and calls request with its own code.
 * doInBackground maps that code to a URL. onSuccess sends the detail response to
 * orderDetailsInfoDataToBean and every action response to getOrderStatusInfo, which reloads the
 * detail when the action succeeds. The loading dialog is shown before a request and dismissed by
 * whichever handler ends that flow.
 */
package com.norridor.soldierhousekeep.mineManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.CommonAdapter.BaseViewHolder;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.mineManager.model.OrderDetailModel;
import com.norridor.soldierhousekeep.orderManager.controller.OrderPaymentActivity;
import com.norridor.soldierhousekeep.orderManager.model.OrderPayBackModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_order_details)
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llOrderD_main)
    private LinearLayout llOrderD_main;
    @ViewInject(R.id.tvOrderD_status)
    private TextView tvOrderD_status;

    @ViewInject(R.id.tvOrderD_sign)
    private TextView tvOrderD_sign;
    @ViewInject(R.id.tvOrderD_cancel)
    private TextView tvOrderD_cancel;
    @ViewInject(R.id.tvOrderD_pay)
    private TextView tvOrderD_pay;
    @ViewInject(R.id.llOrderD_bottom)
    private LinearLayout llOrderD_bottom;
    @ViewInject(R.id.tvOrderD_delete)
    private TextView tvOrderD_delete;

    @ViewInject(R.id.tvOrderD_contact)
    private TextView tvOrderD_contact;
    @ViewInject(R.id.tvOrderD_phone)
    private TextView tvOrderD_phone;
    @ViewInject(R.id.tvOrderD_address)
    private TextView tvOrderD_address;

    @ViewInject(R.id.tvOrderD_orderNumber)
    private TextView tvOrderD_orderNumber;
    @ViewInject(R.id.tvOrderD_createTime)
    private TextView tvOrderD_createTime;
    @ViewInject(R.id.llOrderD_payment)
    private LinearLayout llOrderD_payment;
    @ViewInject(R.id.tvOrderD_payment)
    private TextView tvOrderD_payment;
    @ViewInject(R.id.tvOrderD_payTime)
    private TextView tvOrderD_payTime;
    @ViewInject(R.id.llOrderD_signTime)
    private LinearLayout llOrderD_signTime;
    @ViewInject(R.id.tvOrderD_signTime)
    private TextView tvOrderD_signTime;
    @ViewInject(R.id.llOrderD_cancelTime)
    private LinearLayout llOrderD_cancelTime;
    @ViewInject(R.id.tvOrderD_cancelTime)
    private TextView tvOrderD_cancelTime;

    @ViewInject(R.id.llOrderD_online)
    private LinearLayout llOrderD_online;
    @ViewInject(R.id.tvOrderL_money)
    private TextView tvOrderL_money;
    @ViewInject(R.id.tvOrderL_moneyFu)
    private TextView tvOrderL_moneyFu;
    @ViewInject(R.id.rvOrder_detail)
    private RecyclerView rvOrder_detail;

    @ViewInject(R.id.ivOrderD_weixin)
    private ImageView ivOrderD_weixin;
    @ViewInject(R.id.ivOrderD_zhfb)
    private ImageView ivOrderD_zhfb;

    /**
     * Set from the intent in initView and sent as "orderid" by every request, so all four calls
     * act on the same order.
     */
    private String orderId = "";
    private List<String> list = new ArrayList<>();
    /**
     * Latest loaded detail; the pay click reads its id and service money, so it is set only after
     * a successful detail load.
     */
    private OrderDetailModel.ArrayDTO itemModelPay;
    /**
     * Set to 1 by the zhfb icon and 2 by the weixin icon in onClick.
     */
    private int payType = 1;
    private int orderType = 1;
    /**
     * Numeric status from the last detail load; it chooses the visible sections and gates the pay
     * button to 0.
     */
    private int orderStatus = 0;
    private String imageProof = "";

    /**
     * Filled from the detail response and passed to OrderPayBackModel when paying.
     */
    private String orderNo = "";
    private String payPrice = "";

    private boolean isHasImage = false;

    /**
     * The five codes are distinct so doInBackground and onSuccess can tell the requests apart in
     * their switches.
     */
    private final int REQUEST_ORDER_DETAILINFO = 112233;
    private final int REQUEST_ORDER_SIGNINFO = 112234;
    private final int REQUEST_ORDER_WCHATPAY = 112235;
    private final int CANCEL_ORDER = 112236;
    private final int DELETE_ORDER = 112237;

    @Override
    public void initView(String titleName) {
        super.initView("订单详情");
        orderId = getIntent().getStringExtra("OrderId");
        // Overwrites the field's initial 1, and is 0 when the extra is absent.
        orderType = getIntent().getIntExtra("OrderType", 0);
        // Uses the injected views, so it runs after super.initView; the first detail load follows
        // at once.
        initViewListener();
        onLoadDataRefresh();
    }

    private void initViewListener() {
        // Only these six views get this activity as listener, which limits the ids onClick must
        // handle.
        View[] views = {ivOrderD_weixin, ivOrderD_zhfb, tvOrderD_cancel, tvOrderD_pay, tvOrderD_sign, tvOrderD_delete,};
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two payment icons act as a radio pair: the tapped one gets ic_choose_02, the
            // other ic_choose_01.
            case R.id.ivOrderD_zhfb:
                payType = 1;
                ivOrderD_weixin.setImageResource(R.drawable.ic_choose_01);
                ivOrderD_zhfb.setImageResource(R.drawable.ic_choose_02);
                break;
            case R.id.ivOrderD_weixin:
                payType = 2;
                ivOrderD_weixin.setImageResource(R.drawable.ic_choose_02);
                ivOrderD_zhfb.setImageResource(R.drawable.ic_choose_01);
                break;
            case R.id.tvOrderD_pay:
                // Only status 0 continues to payment; a tap at any other status does nothing.
                if (orderStatus == 0) {
                    // Stores the order number, price and this activity in the CommonCode singleton
                    // for the payment flow to read, before the payment screen starts.
                    CommonCode.getInstance().orderPayModel = new OrderPayBackModel(orderNo,
                            "" + payPrice, 2, mActivity);
                    Intent intent = new Intent(this, OrderPaymentActivity.class);
                    intent.putExtra("TypeFrom", 1);
                    intent.putExtra("OrderId", itemModelPay.getId());
                    intent.putExtra("OrderMoney", itemModelPay.getServicemoney());
                    startActivity(intent);
                    // Closes the detail screen so going back from payment does not return to it.
                    finish();
                }
                break;
            case R.id.tvOrderD_cancel:
                requestCancelOrderDataApi();
                break;
            case R.id.tvOrderD_sign:
                requestOrderSignDataApi();
                break;
            case R.id.tvOrderD_delete:
                requestDeleteOrderDataApi();
                break;
        }
    }

    /**
     * Cancel, delete, load and sign share one body, a data entry holding JSON of {orderid}; only
     * the request code differs, and that code selects the URL.
     */
    private void requestCancelOrderDataApi() {
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("orderid", orderId);

        // A new map each time, so no keys from an earlier request remain.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(CANCEL_ORDER, true);
    }

    private void requestDeleteOrderDataApi() {
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("orderid", orderId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(DELETE_ORDER, true);
    }

    /**
     * Shows no dialog itself; onLoadDataRefresh shows it before calling here.
     */
    public void requestOrderDetailsDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderid", orderId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(REQUEST_ORDER_DETAILINFO, true);
    }

    private void requestOrderSignDataApi() {
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("orderid", orderId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(REQUEST_ORDER_SIGNINFO, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case REQUEST_ORDER_DETAILINFO:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.getOrderDetailsUrl);
                break;
            case REQUEST_ORDER_SIGNINFO:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestOrderSignUrl);
                break;
            case CANCEL_ORDER:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestOrderCancelUrl);
                break;
            case DELETE_ORDER:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestOrderDeleteUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case REQUEST_ORDER_DETAILINFO:
                orderDetailsInfoDataToBean(result.toString());
                break;
            case REQUEST_ORDER_SIGNINFO:
            case CANCEL_ORDER:
            case DELETE_ORDER:
                getOrderStatusInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    private void orderDetailsInfoDataToBean(String result) {
        // Dismisses first, so the dialog closes on every path, including a state other than 1,
        // which changes no view and shows no toast.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                OrderDetailModel detailModel = JsonMananger.jsonToBean(result, OrderDetailModel.class);
                if (detailModel != null) {
                    if (detailModel.getState() == 1) {

                        // Resets every optional section and button to its base state before the
                        // status branches run. A reload after an action can change the status, so
                        // a button shown for the old status would otherwise stay visible.
                        llOrderD_main.setVisibility(View.VISIBLE);
                        llOrderD_payment.setVisibility(View.VISIBLE);
                        llOrderD_signTime.setVisibility(View.GONE);
                        llOrderD_cancelTime.setVisibility(View.GONE);
                        llOrderD_online.setVisibility(View.GONE);
                        llOrderD_bottom.setVisibility(View.GONE);
                        tvOrderD_cancel.setVisibility(View.GONE);
                        tvOrderD_pay.setVisibility(View.GONE);
                        tvOrderD_sign.setVisibility(View.GONE);
                        tvOrderD_delete.setVisibility(View.GONE);

                        OrderDetailModel.ArrayDTO model = detailModel.getArray();
                        itemModelPay = model;

                        tvOrderD_status.setText("感谢您在兵管家易货平台易货，欢迎再次光临！");
                        // The status must be a decimal integer string; Integer.valueOf throws
                        // NumberFormatException otherwise, which the HttpException catch does not
                        // handle.
                        orderStatus = Integer.valueOf(model.getStatus());

                        // Show the sections and actions that apply to the current order status
                        if (orderStatus == 0) {
                            // Status 0, not yet paid: the payment section is hidden and the bottom
                            // bar offers cancel and pay.
                            llOrderD_payment.setVisibility(View.GONE);
                            llOrderD_bottom.setVisibility(View.VISIBLE);
                            tvOrderD_cancel.setVisibility(View.VISIBLE);
                            tvOrderD_pay.setVisibility(View.VISIBLE);
                        } else if (orderStatus == 1) {
                            // Status 1 keeps the reset state, with payment details shown and no
                            // action buttons.
                            llOrderD_bottom.setVisibility(View.GONE);
                            tvOrderD_sign.setVisibility(View.GONE);
                        } else if (orderStatus == 2) {
                            // Status 2: the bottom bar shows only the confirm-receipt button. For
                            // example, a "2" in the response gives orderStatus 2 and a lone sign
                            // button.
                            llOrderD_signTime.setVisibility(View.GONE);
                            llOrderD_bottom.setVisibility(View.VISIBLE);
                            tvOrderD_sign.setVisibility(View.VISIBLE);
                        } else if (orderStatus == 3) {
                            // Status 3 shows the payment details, the completion time and a delete
                            // button.
                            llOrderD_payment.setVisibility(View.VISIBLE);
                            llOrderD_cancelTime.setVisibility(View.GONE);
                            llOrderD_signTime.setVisibility(View.VISIBLE);
                            llOrderD_bottom.setVisibility(View.VISIBLE);
                            tvOrderD_delete.setVisibility(View.VISIBLE);
                        } else {
                            // Any other status hides the payment details and leaves no actions.
                            llOrderD_payment.setVisibility(View.GONE);
                        }

                        tvOrderD_contact.setText(model.getOpname());
                        tvOrderD_phone.setText(model.getOpphone());
                        tvOrderD_address.setText(model.getOpaddress());
                        // 订单编号
                        orderNo = model.getOrdercode();
                        // Kept with orderNo for the pay click, which sends them through
                        // OrderPayBackModel.
                        payPrice = model.getOrdermoney();
                        tvOrderD_orderNumber.setText(model.getOrdercode());
                        tvOrderD_createTime.setText(model.getCreateorder());
                        tvOrderD_payment.setText(model.getPaytype());
                        tvOrderD_payTime.setText(model.getPaytime());
                        tvOrderD_signTime.setText(model.getComplatetime());
                        tvOrderD_cancelTime.setText("已取消");

                        tvOrderL_money.setText(model.getProductsummoney());
                        tvOrderL_moneyFu.setText(model.getServicemoney());

                        List<OrderDetailModel.ArrayDTO.ProductListDTO> listBean = model.getProductList();
                        // A new adapter is built on every load, and it reads items from the
                        // listBean it captures, not from the adapter's own copy.
                        CommonAdapter<OrderDetailModel.ArrayDTO.ProductListDTO> commonAdapter =
                                new CommonAdapter<OrderDetailModel.ArrayDTO.ProductListDTO>(mContext, R.layout.item_order_sub, listBean) {
                                    @Override
                                    public void convert(BaseViewHolder holder, int position) {
                                        // Hides the separator on the first row so lines appear
                                        // only between products. For three products, rows 1 and 2
                                        // show it.
                                        if (position == 0) {
                                            holder.setVisibility(R.id.llOrderL_line, View.GONE);
                                        } else {
                                            holder.setVisibility(R.id.llOrderL_line, View.VISIBLE);
                                        }

                                        OrderDetailModel.ArrayDTO.ProductListDTO itemBN = listBean.get(position);
                                        holder.setImageUrl(R.id.ivOrderL_image, itemBN.getProductimg());
                                        holder.setTitleText(R.id.tvOrderL_name, itemBN.getProductname());
                                        holder.setTitleText(R.id.tvOrderL_classify, itemBN.getProductsku());
                                        holder.setTitleText(R.id.tvOrderL_price, itemBN.getBdou());
                                        holder.setTitleText(R.id.tvOrderL_num, itemBN.getQuantity());
                                    }

                                };

                        rvOrder_detail.setLayoutManager(new LinearLayoutManager(this));
                        rvOrder_detail.setAdapter(commonAdapter);
                        commonAdapter.notifyDataSetChanged();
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
     * Shared result handler for sign, cancel and delete; it shows the server's message either way.
     */
    public void getOrderStatusInfo(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage info = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (info != null) {
                    if (info.getState() == 1) {
                        ToastUtils.showAnimSuccessToast(info.getMessage());
                        // Tells the opening screen that the order changed, so it can refresh its
                        // list.
                        setResult(RESULT_OK);
                        // Reloads the detail so the views match the new status; the dialog stays
                        // up until orderDetailsInfoDataToBean dismisses it.
                        onLoadDataRefresh();
                    } else {
                        // Each failure branch dismisses the dialog itself, since no reload follows
                        // to do it.
                        dialog.dismiss();
                        ToastUtils.showAnimErrorToast(info.getMessage());
                    }
                } else {
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            dialog.dismiss();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    private void onLoadData() {
        requestOrderDetailsDataApi();
    }

    public void onLoadDataRefresh() {
        // Shows the dialog before the request; both detail-response paths and onFailure dismiss
        // it.
        dialog.show();
        onLoadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
