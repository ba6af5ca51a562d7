/*
 * Changes the user's password on the server. Two eye icons switch the new and confirm fields
 * between hidden and visible text. Save checks the three fields in order and only then calls
 * editPasswordInfo. That method fills the inherited requestMap and starts request(1009);
 * doInBackground posts it, and onSuccess passes the reply to editPwdBeanData. On server state 1
 * the screen closes; any failure keeps it open with a toast, and the progress dialog is dismissed
 * on every outcome.
 */
package com.norridor.soldierhousekeep.mineManager.controller;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pwd_edit)
public class PwdEditActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.etPwd_old)
    private EditText etPwd_old;

    @ViewInject(R.id.etPwd_new)
    private EditText etPwd_new;
    @ViewInject(R.id.ivPwd_new)
    private ImageView ivPwd_new;

    @ViewInject(R.id.etPwd_confirm)
    private EditText etPwd_confirm;
    @ViewInject(R.id.ivPwd_confirm)
    private ImageView ivPwd_confirm;

    @ViewInject(R.id.tvPwd_save)
    private TextView tvPwd_save;

    /**
     * Kept as fields because editPasswordInfo reads them after onClick has validated them; the
     * confirm value is only needed for the check.
     */
    private String pwdOld = "", pwdNew = "";

    /**
     * Both fields start hidden (false); each tap flips the flag, the icon and the input type
     * together so they stay in step.
     */
    private boolean isPwdNewOpen = false;
    private boolean isPwdConfirmOpen = false;

    @Override
    public void initView(String title) {
        super.initView("修改密码");

        registerListener();
    }

    private void registerListener() {
        ivPwd_new.setOnClickListener(this);
        ivPwd_confirm.setOnClickListener(this);
        tvPwd_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPwd_new:
                if (isPwdNewOpen) {
                    isPwdNewOpen = false;
                    ivPwd_new.setImageResource(R.drawable.pwd_close);
                    // TYPE_TEXT_VARIATION_PASSWORD masks the characters, and VISIBLE_PASSWORD in
                    // the other branch shows them.
                    etPwd_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isPwdNewOpen = true;
                    ivPwd_new.setImageResource(R.drawable.pwd_open);
                    etPwd_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.ivPwd_confirm:
                if (isPwdConfirmOpen) {
                    isPwdConfirmOpen = false;
                    ivPwd_confirm.setImageResource(R.drawable.pwd_close);
                    etPwd_confirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isPwdConfirmOpen = true;
                    ivPwd_confirm.setImageResource(R.drawable.pwd_open);
                    etPwd_confirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.tvPwd_save:
                pwdOld = etPwd_old.getText().toString();
                pwdNew = etPwd_new.getText().toString();
                String pwdConfirm = etPwd_confirm.getText().toString();

                // The checks run in order and stop at the first failure. For example, a new
                // password of "abc" with an empty confirm field fails the match check and shows
                // 新密码不一致. The old password is only checked for being non-empty.
                if (TextUtils.isEmpty(pwdOld)) {
                    ToastUtils.showAnimErrorToast("请输入原密码");
                } else if (TextUtils.isEmpty(pwdNew)) {
                    ToastUtils.showAnimErrorToast("请输入新密码");
                } else if (!pwdNew.equals(pwdConfirm)) {
                    ToastUtils.showAnimErrorToast("新密码不一致");
                } else {
                    editPasswordInfo();
                }
                break;
        }
    }

    /**
     * Shows the progress dialog and wraps the user id, old and new password under the single key
     * "data", the same request shape the profile screen uses.
     */
    public void editPasswordInfo() {
        dialog.show();
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("F_UserId", commonPreferences.getUserId());
        mapData.put("OldPassword", pwdOld);
        mapData.put("NewPassword", pwdNew);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapData));
        request(1009, true);
    }

    @Override
    public void doInBackground(int code, AsyncResult result) throws HttpException {
        switch (code) {
            case 1009:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestEditPasswordUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int code, Object obj) {
        switch (code) {
            case 1009:
                editPwdBeanData(obj.toString());
                break;
        }
    }

    @Override
    public void onFailure(int code, int errorNo, Object strMsg) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 修改密码
     */
    public void editPwdBeanData(String result) {
        // The dialog is dismissed first, so every path closes it. On state 1 the server message is
        // shown and the screen finishes; any other state shows the server message and stays. An
        // empty reply or a null bean gives toast_request_failed, and a parse HttpException gives
        // toast_request_unusual.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage basebean = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (basebean != null) {
                    if (basebean.getState() == 1) {

                        ToastUtils.showAnimSuccessToast(basebean.getMessage());
                        finish();
                    } else {
                        ToastUtils.showAnimErrorToast(basebean.getMessage());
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

}
