package com.norridor.soldierhousekeep.wxapi;

import android.app.Activity;

import com.norridor.soldierhousekeep.BaseViewManager.BasePayActivity;
import com.norridor.soldierhousekeep.orderManager.controller.OrderPaymentActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat pay through the WeChat SDK. The app has no WeChat pay account (its app id is a
 * placeholder and the order data carries no signed pay fields), so the SDK either finds no WeChat
 * app or refuses the request, and the paying screen gets weiXinPayResult(0, reason). Nothing here
 * ever reports a payment as made.
 */
public class WeiXinPayManager {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static void setPayReqNew(Activity activity, WeChatKeyModel.DataDTO data) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
        api.registerApp(APP_ID);
        if (!api.isWXAppInstalled()) {
            payResult(activity, "未安装微信客户端");
            return;
        }
        PayReq req = new PayReq();
        req.appId = APP_ID;
        if (!api.sendReq(req)) {
            payResult(activity, "微信支付未完成");
        }
    }

    private static void payResult(Activity activity, String message) {
        if (activity instanceof BasePayActivity) {
            ((BasePayActivity<?>) activity).weiXinPayResult(0, message);
        } else if (activity instanceof OrderPaymentActivity) {
            ((OrderPaymentActivity) activity).weiXinPayResult(0, message);
        }
    }
}
