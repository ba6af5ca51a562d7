/*
 * Logs in with a phone number and SMS code. Tapping the code button validates the number and asks
 * the server with action ifexist; when the state is not 1 it starts a countdown and requests an
 * SMS. Submit needs the field to still match that number, a non-empty code and the agreement
 * toggle, then posts a VerifyLogin request. Requests share requestMap, with doInBackground routing
 * codes to URLs and onSuccess routing them to parsers. A successful login hands the first returned
 * record to the open LoginActivity and closes this screen.
 */
package com.norridor.soldierhousekeep.loginManager.controller;

import android.content.Intent;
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
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.CommonUtils;
import com.norridor.soldierhousekeep.Utils.CountDownTimer;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.homeManager.controller.WebContentActivity;
import com.norridor.soldierhousekeep.loginManager.model.UserLoginModel;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login_message)
public class LoginMessageActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.etMessage_phone)
    private EditText etMessage_phone;
    @ViewInject(R.id.tvMessage_code)
    private TextView tvMessage_code;
    @ViewInject(R.id.etMessage_code)
    private EditText etMessage_code;
    @ViewInject(R.id.tvMessage_submit)
    private TextView tvMessage_submit;

    @ViewInject(R.id.ivMessage_agree)
    private ImageView ivMessage_agree;
    @ViewInject(R.id.tvMessage_agree)
    private TextView tvMessage_agree;

    /**
     * Found through the app's activity manager. It receives the phone before login and the user
     * record after it.
     */
    private LoginActivity loginActivity;
    /**
     * Set and fired within the same sendMessageCode call; null before the first code request.
     */
    private UpdateUIValidationCode updateUIValidationCode;
    private CountDownTimer timer;

    /**
     * Number captured at the code tap. Submit rejects any later edit, and while it is "" only an
     * empty phone field matches.
     */
    private String loginPhone = "";
    /**
     * Starts false on every new screen, so submit is blocked until the agreement icon is tapped.
     */
    private boolean isAgree = false;

    @Override
    public void initView(String title) {
        super.initView("");
        ll_top.setBackgroundColor(0);

        initViewListener();
    }

    private void initViewListener() {
        View[] clickViews = {tvMessage_code, tvMessage_submit, ivMessage_agree, tvMessage_agree};
        for (View v : clickViews) {
            v.setOnClickListener(this);
        }
        loginActivity = (LoginActivity) MlmmApp.getInstance().appManager.getActivity(LoginActivity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvMessage_code:
                // Read at the code tap so the code and the number it was sent to stay linked.
                loginPhone = etMessage_phone.getText().toString();
                if (!CommonUtils.isTelPhoneNumber(loginPhone)) {
                    ToastUtils.showAnimErrorToast("手机号格式不正确");
                } else {
                    judgePhoneInServerDataApi();
                }
                break;
            case R.id.tvMessage_submit:
                String loginCode = etMessage_code.getText().toString();
                String phoneNumber = etMessage_phone.getText().toString();

                // Checks run in order: phone match, then code present, then agreement. The
                // agreement dialog appears only after the first two pass.
                if (!phoneNumber.equals(loginPhone)) {
                    ToastUtils.showAnimErrorToast("手机号前后不一致");
                } else if (TextUtils.isEmpty(loginCode)) {
                    ToastUtils.showAnimErrorToast("请输入验证码");
                } else if (!isAgree) {
                    showOneDialog("请先阅读并同意用户协议~");
                } else {
                    requestLoginDataApi();
                }
                break;
            case R.id.ivMessage_agree:
                // Flips the flag and swaps the icon: ic_choose_02 marks agreed and ic_choose_01
                // marks not agreed.
                if (isAgree) {
                    isAgree = false;
                    ivMessage_agree.setImageResource(R.drawable.ic_choose_01);
                } else {
                    isAgree = true;
                    ivMessage_agree.setImageResource(R.drawable.ic_choose_02);
                }
                break;
            case R.id.tvMessage_agree:
                // Opens the agreement page in WebContentActivity, passing its title under the key
                // Tittle.
                Intent intent = new Intent(mContext, WebContentActivity.class);
                intent.putExtra("Tittle", "用户协议");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void judgePhoneInServerDataApi() {
        dialog.show();
        requestMap = new HashMap<>();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "ifexist");
        paramsMap.put("Account", loginPhone);//手机号
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));
        request(CommonCode.REQUEST_IS_REGISTER, true);
    }

    public void sendPhoneMessageCode() {
        requestMap = new HashMap<>();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("Phone", loginPhone);
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));
        request(CommonCode.REQUEST_SEND_CODE, true);
    }

    public void requestLoginDataApi() {
        dialog.show();
        // The phone is stored on LoginActivity before the server answers, so it is saved even if
        // the login fails.
        loginActivity.saveUserPhoneLoginMacId(loginPhone);
        requestMap = new HashMap<>();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "VerifyLogin");
        paramsMap.put("Account", loginPhone);//手机号
        paramsMap.put("VerifyCode", etMessage_code.getText().toString());
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));
        request(CommonCode.REQUEST_LOGIN_MES, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        switch (requestCode) {
            case CommonCode.REQUEST_IS_REGISTER:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestPhoneHasExist);
                break;
            case CommonCode.REQUEST_SEND_CODE:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestSendMsgCodeInfoUrl);
                break;
            case CommonCode.REQUEST_LOGIN_MES:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestLoginMesUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case CommonCode.REQUEST_IS_REGISTER:
                judgePhoneRegisterToData(result.toString());
                break;
            case CommonCode.REQUEST_SEND_CODE:
                getPhoneCodeToData(result.toString());
                break;
            case CommonCode.REQUEST_LOGIN_MES:
                loginClassBeanData(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 刷新验证码UI的回调
     */
    public interface UpdateUIValidationCode {
        void setupdateUIValidationCode();
    }

    /**
     * The countdown starts before the SMS request is built, so the button is locked for the
     * countdown whatever the send result.
     */
    public void sendMessageCode() {//处理验证码信息
        setOnListener(new UpdateUIValidationCode() {
            @Override
            public void setupdateUIValidationCode() {
                upDatePhoneVerificationCodeUI();
            }
        });
        requestVerificationCode();
    }

    /**
     * 触发验证码UI刷新
     */
    private void requestVerificationCode() {
        updateUIValidationCode.setupdateUIValidationCode();
    }

    /**
     * 刷新请求验证码UI信息
     */
    private void upDatePhoneVerificationCodeUI() {
        // Defers timer creation to the button's message queue. Every call replaces the timer field
        // with a new 60000L/1000L timer.
        tvMessage_code.post(new Runnable() {
            @Override
            public void run() {
                timer = new CountDownTimer(mContext, tvMessage_code, 60000L, 1000L);
                timer.start();
            }
        });
    }

    public void setOnListener(UpdateUIValidationCode updateUIValidationCode) {
        this.updateUIValidationCode = updateUIValidationCode;
    }

    /**
     * Unlike the other steps, the progress dialog is left up when continuing to send the SMS, and
     * getPhoneCodeToData dismisses it. State 1 shows the server's message and stops there.
     */
    public void judgePhoneRegisterToData(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage requestModel = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (null != requestModel) {
                    if (requestModel.getState() == 1) {
                        dialog.dismiss();
                        ToastUtils.showAnimErrorToast(requestModel.getMessage());
                    } else {
                        sendMessageCode();
                        sendPhoneMessageCode();
                    }
                } else {
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            dialog.dismiss();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Success toast only when state is 1; a parse HttpException gives the unusual toast.
     */
    public void getPhoneCodeToData(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage requestModel = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (null != requestModel && requestModel.getState() == 1) {
                    ToastUtils.showAnimSuccessToast(requestModel.getMessage());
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
     * Needs state 1 and a non-empty array together; any other combination shows one generic toast.
     * The first UserLoginModel record is passed to saveThirdLoginInformation and the screen
     * finishes.
     */
    public void loginClassBeanData(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                UserLoginModel requestModel = JsonMananger.jsonToBean(result, UserLoginModel.class);
                if (null != requestModel) {
                    if (requestModel.getState() == 1 && requestModel.getArray().size() > 0) {
                        UserLoginModel.ArrayBean model = requestModel.getArray().get(0);
                        loginActivity.saveThirdLoginInformation(model);
                        finish();
                    } else {
                        ToastUtils.showAnimErrorToast("数据请求有误");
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
