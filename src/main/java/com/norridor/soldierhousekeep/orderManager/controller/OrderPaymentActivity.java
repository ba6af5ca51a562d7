/*
 * Lets the user pay an existing order by Alipay or WeChat and passes the outcome to
 * BuyResultActivity. initView reads OrderId, OrderMoney and TypeFrom, wires the two method rows
 * and the submit button to onClick, and preselects Alipay. Submitting stores an OrderPayBackModel
 * with type context 3 in CommonCode. It then posts either request 5009 (the Alipay URL, with order
 * and user ids) or 10621 (the WeChat URL, with the order id only), and doInBackground and
 * onSuccess dispatch on those codes. An Alipay state of 1 goes straight to the result screen. A
 * WeChat response instead starts a WeChat pay request, and weiXinPayResult forwards a WeChat
 * outcome to the same result screen.
 */
package com.norridor.soldierhousekeep.orderManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;
import com.norridor.soldierhousekeep.orderManager.model.OrderPayBackModel;
import com.norridor.soldierhousekeep.wxapi.WeChatKeyModel;
import com.norridor.soldierhousekeep.wxapi.WeiXinPayManager;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * <p>
 * 订单支付
 */

@ContentView(R.layout.activity_order_payment)
public class OrderPaymentActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llOrderP_main)
    protected LinearLayout llOrderP_main;
    @ViewInject(R.id.tvOrderP_money)
    protected TextView tvOrderP_money;
    @ViewInject(R.id.llOrderP_zfb)
    protected LinearLayout llOrderP_zfb;
    @ViewInject(R.id.ivOrderP_zfb)
    protected ImageView ivOrderP_zfb;
    @ViewInject(R.id.llOrderP_weChat)
    protected LinearLayout llOrderP_weChat;
    @ViewInject(R.id.ivOrderP_weChat)
    protected ImageView ivOrderP_weChat;
    @ViewInject(R.id.tvOrderP_submit)
    protected TextView tvOrderP_submit;

    /**
     * Position i stands for pay type i+1: index 0 is WeChat (1) and index 1 is Alipay (2).
     * choosePaymentType relies on this order.
     */
    protected View[] payImageViews;

    private int typeFrom = 1;
    /**
     * 1 means WeChat and 2 means Alipay. Only choosePaymentType changes it, and onClick reads it
     * on submit.
     */
    private int typePay = 2;

    private String orderId = "";
    private String orderMoney = "";


    @Override
    public void initView(String title) {
        super.initView("订单支付");

        typeFrom = getIntent().getIntExtra("TypeFrom", 0);

        orderId = getIntent().getStringExtra("OrderId");
        orderMoney = getIntent().getStringExtra("OrderMoney");

        initViewListener();
        //默认支付宝
        choosePaymentType(typePay);
    }

    private void initViewListener() {

        tvOrderP_money.setText(orderMoney);

        payImageViews = new View[]{
                ivOrderP_weChat, ivOrderP_zfb
        };

        // Only these three views get this activity as their click listener, and onClick switches
        // on their ids.
        View[] onClickViews = new View[]{
                llOrderP_zfb, llOrderP_weChat, tvOrderP_submit
        };

        for (View chooseItemView : onClickViews) {
            chooseItemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llOrderP_zfb:
                choosePaymentType(2);
                break;
            case R.id.llOrderP_weChat:
                choosePaymentType(1);
                break;
            case R.id.tvOrderP_submit:

                // Submission goes ahead only when MlmmApp.isCanClick() returns true; otherwise the
                // tap does nothing.
                if (MlmmApp.isCanClick()) {

                    // Set before either request so that BuyResultActivity, which reads
                    // orderPayModel from CommonCode, finds type context 3 and relabels its button.
                    CommonCode.getInstance().orderPayModel = new OrderPayBackModel(orderId, orderMoney, 3, mActivity);

                    if (typePay == 1) {
                        requestCallBackWxchatDataApi();
                    } else if (typePay == 2) {
                        requestBinDouDataApi();
                    }

                }

                break;
        }
    }

    //选择订单支付类型
    private void choosePaymentType(int type) {
        for (int i = 0; i < payImageViews.length; i++) {
            ImageView chooseImageView = (ImageView) payImageViews[i];
            // For example, with type 2, i=0 (WeChat) gets ic_choose_01 and i=1 (Alipay) matches,
            // so typePay becomes 2 and Alipay gets ic_choose_02. A type with no matching index
            // unchecks both and leaves typePay unchanged.
            if (type == i + 1) {
                //选中状态修改
                typePay = type;
                chooseImageView.setImageResource(R.drawable.ic_choose_02);
            } else {
                //未选中状态修改
                chooseImageView.setImageResource(R.drawable.ic_choose_01);
            }
        }
    }

    private void requestBinDouDataApi() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderid", orderId);
        // Unlike the WeChat request, this one also sends the stored user id.
        params.put("userid", commonPreferences.getUserId());

        requestMap = new HashMap<>();
        // Both requests wrap their params as one JSON string under the single key data.
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(5009, true);
    }

    //请求微信支付接口
    private void requestCallBackWxchatDataApi() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderid", orderId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(10621, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case 5009:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestZhiFuBaoInfoUrl);
                break;
            case 10621:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestWeiXinInfoUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 5009:
                getCallBackBinDouDataToModel(result.toString());
                break;
            case 10621:
                getCallBackWxchatDataToModel(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getCallBackBinDouDataToModel(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage dataInfo = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (dataInfo != null) {
                    if (dataInfo.getState() == 1) {
                        // State 1 is treated as a finished payment. Any other state shows the
                        // server's message and leaves this screen open.
                        gotoPayFinishActivity(1, "支付成功");
                    } else {
                        ToastUtils.showAnimErrorToast(dataInfo.getMessage());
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
        // Runs after every outcome, including the caught parse error, because it follows the try
        // block.
        dialog.dismiss();
    }

    public void getCallBackWxchatDataToModel(String result) {
        // Dismissed before parsing, so the dialog is gone before the WeChat pay request is sent.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                WeChatKeyModel dataInfo = JsonMananger.jsonToBean(result, WeChatKeyModel.class);
                if (dataInfo != null) {
                    // Needs state 1 and at least one key entry, and only the first entry is used.
                    // Otherwise the response's own message is shown.
                    if (dataInfo.getState() == 1 && dataInfo.getData().size() > 0) {

                        weiXinPayMethodNew(dataInfo.getData().get(0));

                    } else {
                        ToastUtils.showAnimErrorToast(dataInfo.getMessage());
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

    //调起微信支付接口
    public void weiXinPayMethodNew(WeChatKeyModel.DataDTO dataModel) {
        // Passes this activity and the keys to WeiXinPayManager.setPayReqNew to build and send the
        // pay request.
        WeiXinPayManager.setPayReqNew(this, dataModel);
    }

    //返回微信支付结果
    public void weiXinPayResult(int returnState, String returnMessage) {
        // Takes the same path as Alipay: a returnState of 1 counts as success both here and in
        // BuyResultActivity.
        gotoPayFinishActivity(returnState, returnMessage);
    }

    public void gotoPayFinishActivity(int typeResult, String message) {

        Intent intent = new Intent(mContext, BuyResultActivity.class);
        intent.putExtra("TypeResult", typeResult);
        intent.putExtra("Message", message);
        intent.putExtra("OrderId", orderId);
        // The result screen starts first. On success this screen then returns RESULT_OK and
        // finishes, so its caller can close too. On failure it stays open behind the result screen
        // for another try.
        startActivityForResult(intent, 4051);

        if (typeResult == 1) {
            setResult(RESULT_OK);
            finish();
        }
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
