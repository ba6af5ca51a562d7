package com.norridor.soldierhousekeep.wxapi;

import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in through the WeChat SDK. The app has no registered WeChat app id (a placeholder)
 * and no callback screen, so sign-in never completes: the user is told WeChat is missing or the
 * sign-in failed.
 */
public class WxLogin {

    public static void loginWx() {
        IWXAPI api = WXAPIFactory.createWXAPI(MlmmApp.getInstance(), WeiXinPayManager.APP_ID, true);
        api.registerApp(WeiXinPayManager.APP_ID);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showAnimErrorToast("未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        if (!api.sendReq(req)) {
            ToastUtils.showAnimErrorToast("微信登录失败");
        }
    }
}
