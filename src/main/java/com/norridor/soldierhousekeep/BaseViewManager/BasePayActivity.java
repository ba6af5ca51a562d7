/*
 * Base screen for choosing between two payment methods and starting the chosen SDK flow. onCreate
 * collects the two check-mark images into payImageViews, and choosePayType marks one and records
 * typePay. Subclasses start Alipay or WeChat with server-provided data. Both result paths end in
 * gotoPayFinishActivity, an empty hook that subclasses override to react to the outcome.
 */
package com.norridor.soldierhousekeep.BaseViewManager;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.soldierhousekeep.AlipayManager.AlipayManagerCenter;
import com.norridor.soldierhousekeep.AlipayManager.AlipayManagerListener;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.wxapi.WeChatKeyModel;
import com.norridor.soldierhousekeep.wxapi.WeiXinPayManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 界面支付父界面
 */
@ContentView(R.layout.order_payment_horizontal)
public class BasePayActivity<T> extends BaseActivity implements AlipayManagerListener {

    //支付控件 start
    @ViewInject(R.id.llPayment_main)
    protected LinearLayout llPayment_main;
    @ViewInject(R.id.tvPayment_title)
    protected TextView tvPayment_title;

    @ViewInject(R.id.llPayment_zfb)
    protected LinearLayout llPayment_zfb;
    @ViewInject(R.id.ivPayment_zfb)
    protected ImageView ivPayment_zfb;
    @ViewInject(R.id.llPayment_weChat)
    protected LinearLayout llPayment_weChat;
    @ViewInject(R.id.ivPayment_weChat)
    protected ImageView ivPayment_weChat;
    //支付控件 end

    //支付数据 start
    protected View[] payImageViews;
    /**
     * Stays 1 until choosePayType is called with 1 or 2.
     */
    protected int typePay = 1; //1.支付宝 2.微信
    //支付数据 end

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initPaymentView();
    }

    /*-------------------------------------------- 支付控件 start -------------------------------------------*/
    /*初始化支付界面*/
    private void initPaymentView() {

        // The order sets the index mapping: position 0 is Alipay (type 1) and position 1 is WeChat
        // (type 2); this must run before choosePayType.
        payImageViews = new View[]{ivPayment_zfb, ivPayment_weChat};
    }

    /*选择了支付方式 1.支付宝 2.微信*/
    public void choosePayType(int index) {

        for (int i = 0; i < payImageViews.length; i++) {

            ImageView ivChecked = (ImageView) payImageViews[i];

            // Example: index 2 checks i = 1 and sets typePay to 2, leaving i = 0 unchecked; an
            // index outside 1..2 unchecks both and keeps the old typePay.
            if (i + 1 == index) {
                typePay = index;
                ivChecked.setImageResource(R.drawable.ic_choose_02);
            } else {
                ivChecked.setImageResource(R.drawable.ic_choose_01);
            }
        }
    }

    /*支付方式－支付宝 新SDK支付*/
    public void startAliPayment(String paramPrivate) {

        // This activity is both the context and the result listener, so the Alipay outcome comes
        // back through the two callbacks below.
        new AlipayManagerCenter(this, this).aliPayMethodNew(paramPrivate);
    }

    //支付方式－支付宝 回调
    @Override
    public void alipayGoodsSuccess() {
        // Success reports tag 1 with empty info; failure reports tag 0 with the SDK message.
        gotoPayFinishActivity(1, "");
    }

    @Override
    public void alipayGoodsFailed(String msg) {
        gotoPayFinishActivity(0, msg);
    }

    /*支付方式－微信 新SDK支付*/
    public void weiXinPayMethodNew(WeChatKeyModel.DataDTO weChatListData) {

        WeiXinPayManager.setPayReqNew(this, weChatListData);
    }

    //支付方式－微信 回调
    public void weiXinPayResult(int tag, String msg) {

        // Receives the WeChat result and passes the tag on as given.
        gotoPayFinishActivity(tag, msg);
    }

    /*支付结束后，跳转的界面*/
    public void gotoPayFinishActivity(int tag, String info) {

    }

    /*-------------------------------------------- 支付控件 end -------------------------------------------*/
}
