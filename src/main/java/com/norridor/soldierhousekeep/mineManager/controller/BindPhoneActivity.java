/*
 * First step of changing the bound phone: it confirms the user by sending an SMS code to the
 * number already on the account. The code button accepts a number only when its format is valid
 * and it equals the stored login name; it then starts a 60-second countdown on the button and
 * posts request 1002. The next button only requires a non-empty code and passes it to
 * BindPhoneEditActivity as the extra "OldVerifyCode". When that screen returns RESULT_OK, this one
 * relays RESULT_OK and closes as well, so both screens finish together.
 */
package com.norridor.soldierhousekeep.mineManager.controller;

import android.content.Intent;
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

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bind_phone)
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.etBind_phone)
    private EditText etBind_phone;
    @ViewInject(R.id.tvBind_code)
    private TextView tvBind_code;
    @ViewInject(R.id.etBind_code)
    private EditText etBind_code;
    @ViewInject(R.id.tvBind_next)
    private TextView tvBind_next;

    /*获取验证码 - 相关*/
    private String loginPhone = "";
    /**
     * Replaced by a new timer each time a code is requested.
     */
    private CountDownTimer timer;
    private UpdateUIValidationCode updateUIValidationCode;

    @Override
    public void initView(String title) {
        super.initView("验证身份");
        registerListener();
    }

    private void registerListener() {
        tvBind_code.setOnClickListener(this);
        tvBind_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBind_code:
                loginPhone = etBind_phone.getText().toString();
                if (!CommonUtils.isTelPhoneNumber(loginPhone)) {
                    ToastUtils.showAnimToast("手机号格式不正确");
                } else {
                    // The code is sent only to the account's own number, which the app keeps as
                    // the login name in preferences.
                    if (!commonPreferences.getUserLoginName().equals(loginPhone)) {
                        ToastUtils.showAnimToast("请输入该账号绑定的手机号");
                    } else {
                        // The countdown starts before the request is posted, so it runs even when
                        // sending later fails.
                        sendMessageCode();
                        sendPhoneMessageCode();
                    }
                }
                break;
            case R.id.tvBind_next:
                if (TextUtils.isEmpty(etBind_code.getText().toString())) {
                    ToastUtils.showAnimToast("请输入短信验证码");
                } else {
                    Intent intent = new Intent(this, BindPhoneEditActivity.class);
                    intent.putExtra("OldVerifyCode", etBind_code.getText().toString());
                    // The typed code is not checked here; it travels on and is submitted together
                    // with the new number's code in BindPhoneEditActivity.
                    startActivityForResult(intent, 4004);
                }
                break;
        }
    }

    /**
     * Installs the listener and then immediately calls it through requestVerificationCode, so each
     * call ends up in upDatePhoneVerificationCodeUI. The listener has to be set first because
     * requestVerificationCode calls it directly.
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
        // post queues the timer's creation and start on the button's message queue instead of
        // running it inside the click handler.
        tvBind_code.post(new Runnable() {
            @Override
            public void run() {
                timer = new CountDownTimer(mContext, tvBind_code, 60000, 1000);
                timer.start();
            }
        });
    }

    public void setOnListener(UpdateUIValidationCode listener) {
        this.updateUIValidationCode = listener;
    }

    /**
     * Wraps the phone number as JSON under "data" in a fresh requestMap and sends it as request
     * 1002.
     */
    public void sendPhoneMessageCode() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Phone", loginPhone);
        requestMap = new HashMap<String, String>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1002, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 1002) {
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestSendMsgCodeInfoUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 1002) {
            getPhoneCodeToData(result.toString());
        }
    }

    /**
     * Any failure shows the network error toast; state and result are not read.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * On state 1 the server's own message is shown. Any other state, an empty reply or a null
     * parse result shows the generic failure text instead.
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
     * Reacts to any RESULT_OK regardless of the request code, passing success up to this screen's
     * caller. Any other result leaves this screen open so the user can try again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
