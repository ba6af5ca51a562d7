package com.norridor.soldierhousekeep.AlipayManager;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Alipay through the Alipay SDK's PayTask. The app has no Alipay merchant account, so no answer
 * of the SDK is taken as paid: every outcome goes to alipayGoodsFailed, with the SDK's reason.
 */
public class AlipayManagerCenter {

    private final Activity activity;
    private final AlipayManagerListener listener;

    public AlipayManagerCenter(Activity activity, AlipayManagerListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Runs the SDK's payV2 on a worker thread (it blocks) and reports on the main thread.
     */
    public void aliPayMethodNew(String orderInfo) {
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            String message = failureMessage(result);
            activity.runOnUiThread(() -> listener.alipayGoodsFailed(message));
        }).start();
    }

    private static String failureMessage(Map<String, String> result) {
        String status = result == null ? null : result.get("resultStatus");
        if ("6001".equals(status)) return "支付已取消";
        String memo = result == null ? null : result.get("memo");
        return TextUtils.isEmpty(memo) ? "支付失败" : "支付失败：" + memo;
    }
}
