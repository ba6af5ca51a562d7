/*
 * Signs the user in through WeChat authorization, in one of two ways: a phone number plus SMS code
 * bound to the WeChat account (loginMethod 0), or WeChat alone (loginMethod 1).
 * requestWeixinTokenDataApi takes the authorization code, the token reply triggers the user-info
 * request, and the unionid from that reply goes to whichever backend login loginMethod selects. A
 * successful login stores the profile in commonPreferences and opens MainActivity. Every request
 * rebuilds the shared requestMap just before calling request, so doInBackground always sends the
 * map of the most recent call; loginPhone is captured when an SMS code is requested and checked
 * again at login.
 */
package com.norridor.soldierhousekeep.loginManager.controller;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.DialogToast.SelfOneButtonDialog;
import com.norridor.huibase.Utils.DialogToast.T;
import com.norridor.huibase.Utils.GetDeviceId;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.CountDownTimer;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.homeManager.controller.WebContentActivity;
import com.norridor.soldierhousekeep.loginManager.model.WeixinLoginModel;
import com.norridor.soldierhousekeep.mainManager.controller.MainActivity;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;
import com.norridor.soldierhousekeep.wxapi.WxLogin;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.etLogin_name)
    private EditText etLogin_name;
    @ViewInject(R.id.weChatLogin)
    private ImageView weChatLogin;
    @ViewInject(R.id.ll_top_left)
    private LinearLayout ll_top_left;
    @ViewInject(R.id.ivLogin_agree)
    private ImageView ivLogin_agree;
    @ViewInject(R.id.tvLogin_agree)
    private TextView tvLogin_agree;
    @ViewInject(R.id.ivLogin_wei)
    private TextView ivLogin_wei;
    @ViewInject(R.id.tv_top_center)
    private TextView tv_top_center;
    @ViewInject(R.id.tvMessage_code)
    private TextView tvMessage_code;
    @ViewInject(R.id.etMessage_code)
    private EditText etMessage_code;


    /**
     * Callback that sendMessageCode registers and requestVerificationCode invokes to start the
     * countdown.
     */
    private LoginMessageActivity.UpdateUIValidationCode updateUIValidationCode;


    private boolean isPwdOpen = false;
    /**
     * State of the agreement checkbox; the phone login requires it, while the direct WeChat button
     * does not check it.
     */
    private boolean isAgree = false;
    private String loginName = "";
    private String loginPwd = "";
    private CountDownTimer timer;

    //微信参数
    private String weixin_resultInfo = "";

    // 获取手机号
    private String loginPhone;
    /**
     * Taken from the WeChat user-info reply and sent with both backend login requests.
     */
    private String weChatUnionId;
    //安卓ID
    private GetDeviceId deviceIdUtils;
    /**
     * Null until the background thread in requestAndroidDeviceId assigns it.
     */
    public String deviceID;
    // 登录方式：0 手机号绑定微信登录，1 微信直接登录
    private int loginMethod = 0;


    @Override
    public void initView(String headTitle) {
        super.initView("");
        ll_top_left.setVisibility(View.INVISIBLE);
        tv_top_center.setTextColor(getResources().getColor(R.color.white));
        tv_top_center.setText("兵管家易货登录");

        registerListener();

        requestAndroidDeviceId();

        String message = getIntent().getStringExtra("Message");
        // The dialog appears only when the "Message" extra equals that exact text and the
        // preference flag is set; any other or missing message opens the screen normally.
        if (!TextUtils.isEmpty(message) && message.equals("异地登录") && commonPreferences.getIsOtherDeviceLogin()) {
            showOtherLoginDialog();
        }
    }

    // 获取短信验证码
    public void sendMessageCode() {

        // Registers the callback and then fires it at once through requestVerificationCode, so the
        // countdown starts on the tap and does not wait for the server's reply, which is handled
        // later in getPhoneCodeToData.
        setOnListener(new LoginMessageActivity.UpdateUIValidationCode() {
            @Override
            public void setupdateUIValidationCode() {
                upDatePhoneVerificationCodeUI();
            }
        });

        requestVerificationCode();
    }


    private void requestVerificationCode() {
        // Depends on setOnListener having run first; sendMessageCode keeps that order.
        updateUIValidationCode.setupdateUIValidationCode();
    }

    // 获取到验证码，修改UI界面
    private void upDatePhoneVerificationCodeUI() {

        // post queues the work on the view's UI thread; the timer runs for 60000 ms in 1000 ms
        // ticks, that is 60 one-second steps shown on tvMessage_code.
        tvMessage_code.post(new Runnable() {
            @Override
            public void run() {
                timer = new CountDownTimer(mContext, tvMessage_code, 60000L, 1000L);
                timer.start();
            }
        });

    }

    //监听注册接口
    public void setOnListener(LoginMessageActivity.UpdateUIValidationCode listener) {
        updateUIValidationCode = listener;
    }



    // 获取安卓手机唯一标识
    public void requestAndroidDeviceId() {
        deviceIdUtils = new GetDeviceId();

        // The device ID is read off the main thread; if it throws, the trace is printed and
        // deviceID keeps its previous value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    deviceID = GetDeviceId.getDeviceId(mContext);//获取设备ID
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private void registerListener() {
        // Each of these views routes to onClick, which dispatches on the view id.
        View[] viewArray = {
                ivLogin_agree,
                tvLogin_agree,
                ivLogin_wei,
                tvMessage_code,
                weChatLogin, };
        for (View view : viewArray) {
            view.setOnClickListener(this);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLogin_agree:
                if (isAgree) {
                    isAgree = false;
                    ivLogin_agree.setImageResource(R.drawable.ic_choose_01);
                } else {
                    isAgree = true;
                    ivLogin_agree.setImageResource(R.drawable.ic_choose_02);
                }
                break;
            case R.id.tvMessage_code:
                // The phone number is captured before the code request is sent, and that same
                // value goes into the request's "Phone" field.
                loginPhone = etLogin_name.getText().toString();
                sendMessageCode();
                sendPhoneMessageCode();
                break;
            case R.id.tvLogin_agree:
                Intent intent = new Intent(mContext, WebContentActivity.class);
                intent.putExtra("Tittle", "用户协议");
                startActivity(intent);
                break;

            case R.id.ivLogin_wei:
                String phoneNum = etLogin_name.getText().toString();
                String code = etMessage_code.getText().toString();

                // Refuses the login if the number changed since the code was sent, e.g. code sent
                // to one number and the field then edited to another; if no code was ever
                // requested, loginPhone is null, equals returns false and the login is also
                // refused.
                if (!phoneNum.equals(loginPhone)) {
                    ToastUtils.showAnimErrorToast("手机号前后不一致");
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showAnimErrorToast("请输入验证码");
                    return;
                }

                if (!isAgree) {
                    showOneDialog("请先阅读并同意用户协议~");
                    return;
                }

                // loginMethod is set before authorization starts because getWeixinInforBeanData
                // reads it later to choose the backend login request.
                loginMethod = 0;
                WxLogin.loginWx();
                break;
            case R.id.weChatLogin:
                // The direct WeChat login skips the phone, code and agreement checks.
                loginMethod = 1;
                WxLogin.loginWx();
                break;
            default:
                break;
        }
    }


    public void sendPhoneMessageCode() {
        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("Phone", loginPhone);

        // The phone is wrapped in the common parameter JSON and sent as the single "data" entry.
        String jsonParams = RequestParamsModel.commonRequestParamsToJson(tempMap);
        requestMap = new HashMap<>();
        requestMap.put("data", jsonParams);
        request(CommonCode.REQUEST_SEND_CODE, true);
    }




    public void saveUserPhoneLoginMacId(String phone) {
        // Joins the phone and device ID and keeps at most the first 32 characters, e.g. an
        // 11-digit phone plus a 16-character ID stays whole at 27, while 11 plus 36 gives 47 and
        // is cut to 32.
        String deviceStr = phone + deviceID;

        if (deviceStr.length() > 32) {
            deviceStr = deviceStr.substring(0, 32);
        }

        commonPreferences.saveAndroidDeviceId(deviceStr);
    }

    // 微信登录获取的access_token、openid
    private String url_weixin_token = "https://api.weixin.qq.com/sns/oauth2/access_token";
    // 获取微信登录信息
    private String url_weixin_userinfo = "https://api.weixin.qq.com/sns/userinfo";

    /**
     * Opens the progress dialog, which stays up through the user-info and backend login calls; it
     * is dismissed by the final login handler or on any failure path.
     */
    public void requestWeixinTokenDataApi(String code) {
        dialog.show();

        requestMap = new HashMap<>();
        requestMap.put("appid", "YOUR_WECHAT_APP_ID");
        requestMap.put("secret", "YOUR_WECHAT_APP_SECRET");
        requestMap.put("code", code);
        requestMap.put("grant_type", "authorization_code");

        request(CommonCode.REQUEST_WECHAT_TOKEN, true);
    }

    /**
     * Second WeChat step, reached only from getWeixinTokenDataApi's reply; it reuses the dialog
     * already on screen.
     */
    public void requestWeixinUserinfoDataApi(String access_token, String openid) {
        requestMap = new HashMap<>();
        requestMap.put("access_token", access_token);
        requestMap.put("openid", openid);

        request(CommonCode.REQUEST_WECHAT_INFORMATION, true);
    }


    // 复制内容
    public void copyContentToClipboard(String content, Context context) {
        //获取剪贴板管理器
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", content);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
    }

    // 微信登录
    public void requestWeixinLoginDataApi() {
        // Phone login payload: mobile is the stored loginPhone, while the SMS code is read from
        // the field at the moment of sending.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", loginPhone);
        params.put("code", etMessage_code.getText().toString());
        params.put("unionid",weChatUnionId);

        String jsonParams = RequestParamsModel.commonRequestParamsToJson(params);
        requestMap = new HashMap<>();
        requestMap.put("data", jsonParams);

        request(CommonCode.REQUEST_WECHAT_LOGIN, true);
    }

    // 微信登录
    public void requestWeiChatLoginDataApi() {
        // The direct login sends only the unionid.
        HashMap<String, String> params = new HashMap<>();
        params.put("unionid",weChatUnionId);

        String jsonParams = RequestParamsModel.commonRequestParamsToJson(params);
        requestMap = new HashMap<>();
        requestMap.put("data", jsonParams);

        request(CommonCode.WECHAT_LOGIN, true);
    }


    @Override
    public void doInBackground(int what, AsyncResult result) throws HttpException {
        // The two WeChat steps go out through requestUrlGetHttpData to the WeChat URLs held in
        // fields, and the backend calls through requestTunaiCardPostHttpData; unknown codes send
        // nothing.
        switch (what) {
            case CommonCode.REQUEST_WECHAT_TOKEN://获取access_token、openid
                action.requestUrlGetHttpData(result, requestMap, url_weixin_token);
                break;
            case CommonCode.REQUEST_WECHAT_INFORMATION://获取微信用户信息
                action.requestUrlGetHttpData(result, requestMap, url_weixin_userinfo);
                break;
            case CommonCode.REQUEST_WECHAT_LOGIN:// 微信登录
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestWxQuickLoginUrl);
                break;

            case CommonCode.REQUEST_SEND_CODE://获取验证码
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestSendMsgCodeInfoUrl);
                break;
            case CommonCode.WECHAT_LOGIN:// 微信直接登录
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestWeChatLoginInfoUrl);
                break;
        }

    }

    @Override
    public void onSuccess(int what, Object result) {
        // Both login codes share one handler because both replies are parsed into the same
        // WeixinLoginModel.
        switch (what) {
            case CommonCode.REQUEST_WECHAT_TOKEN://获取access_token、openid
                getWeixinTokenBeanData(result.toString());
                break;
            case CommonCode.REQUEST_WECHAT_INFORMATION://获取微信用户信息
                getWeixinInforBeanData(result.toString());
                break;
            case CommonCode.REQUEST_WECHAT_LOGIN:// 微信登录
                getWeixinLoginBeanData(result.toString());
                break;
            case CommonCode.REQUEST_SEND_CODE://获取验证码
                getPhoneCodeToData(result.toString());
                break;
            case CommonCode.WECHAT_LOGIN:// 微信直接登录
                getWeixinLoginBeanData(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int what, int state, Object result) {
        // A failure of any request, including a mid-chain WeChat step, dismisses the dialog and
        // shows the network error.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }


    /**
     * Needs both openid and access_token; getString throws JSONException when either key is
     * missing, e.g. an error reply without access_token, which ends the chain with the dialog
     * dismissed.
     */
    public void getWeixinTokenBeanData(String successData) {
        if (!TextUtils.isEmpty(successData)) {
            try {
                JSONObject json = new JSONObject(successData);
                String openid = json.getString("openid");
                String access_token = json.getString("access_token");

                requestWeixinUserinfoDataApi(access_token, openid);
            } catch (JSONException e) {
                e.printStackTrace();
                dialog.dismiss();
                T.showAnimErrorToast(this, "微信授权失败");
            }
        } else {
            dialog.dismiss();
            T.showAnimErrorToast(this, "微信授权失败");
        }
    }

    public void getWeixinInforBeanData(String successData) {
        if (!TextUtils.isEmpty(successData)) {
            try {
                weixin_resultInfo = successData;
                JSONObject json = new JSONObject(successData);
                // A reply without "unionid" throws here, so neither backend login is sent.
                weChatUnionId = json.getString("unionid");

                if (loginMethod == 0){
                    requestWeixinLoginDataApi();
                }else {
                    requestWeiChatLoginDataApi();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                dialog.dismiss();
                T.showAnimErrorToast(this, "微信授权失败");
            }
        } else {
            dialog.dismiss();
            T.showAnimErrorToast(this, "微信授权失败");
        }
    }



    /**
     * State 1 shows the server's message as a success toast, any other state shows it as a plain
     * toast; an empty reply or null bean shows the failure text.
     */
    public void getPhoneCodeToData(String successData) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(successData)) {
                StatusMessage bean = JsonMananger.jsonToBean(successData, StatusMessage.class);
                if (bean != null) {
                    if (bean.getState() == 1) {
                        ToastUtils.showAnimSuccessToast(bean.getMessage());
                    } else {
                        ToastUtils.showAnimToast(bean.getMessage());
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

    public void getWeixinLoginBeanData(String successData) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(successData)) {
                WeixinLoginModel bean = JsonMananger.jsonToBean(successData, WeixinLoginModel.class);
                if (bean != null) {
                    // Login succeeds only with state 1 and a non-empty array, and only the first
                    // element is used; state 1 with an empty array still shows the membership
                    // prompt.
                    if (bean.getState() == 1 && bean.getArray().size() > 0) {
                        WeixinLoginModel.ArrayDTO arrayBean = bean.getArray().get(0);
                        saveThirdLoginInformation(arrayBean);
                    } else {
                        ToastUtils.showAnimToast("请先扫码成为兵管家会员");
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

    public void saveThirdLoginInformation(WeixinLoginModel.ArrayDTO arrayBean) {
        String phone = arrayBean.getMobilephone();
        String nickname = arrayBean.getNickname();
        String userid = arrayBean.getId();
        // The avatar path from the server is prefixed with BaseHuiApp.APP_SERVER_SUO_URL, and the
        // gender is turned into text by string concatenation.
        String headimgurl = BaseHuiApp.APP_SERVER_SUO_URL + arrayBean.getHeadico();
        String sex = "" + arrayBean.getGender();
        String openid = arrayBean.getOpenid();
        String birthday = arrayBean.getBirthday();
        String cardid = arrayBean.getCardid();

        // Empty strings are passed in two slots of saveUserLoginInfo, so those stored fields are
        // left blank by this login.
        commonPreferences.saveUserLoginInfo(userid, phone, nickname, "",
                headimgurl, sex, "",
                birthday, cardid, openid);


        gotoMainActivity();

    }

    private void showOtherLoginDialog() {
        // Pre-fills the phone field with the stored login name before the notice is shown.
        etLogin_name.setText(commonPreferences.getUserLoginName());

        final SelfOneButtonDialog mDialog = new SelfOneButtonDialog(this);
        mDialog.setMessage(getResources().getString(R.string.test_other_login));
        mDialog.setYesOnclickListener("知道了", new SelfOneButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    private void gotoMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // The activity is finished after MainActivity is started, and the app manager is then
        // asked to finish LoginActivity by class as well.
        finish();
        MlmmApp.getInstance().appManager.finishActivity(LoginActivity.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result code of 1 from the registration request fills the phone field, which is
        // distinct from RESULT_OK (-1).
        if (requestCode == CommonCode.REQUESTCODE_Register && resultCode == 1) {
            String phone = data.getStringExtra("Phone");
            etLogin_name.setText(phone);
        }
    }



    /**
     * One-method callback for updating the verification-code UI; sendMessageCode itself registers
     * the same-shaped interface declared in LoginMessageActivity.
     */
    public interface UpdateUIValidationCode {
        public void setupdateUIValidationCode();
    }
}
