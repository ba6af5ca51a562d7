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

/**
 * The bottom share sheet: share the link through the system's share chooser, or copy it.
 */
public class DialogShareBottom {

    private final Activity activity;
    private final Dialog dialog;
    private String content = "";

    public DialogShareBottom(Activity activity) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.part4_dialog_share_bottom, null);
        dialog = new Dialog(activity, R.style.BottomDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomAnimation);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        view.findViewById(R.id.part4_tvShare_system).setOnClickListener(v -> {
            dialog.dismiss();
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, content);
            activity.startActivity(Intent.createChooser(send, "分享到"));
        });
        view.findViewById(R.id.part4_tvShare_copy).setOnClickListener(v -> {
            dialog.dismiss();
            CommonUtils.copyContentToClipboard(content, activity);
        });
        view.findViewById(R.id.part4_tvShare_cancel).setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Type 2, the only one the app uses, shares an invite link: content, or when it is empty the
     * signed-in user's own invite link (the page WebInviteActivity shows).
     */
    public void showDialogView(int type, String content) {
        if (TextUtils.isEmpty(content)) {
            content = BaseHuiApp.APP_SERVER_SUO_URL + CommonUrl.requestShareInviteUrl
                    + "code=" + new CommonPreferences(activity).getUserLoginName() + "&type=1";
        }
        this.content = content;
        dialog.show();
    }
}
