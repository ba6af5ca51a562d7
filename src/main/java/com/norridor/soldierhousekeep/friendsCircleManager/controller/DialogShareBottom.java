/*
 * Builds a bottom share sheet once and shares whatever link showDialogView last stored: the WeChat
 * option sends it as a web page to a chat, the system option offers it as plain text through a
 * chooser, and the copy option puts it on the clipboard. Every option dismisses the sheet before
 * acting, and each reads the content field at tap time.
 */
package com.norridor.soldierhousekeep.friendsCircleManager.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.CommonUtils;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.wxapi.WeiXinPayManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The bottom share sheet: share the link to a WeChat friend through the WeChat SDK or through the
 * system's share chooser, or copy it.
 */
public class DialogShareBottom {

    private final Activity activity;
    private final Dialog dialog;
    /**
     * Starts empty and is replaced by each showDialogView call before the sheet appears.
     */
    private String content = "";

    public DialogShareBottom(Activity activity) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share_bottom, null);
        dialog = new Dialog(activity, R.style.BottomDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomAnimation);
        // Spans the full width and wraps its content's height, anchored at the bottom by the
        // gravity above.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        view.findViewById(R.id.tvShare_wechat).setOnClickListener(v -> {
            dialog.dismiss();
            IWXAPI api = WXAPIFactory.createWXAPI(activity, WeiXinPayManager.APP_ID, true);
            // Stops with an error toast when WeChat is not installed, so no request is built.
            if (!api.isWXAppInstalled()) {
                ToastUtils.showAnimErrorToast("未安装微信客户端");
                return;
            }
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = content;
            WXMediaMessage message = new WXMediaMessage(page);
            message.title = activity.getString(R.string.app_name);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = message;
            // WXSceneSession targets a chat, not the moments timeline or favourites.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            // False only means the request could not be handed to WeChat; true says nothing about
            // whether the user finished sharing.
            if (!api.sendReq(req)) {
                ToastUtils.showAnimErrorToast("微信分享失败");
            }
        });
        view.findViewById(R.id.tvShare_system).setOnClickListener(v -> {
            dialog.dismiss();
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, content);
            // The chooser lets the user pick any app that accepts plain text, under the given
            // title.
            activity.startActivity(Intent.createChooser(send, "分享到"));
        });
        view.findViewById(R.id.tvShare_copy).setOnClickListener(v -> {
            dialog.dismiss();
            CommonUtils.copyContentToClipboard(content, activity);
        });
        view.findViewById(R.id.tvShare_cancel).setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Type 2, the only one the app uses, shares an invite link: content, or when it is empty the
     * signed-in user's own invite link (the page WebInviteActivity shows).
     */
    public void showDialogView(int type, String content) {
        // Empty or null content falls back to the user's invite link, e.g. login name abc gives
        // the server prefix, the invite path, then ?code=abc&type=1.
        if (TextUtils.isEmpty(content)) {
            content = BaseHuiApp.APP_SERVER_SUO_URL + CommonUrl.requestShareInviteUrl
                    + "?code=" + new CommonPreferences(activity).getUserLoginName() + "&type=1";
        }
        this.content = content;
        dialog.show();
    }
}
