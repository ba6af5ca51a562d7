/*
 * Registration screen that checks a phone number, requests an SMS code, collects a password,
 * interests and agreement, then submits the account. The code button stores the phone in
 * loginPhone and sends an existence check. A server state of 1 starts a countdown on the button
 * and sends the SMS request; any other state offers to go back and log in. Each request method
 * rebuilds the shared requestMap and passes a request code, which doInBackground maps to a URL and
 * onSuccess maps to a parser. Submit proceeds only after local checks, and a successful
 * registration returns the phone and password through the intent field.
 */
package com.norridor.soldierhousekeep.loginManager.controller;

import android.content.Intent;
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
import com.norridor.huibase.Utils.DialogToast.SelfOneButtonDialog;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.CommonUtils;
import com.norridor.soldierhousekeep.Utils.CountDownTimer;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.homeManager.controller.WebContentActivity;
import com.norridor.soldierhousekeep.loginManager.model.HobbyListModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册页面
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.etRegister_code)
    private EditText etRegister_code;
    @ViewInject(R.id.etRegister_phone)
    private EditText etRegister_phone;
    @ViewInject(R.id.etRegister_pwd)
    private EditText etRegister_pwd;
    @ViewInject(R.id.etRegister_second)
    private EditText etRegister_second;

    @ViewInject(R.id.tvRegister_code)
    private TextView tvRegister_code;
    @ViewInject(R.id.tvRegister_agree)
    private TextView tvRegister_agree;
    @ViewInject(R.id.tvRegister_hobby)
    private TextView tvRegister_hobby;
    @ViewInject(R.id.tvRegister_submit)
    private TextView tvRegister_submit;

    @ViewInject(R.id.ivRegister_agree)
    private ImageView ivRegister_agree;
    @ViewInject(R.id.ivRegister_pwd)
    private ImageView ivRegister_pwd;
    @ViewInject(R.id.ivRegister_second)
    private ImageView ivRegister_second;

    /**
     * Starts as the launching Intent, but onClick reassigns it for the hobby and agreement
     * screens; showTishi and gotoLoginActivity put their result extras into whichever Intent it
     * holds at that moment.
     */
    private Intent intent;

    /**
     * Set by sendMessageCode right before requestVerificationCode calls it, and null until then.
     */
    private UpdateUIValidationCode updateUIValidationCode;//验证码回调接口对象

    /**
     * Replaced with a new instance inside upDatePhoneVerificationCodeUI each time the phone check
     * passes.
     */
    private CountDownTimer timer;//倒计时时间

    /**
     * Captured when the code button is pressed and sent as Account or Phone in all three requests;
     * submit requires the phone field to still equal it.
     */
    private String loginPhone = "";
    /**
     * Read from the password field at submit and handed back to the caller as the Password extra
     * after a successful registration.
     */
    private String loginPwd = "";
    private String invitePhone = "";
    /**
     * Comma-joined ids of the selected interests, built in onActivityResult and empty when none
     * are chosen; sent as Interest on registration.
     */
    private String hobbyId = "";
    private String nameP = "";
    private String nameC = "";
    private String nameA = "";

    /**
     * Toggled by ivRegister_agree together with its icon; submit is refused with a dialog until it
     * is true.
     */
    private boolean isAgree = false;//同意用户协议
    /**
     * isPwdOpen and isSecondOpen track the two password fields separately, each flipped together
     * with its own eye icon and input type.
     */
    private boolean isPwdOpen = false;//是否是显示密码
    private boolean isSecondOpen = false;//是否是显示密码

    @Override
    public void initView(String title) {
        // An empty title is passed up, and ll_top from BaseActivity gets a colour with zero alpha,
        // making it fully transparent.
        super.initView("");
        ll_top.setBackgroundColor(0x00000000);//设置背景

        intent = getIntent();
        // Prefills the phone from the Phone extra of the launching Intent; this is the same field
        // that is compared with loginPhone at submit.
        etRegister_phone.setText(intent.getStringExtra("Phone"));

        initViewListener();
    }

    /**
     * Interest list exchanged with HobbyListActivity: sent out as a Serializable extra and
     * replaced by the returned list, so earlier selections carry into the next visit.
     */
    private List<HobbyListModel.ArrayBean> listHobby = new ArrayList<>();

    private void initViewListener() {
        // Only these seven views send clicks to onClick; the edit fields are not registered.
        View[] views = {tvRegister_code, ivRegister_pwd, ivRegister_second, ivRegister_agree,
                tvRegister_agree, tvRegister_hobby, tvRegister_submit};
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvRegister_code:
                // loginPhone is overwritten before validation, so a number with a bad format still
                // replaces the previously stored one.
                loginPhone = etRegister_phone.getText().toString();

                if (!CommonUtils.isTelPhoneNumber(loginPhone)) {
                    ToastUtils.showAnimErrorToast("手机号格式不正确");
                    return;
                }
                // The progress dialog opened by the check stays up through the SMS request and is
                // closed in getPhoneCodeToData, in onFailure, or on the not-free path.
                judgePhoneInServerDataApi();
                break;
            case R.id.ivRegister_agree:
                if (isAgree) {
                    isAgree = false;
                    ivRegister_agree.setImageResource(R.drawable.ic_choose_01);
                } else {
                    isAgree = true;
                    ivRegister_agree.setImageResource(R.drawable.ic_choose_02);
                }
                break;
            case R.id.ivRegister_pwd:
                if (isPwdOpen) {
                    isPwdOpen = false;
                    ivRegister_pwd.setImageResource(R.drawable.pwd_close);
                    // The hidden state combines the text class with the password variation, while
                    // the visible state sets only TYPE_TEXT_VARIATION_VISIBLE_PASSWORD.
                    etRegister_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    isPwdOpen = true;
                    ivRegister_pwd.setImageResource(R.drawable.pwd_open);
                    etRegister_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.ivRegister_second:
                if (isSecondOpen) {
                    isSecondOpen = false;
                    ivRegister_second.setImageResource(R.drawable.pwd_close);
                    etRegister_second.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    isSecondOpen = true;
                    ivRegister_second.setImageResource(R.drawable.pwd_open);
                    etRegister_second.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.tvRegister_hobby:
                intent = new Intent(mContext, HobbyListActivity.class);
                // The current list goes out with request code 1017, which onActivityResult matches
                // to read the updated list back.
                intent.putExtra("HobbyBean", (Serializable) listHobby);
                startActivityForResult(intent, 1017);
                break;
            case R.id.tvRegister_agree:
                intent = new Intent(mContext, WebContentActivity.class);
                intent.putExtra("Tittle", "用户协议");
                startActivity(intent);
                break;
            case R.id.tvRegister_submit:
                String phoneCode = etRegister_code.getText().toString();
                loginPwd = etRegister_pwd.getText().toString();

                String phone = etRegister_phone.getText().toString();
                // Checks run in this order and stop at the first failure: phone unchanged since
                // the code was requested, code present, password present, confirmation equal,
                // agreement accepted. For example, editing the number after requesting a code
                // fails the first check.
                if (!phone.equals(loginPhone)) {
                    ToastUtils.showAnimErrorToast("手机号不一致");
                    return;
                }
                if (TextUtils.isEmpty(phoneCode)) {
                    ToastUtils.showAnimErrorToast("请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(loginPwd)) {
                    ToastUtils.showAnimErrorToast("请设置新密码");
                    return;
                }

                String loginPwdSecond = etRegister_second.getText().toString();
                if (!loginPwdSecond.equals(loginPwd)) {
                    ToastUtils.showAnimErrorToast("密码不一致");
                    return;
                }

                if (!isAgree) {
                    showOneDialog("请先阅读并同意用户协议~");
                    return;
                }
                registerSubmitUserInfo();
                break;
        }
    }

    /**
     * 1001
     * 判断手机号是否已注册
     */
    public void judgePhoneInServerDataApi() {
        dialog.show();
        HashMap<String, String> paramsData = new HashMap<>();
        // The check sends action ifexist with the phone as Account, and RequestParamsModel wraps
        // it into the single data entry of requestMap.
        paramsData.put("action", "ifexist");
        paramsData.put("Account", loginPhone);
        // A fresh requestMap replaces the previous one, and doInBackground reads this shared
        // field, so it always holds the parameters of the last request method called.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsData));
        request(CommonCode.REQUEST_IS_REGISTER, true);
    }

    /**
     * 1002
     * 注册发送验证码
     */
    public void sendPhoneMessageCode() {
        // There is no dialog.show here because this runs right after a passed existence check,
        // while that check's dialog is still showing.
        HashMap<String, String> paramsData = new HashMap<>();
        paramsData.put("Phone", loginPhone);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsData));
        request(CommonCode.REQUEST_SEND_CODE, true);
    }

    /**
     * 1003
     * 注册用户信息
     */
    public void registerSubmitUserInfo() {
        dialog.show();
        HashMap<String, String> paramsData = new HashMap<>();
        // Registration sends Account, Password, action Regist, the code as typed at submit time,
        // and Interest as the comma list or an empty string.
        paramsData.put("Account", loginPhone);
        paramsData.put("Password", loginPwd);
        paramsData.put("action", "Regist");
        paramsData.put("VerifyCode", etRegister_code.getText().toString());
        paramsData.put("Interest", hobbyId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsData));
        request(CommonCode.REQUEST_REGISTER, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // The request code only picks the URL; all three cases go through the same
        // action.requestTunaiCardPostHttpData call with the shared requestMap.
        switch (requestCode) {
            case CommonCode.REQUEST_IS_REGISTER:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestPhoneHasExist);
                break;
            case CommonCode.REQUEST_SEND_CODE:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestSendMsgCodeInfoUrl);
                break;
            case CommonCode.REQUEST_REGISTER:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestRegisterInfoUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Passes the raw result, as a string, to the parser for its request code; each parser
        // closes the dialog and shows the outcome.
        switch (requestCode) {
            case CommonCode.REQUEST_IS_REGISTER:
                judgePhoneRegisterToData(result.toString());
                break;
            case CommonCode.REQUEST_SEND_CODE:
                getPhoneCodeToData(result.toString());
                break;
            case CommonCode.REQUEST_REGISTER:
                registerToData(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        // Any failed request, whatever its code, closes the dialog and shows the same network
        // error toast.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 发送短信验证码
     */
    public void sendMessageCode() {
        //请求验证码(修改UI)
        setOnListener(new UpdateUIValidationCode() {
            @Override
            public void setUpdateUIValidationCode() {
                upDatePhoneVerificationCodeUI();
            }
        });
        // setOnListener must run first, because requestVerificationCode calls
        // updateUIValidationCode directly and that field is null until it is set.
        requestVerificationCode();
    }

    /**
     * 接口回调方法，刷新UI
     */
    private void requestVerificationCode() {
        // Calls through the stored listener, which sendMessageCode has set to run
        // upDatePhoneVerificationCodeUI.
        updateUIValidationCode.setUpdateUIValidationCode();
    }

    /**
     * 需要改变的ui
     */
    private void upDatePhoneVerificationCodeUI() {
        // Queued on the UI thread through the code button; the timer receives the button plus the
        // values 60000 and 1000 and is started at once.
        tvRegister_code.post(new Runnable() {
            public void run() {
                timer = new CountDownTimer(mContext, tvRegister_code, 60000, 1000);
                timer.start();
            }
        });
    }

    //接口回调获取验证码
    public interface UpdateUIValidationCode {
        void setUpdateUIValidationCode();
    }

    public void setOnListener(UpdateUIValidationCode updateUIValidationCode) {
        this.updateUIValidationCode = updateUIValidationCode;
    }

    public void judgePhoneRegisterToData(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage message = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (message != null) {
                    // A state of 1 is treated as the number being free: the countdown starts and
                    // the SMS request goes out with the dialog still open. Any other state closes
                    // the dialog and offers to log in instead.
                    if (message.getState() == 1) {
                        sendMessageCode();
                        sendPhoneMessageCode();
                    } else {
                        dialog.dismiss();
                        showTishi();
                    }
                } else {
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException error) {
            dialog.dismiss();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void getPhoneCodeToData(String result) {
        // Dismissed first, which ends the dialog opened by the existence check.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage message = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (message != null) {
                    if (message.getState() == 1) {
                        // On state 1 the server's own message is shown; any other state shows a
                        // generic failure toast rather than the server text.
                        ToastUtils.showAnimSuccessToast(message.getMessage());
                    } else {
                        ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException error) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void registerToData(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage message = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (message != null) {
                    // On state 1 a non-cancelable dialog shows the server message and returns to
                    // the caller once confirmed; otherwise the server message is shown as an
                    // error.
                    if (message.getState() == 1) {
                        showRegisterSuccessDialog(message.getMessage());
                    } else {
                        ToastUtils.showAnimErrorToast(message.getMessage());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException error) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    private void showTishi() {
        SelfTwoButtonDialog selfTwoButtonDialog = new SelfTwoButtonDialog(this);
        selfTwoButtonDialog.setMessage("手机号已注册，是否直接登陆");
        selfTwoButtonDialog.setYesOnclickListener("登录", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                selfTwoButtonDialog.dismiss();
                // Result code 1, not RESULT_OK, tells the caller that the number already exists;
                // only Phone is attached.
                setResult(1, intent.putExtra("Phone", loginPhone));
                finish();
            }
        });
        selfTwoButtonDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                selfTwoButtonDialog.dismiss();
            }
        });
        selfTwoButtonDialog.show();
    }

    private void showRegisterSuccessDialog(String message) {
        SelfOneButtonDialog successDialog = new SelfOneButtonDialog(this);
        // Not cancelable, so the only way out is the confirm button and therefore
        // gotoLoginActivity.
        successDialog.setCancelable(false);
        successDialog.setMessage(message);
        successDialog.setYesOnclickListener("确定", new SelfOneButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                successDialog.dismiss();
                gotoLoginActivity();
            }
        });
        successDialog.show();
    }

    private void gotoLoginActivity() {
        intent.putExtra("Phone", loginPhone);
        intent.putExtra("Password", loginPwd);
        // RESULT_OK carries both Phone and Password back to the activity that started this one.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled or failed return leaves listHobby, hobbyId and the label unchanged.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 1017:
                // The returned Intent must carry the HobbyBean list; a null list would throw in
                // the loop below.
                listHobby = (List<HobbyListModel.ArrayBean>) data.getSerializableExtra("HobbyBean");
                String strHobby = "";
                hobbyId = "";
                // Only items with isSelected equal to 1 are joined. For example, selected ids 3
                // and 7 named A and B give "3,7," and "A,B,", and the trailing commas are then cut
                // to "3,7" and "A,B".
                for (HobbyListModel.ArrayBean bean : listHobby) {
                    if (bean.getIsSelected() == 1) {
                        strHobby = strHobby + bean.getInterest() + ",";
                        hobbyId = hobbyId + bean.getId() + ",";
                    }
                }
                // With nothing selected both strings stay empty, so hobbyId is reset to empty and
                // the label keeps its previous text.
                if (strHobby.length() > 0) {
                    tvRegister_hobby.setText(strHobby.substring(0, strHobby.length() - 1));
                    hobbyId = hobbyId.substring(0, hobbyId.length() - 1);
                }
                break;
        }
    }

}
