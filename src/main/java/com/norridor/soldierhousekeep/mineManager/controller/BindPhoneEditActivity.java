/*
 * Second step of changing the bound phone: it sends an SMS code to a new number, then submits the
 * change with both that code and the old number's code from the previous screen. Clicks do nothing
 * unless MlmmApp.isCanClick() returns true. The code button validates the number, stores it in
 * loginPhone, starts a 60-second countdown and posts request 1002. Submit requires a code and a
 * number field that still matches loginPhone, then posts request 1011. A state-1 reply stores the
 * new number as the login name and returns RESULT_OK, which also makes BindPhoneActivity close.
 */
package com.norridor.soldierhousekeep.mineManager.controller;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.CommonUtils;
import com.norridor.soldierhousekeep.Utils.CountDownTimer;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bind_phone_edit)
public class BindPhoneEditActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.etBindE_phone)
    private TextView etBindE_phone;
    @ViewInject(R.id.tvBindE_code)
    private TextView tvBindE_code;
    @ViewInject(R.id.etBindE_code)
    private EditText etBindE_code;
    @ViewInject(R.id.tvBindE_submit)
    private TextView tvBindE_submit;

    /*获取验证码 - 相关*/
    private String loginPhone = "";
    private CountDownTimer timer;
    private UpdateUIValidationCode updateUIValidationCode;

    @Override
    public void initView(String title) {
        super.initView("修改手机号");
        registerListener();
    }

    private void registerListener() {
        tvBindE_code.setOnClickListener(this);
        tvBindE_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The whole handler, for both buttons, is skipped when MlmmApp.isCanClick() returns false.
        if (MlmmApp.isCanClick()) {
            switch (v.getId()) {
                case R.id.tvBindE_code:
                    loginPhone = etBindE_phone.getText().toString();
                    if (!CommonUtils.isTelPhoneNumber(loginPhone)) {
                        ToastUtils.showAnimErrorToast("手机号格式不正确");
                    } else {
                        sendMessageCode();
                        sendPhoneMessageCode();
                    }
                    break;
                case R.id.tvBindE_submit:
                    if (TextUtils.isEmpty(etBindE_code.getText().toString())) {
                        ToastUtils.showAnimToast("请输入短信验证码");
                    } else if (!etBindE_phone.getText().toString().equals(loginPhone)) {
                        ToastUtils.showAnimErrorToast("手机号前后不一致");
                    } else {
                        changePhoneUrl();
                    }
                    break;
            }
        }
    }

    /**
     * Same pattern as in BindPhoneActivity: it sets the listener and invokes it at once, which
     * always starts a fresh countdown on tvBindE_code.
     */
    public void sendMessageCode() {
        setOnListener(new UpdateUIValidationCode() {
            @Override
            public void setupdateUIValidationCode() {
                upDatePhoneVerificationCodeUI();
            }
        });
        requestVerificationCode();
    }

    private void requestVerificationCode() {
        updateUIValidationCode.setupdateUIValidationCode();
    }

    public interface UpdateUIValidationCode {
        void setupdateUIValidationCode();
    }

    /*****************************************************************************
     * Method:  倒计时共六十秒，每隔一秒刷新一次
     */
    private void upDatePhoneVerificationCodeUI() {
        tvBindE_code.post(new Runnable() {
            @Override
            public void run() {
                timer = new CountDownTimer(mContext, tvBindE_code, 60000, 1000);
                timer.start();
            }
        });
    }

    public void setOnListener(UpdateUIValidationCode listener) {
        this.updateUIValidationCode = listener;
    }

    public void sendPhoneMessageCode() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Phone", loginPhone);
        requestMap = new HashMap<String, String>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1002, true);
    }

    /**
     * Combines four values: the user id, the new number in loginPhone, the code typed here, and
     * the old-number code that BindPhoneActivity put in the intent extra "OldVerifyCode". The
     * server receives both codes in one request.
     */
    public void changePhoneUrl() {
        HashMap<String, String> params = new HashMap<>();
        params.put("F_UserId", commonPreferences.getUserId());
        params.put("NewPhone", loginPhone);
        params.put("VerifyCode", etBindE_code.getText().toString());
        params.put("OldVerifyCode", getIntent().getStringExtra("OldVerifyCode"));
        requestMap = new HashMap<String, String>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1011, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case 1002:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestSendMsgCodeInfoUrl);
                break;
            case 1011:
                // Both requests use the same POST helper and the same "data" wrapping; only the
                // URL differs.
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.changeAccountPhoneUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1002:
                getPhoneCodeToData(result.toString());
                break;
            case 1011:
                editPhoneCodeToData(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Handles the send-code reply. A non-1 state shows the generic failure text, not the server's
     * message.
     */
    public void getPhoneCodeToData(final String responsString) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(responsString)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(responsString, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getState() == 1) {
                        ToastUtils.showAnimSuccessToast(statusMessage.getMessage());
                    } else {
                        ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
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
     * Handles the change reply. Unlike getPhoneCodeToData, a non-1 state shows the server's own
     * message so the user sees why the change was refused.
     */
    public void editPhoneCodeToData(final String responsString) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(responsString)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(responsString, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getState() == 1) {
                        ToastUtils.showAnimSuccessToast(statusMessage.getMessage());
                        // Saved before finishing so that later checks against the login name, such
                        // as the one in BindPhoneActivity, compare with the new number.
                        commonPreferences.saveUserLoginName(loginPhone);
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
}
