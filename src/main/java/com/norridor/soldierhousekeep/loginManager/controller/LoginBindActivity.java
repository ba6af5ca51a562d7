/*
 * Binds a third-party login to a phone number. The launching Intent gives a login type (1 or 2)
 * and its payload. The screen checks the typed phone with the server, sends an SMS code while the
 * code button counts down, then posts phone, code and payload to a quick-register endpoint. Each
 * request builder fills the shared requestMap and calls request() with a code; doInBackground maps
 * that code to a URL and onSuccess maps it to a parser, so the map must be built before request().
 * A successful bind hands the first returned record to the open LoginActivity and closes this
 * screen.
 */
package com.norridor.soldierhousekeep.loginManager.controller;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.CommonUtils;
import com.norridor.soldierhousekeep.Utils.CountDownTimer;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.loginManager.model.WeixinLoginModel;
import com.norridor.soldierhousekeep.loginManager.model.ZhiInformationModel;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login_bind)
public class LoginBindActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.etLoginB_phone)
    private EditText etLoginB_phone;
    @ViewInject(R.id.tvLoginB_code)
    private TextView tvLoginB_code;
    @ViewInject(R.id.etLoginB_code)
    private EditText etLoginB_code;
    @ViewInject(R.id.tvLoginB_submit)
    private TextView tvLoginB_submit;

    /**
     * Looked up from the app's activity manager in initViewListener; loginWxBeanData passes the
     * bound account to it before finishing.
     */
    private LoginActivity loginActivity;
    /**
     * Callback slot that sendMessageCode fills and requestVerificationCode fires straight away; it
     * stays null until the first code request.
     */
    private UpdateUIValidationCode updateUIValidationCode;
    private CountDownTimer timer;
    private SelfTwoButtonDialog conformDialog;

    /**
     * Phone number accepted when the code button was tapped. Submit compares the current field
     * against it, so a code is tied to one number.
     */
    private String loginPhone = "";
    /**
     * 1 means the payload is the WeChat JSON in result_weixin, 2 means it is zhiBean; initView
     * overwrites this initial 1 with the Intent value.
     */
    private int typeLogin = 1;
    private String result_weixin = "", zhi_userId = "";
    private ZhiInformationModel.ArrayBean zhiBean;

    @Override
    public void initView(String title) {
        super.initView("");
        ll_top.setBackgroundColor(0);

        // A missing TypeLogin extra yields 0: no payload is read, and submit passes validation but
        // sends nothing.
        typeLogin = getIntent().getIntExtra("TypeLogin", 0);
        if (typeLogin == 1) {
            result_weixin = getIntent().getStringExtra("WeiResult");
        } else if (typeLogin == 2) {
            zhiBean = (ZhiInformationModel.ArrayBean) getIntent().getSerializableExtra("ZhiResult");
        }
        initViewListener();
    }

    private void initViewListener() {
        View[] clickViews = {tvLoginB_code, tvLoginB_submit};
        for (View v : clickViews) {
            v.setOnClickListener(this);
        }
        loginActivity = (LoginActivity) MlmmApp.getInstance().appManager.getActivity(LoginActivity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLoginB_code:
                // Read here rather than at submit, so the number the code was sent to is fixed
                // until the next code tap.
                loginPhone = etLoginB_phone.getText().toString();
                if (!CommonUtils.isTelPhoneNumber(loginPhone)) {
                    ToastUtils.showAnimErrorToast("手机号格式不正确");
                } else {
                    judgePhoneInServerDataApi();
                }
                break;
            case R.id.tvLoginB_submit:
                String loginCode = etLoginB_code.getText().toString();
                String phoneNumber = etLoginB_phone.getText().toString();

                // Example: a code is requested for 13800000000 and the field is then edited to
                // 13900000000, which gives the mismatch toast. If no code was ever requested,
                // loginPhone is "", so only an empty field passes, and it then fails the
                // empty-code check.
                if (!phoneNumber.equals(loginPhone)) {
                    ToastUtils.showAnimErrorToast("手机号前后不一致");
                } else if (TextUtils.isEmpty(loginCode)) {
                    ToastUtils.showAnimErrorToast("请输入验证码");
                } else {
                    if (typeLogin == 1) {
                        requestWxLoginDataApi();
                    } else if (typeLogin == 2) {
                        requestZhiLoginDataApi();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void judgePhoneInServerDataApi() {
        // Progress dialog is dismissed in judgePhoneRegisterToData, whichever branch the response
        // takes.
        dialog.show();
        requestMap = new HashMap<>();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "ifexist");
        paramsMap.put("Account", loginPhone);//手机号
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));
        request(CommonCode.REQUEST_IS_REGISTER, true);
    }

    /**
     * Shows no progress dialog and replaces requestMap, so the existence-check map is gone by the
     * time this runs.
     */
    public void sendPhoneMessageCode() {
        requestMap = new HashMap<>();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("Phone", loginPhone);
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));
        request(CommonCode.REQUEST_SEND_CODE, true);
    }

    public void requestZhiLoginDataApi() {
        dialog.show();
        requestMap = new HashMap<>();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("account", loginPhone);//手机号
        // zhiBean is set only when typeLogin is 2, the only path that reaches this method.
        paramsMap.put("userid", zhiBean.getUser_id());
        paramsMap.put("code", etLoginB_code.getText().toString());
        paramsMap.put("nickname", "");
        // The raw gender is overwritten just below: "F" becomes the female text and any other
        // value, null included, becomes the male text, because "F".equals tolerates null.
        paramsMap.put("gender", zhiBean.getGender());
        if ("F".equals(zhiBean.getGender())) {
            paramsMap.put("gender", "女");
        } else {
            paramsMap.put("gender", "男");
        }
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));
        request(CommonCode.REQUEST_ZHIFB_REGISTER, true);
    }

    public void requestWxLoginDataApi() {
        String weixinUnionid = "";
        String weixinSex = "";
        String weixinName = "";
        String weixinCity = "";
        String weixinProvince = "";
        String weixinCountry = "";
        String weixinHeadimgurl = "";
        // Each getString throws on a missing key; fields read before the failure keep their
        // values, the rest stay "", and the request is still sent.
        try {
            JSONObject jsonObject = new JSONObject(result_weixin);
            weixinName = jsonObject.getString("nickname");
            weixinSex = jsonObject.getString("sex");
            weixinCity = jsonObject.getString("city");
            weixinProvince = jsonObject.getString("province");
            weixinCountry = jsonObject.getString("country");
            weixinHeadimgurl = jsonObject.getString("headimgurl");
            weixinUnionid = jsonObject.getString("unionid");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dialog.show();
        requestMap = new HashMap<>();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("account", loginPhone);//手机号
        paramsMap.put("unionid", weixinUnionid);
        paramsMap.put("code", etLoginB_code.getText().toString());
        paramsMap.put("nickname", weixinName);
        // Sex "2" maps to female; anything else, including "" after a parse failure, maps to male.
        if (weixinSex.equals("2")) {
            paramsMap.put("gender", "女");
        } else {
            paramsMap.put("gender", "男");
        }
        paramsMap.put("mobile", "");
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));
        request(CommonCode.REQUEST_WECHAT_REGISTER, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        // Called with the code given to request(); posts the current requestMap to that code's
        // URL. An unlisted code posts nothing.
        switch (requestCode) {
            case CommonCode.REQUEST_IS_REGISTER:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestPhoneHasExist);
                break;
            case CommonCode.REQUEST_SEND_CODE:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestSendMsgCodeInfoUrl);
                break;
            case CommonCode.REQUEST_WECHAT_REGISTER:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestWxQuickRegisterUrl);
                break;
            case CommonCode.REQUEST_ZHIFB_REGISTER:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestZhfbQuickRegisterUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Both register endpoints are parsed by loginWxBeanData as a WeixinLoginModel, so they
        // must return the same shape.
        switch (requestCode) {
            case CommonCode.REQUEST_IS_REGISTER:
                judgePhoneRegisterToData(result.toString());
                break;
            case CommonCode.REQUEST_SEND_CODE:
                getPhoneCodeToData(result.toString());
                break;
            case CommonCode.REQUEST_WECHAT_REGISTER:
                loginWxBeanData(result.toString());
                break;
            case CommonCode.REQUEST_ZHIFB_REGISTER:
                loginWxBeanData(result.toString());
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
     * Starts the countdown before sendPhoneMessageCode sends the SMS request, so the button counts
     * down even if sending later fails.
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
        // Posting defers creation to the view's message queue. Each call builds a new timer for
        // this button with 60000L total and 1000L step and stores it in timer.
        tvLoginB_code.post(new Runnable() {
            @Override
            public void run() {
                timer = new CountDownTimer(mContext, tvLoginB_code, 60000L, 1000L);
                timer.start();
            }
        });
    }

    public void setOnListener(UpdateUIValidationCode updateUIValidationCode) {
        this.updateUIValidationCode = updateUIValidationCode;
    }

    /**
     * State 1 routes through showConformDialog before any code is sent; any other state starts the
     * countdown and sends the code at once. An empty body or null model gives the failed toast,
     * and an HttpException from parsing gives the unusual toast.
     */
    public void judgePhoneRegisterToData(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage requestModel = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (null != requestModel) {
                    if (requestModel.getState() == 1) {
                        showConformDialog();
                    } else {
                        sendMessageCode();
                        sendPhoneMessageCode();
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
     * Shows the server's message as success only when state is 1; every other outcome uses a
     * generic error toast.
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
     * Needs state 1 and a non-empty array: the first element is saved to LoginActivity and the
     * screen finishes. State 1 with an empty array shows the server message, and any other state
     * shows a fixed bind-failed toast.
     */
    public void loginWxBeanData(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                WeixinLoginModel requestModel = JsonMananger.jsonToBean(result, WeixinLoginModel.class);
                if (null != requestModel) {
                    if (requestModel.getState() == 1) {
                        if (requestModel.getArray().size() > 0) {
                            WeixinLoginModel.ArrayDTO model = requestModel.getArray().get(0);
                            loginActivity.saveThirdLoginInformation(model);
                            finish();
                        } else {
                            ToastUtils.showAnimErrorToast(requestModel.getMessage());
                        }
                    } else {
                        ToastUtils.showAnimErrorToast("绑定失败");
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

    private void showConformDialog() {
        // Dialog and its cancel listener are built once and reused across repeated code taps.
        if (conformDialog == null) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage("此手机号还没有注册过，确定要继续进行绑定操作吗？");
            conformDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    conformDialog.dismiss();
                }
            });
        }
        // Re-attached on every show. Confirming performs the same two steps as the non-1 branch of
        // judgePhoneRegisterToData, countdown first and then the SMS request.
        conformDialog.setYesOnclickListener("继续", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                conformDialog.dismiss();
                sendMessageCode();
                sendPhoneMessageCode();
            }
        });

        conformDialog.show();
    }

}
