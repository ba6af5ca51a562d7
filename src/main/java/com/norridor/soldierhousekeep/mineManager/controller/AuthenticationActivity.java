/*
 * Checks a user's real name and ID card number with a remote ID-check service and, only when that
 * check passes, saves both to the app's own server. A click on the submit view copies the two
 * inputs into realName and idCardNo and starts request 1008. doInBackground maps each request code
 * to its endpoint, and onSuccess routes the reply to checkRealNameBeanData or
 * saveUserInformationInfo. A passing check leads straight into request 1007, so the progress
 * dialog opened before the check stays up across both calls. A successful save returns RESULT_OK
 * to the caller and closes the screen.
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
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.DialogToast;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.MD5Utils;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.CommonAdapter.OnMultiClickListener;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.mineManager.model.AuthenticationModel;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_authentication)
public class AuthenticationActivity extends BaseActivity {

    @ViewInject(R.id.etPersonal_name)
    private EditText etPersonal_name;
    @ViewInject(R.id.etPersonal_code)
    private EditText etPersonal_code;
    @ViewInject(R.id.tvPersonal_submit)
    private TextView tvPersonal_submit;

    /**
     * These two values sign each ID-check request. appSecurity is never put into the request map
     * itself; it is only mixed into the MD5 sign built in requestCheckRealNameInfo.
     */
    private String appId = "YOUR_APP_ID";
    private String appSecurity = "YOUR_APP_SECRET";
    /**
     * Endpoint for request 1008, built from the shared base server URL. The save request 1007 uses
     * CommonUrl.saveUserAuthenticationUrl instead.
     */
    private String url = BaseHuiApp.APP_SERVER_SUO_URL + "/v4/id_card/check";

    /**
     * Set on every submit click and read later by both request builders, so a save always carries
     * the values typed at the click that started the check.
     */
    private String realName = "", idCardNo = "";

    @Override
    public void initView(String title) {
        super.initView("实名认证");
        tvPersonal_submit.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                realName = etPersonal_name.getText().toString();
                idCardNo = etPersonal_code.getText().toString();
                // Only an empty field is rejected here. The ID number's format is not checked
                // locally, so the remote service's verdict is the only validation.
                if (realName.equals("")) {
                    ToastUtils.showAnimToast("请输入真实姓名");
                } else if (idCardNo.equals("")) {
                    ToastUtils.showAnimToast("请输入身份证号");
                } else {
                    requestCheckRealNameInfo();
                }
            }
        });
    }

    /**
     * Wraps the user id from preferences, the name and the ID number as JSON under the single key
     * "data" and sends it as request 1007. It is only reached from checkRealNameBeanData after a
     * passing check.
     */
    private void requestSaveUserInformationDataApi() {
        HashMap<String, String> params = new HashMap();
        params.put("userid", commonPreferences.getUserId());
        params.put("realname", realName);
        params.put("opcard", idCardNo);
        // requestMap is a field shared with the base class. Replacing it, instead of adding to it,
        // keeps the check's keys (appid, timestamp, sign, name, idcard) out of the save request.
        requestMap = new HashMap();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1007, true);
    }

    /**
     * Opens the progress dialog for the whole check-then-save chain. Every path that does not go
     * on to the save dismisses it.
     */
    public void requestCheckRealNameInfo() {
        dialog.show();
        // The timestamp is in milliseconds. The same string is sent as "timestamp" and hashed into
        // "sign", so the service can recompute the sign from the values it receives.
        String currentTime = System.currentTimeMillis() + "";
        // The sign is the MD5 of appId, timestamp and secret joined by "&". For example, appId
        // "a", time "123" and secret "s" hash the input "a&123&s".
        String md5Content = MD5Utils.encrypt(appId + "&" + currentTime + "&" + appSecurity);
        requestMap = new HashMap();
        requestMap.put("appid", appId);
        requestMap.put("timestamp", currentTime);
        requestMap.put("sign", md5Content);
        requestMap.put("name", realName);
        requestMap.put("idcard", idCardNo);
        // Request 1008 goes through a different action helper than 1007. It sends the raw
        // requestMap to the full url rather than a "data" JSON wrapper.
        request(1008, true);
    }

    /**
     * Chooses the endpoint and helper for each request code. A code with no case here makes no
     * call.
     */
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case 1007:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.saveUserAuthenticationUrl);
                break;
            case 1008:
                action.requestUrlGetHttpData(asyncResult, requestMap, url);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1007:
                saveUserInformationInfo(result.toString());
                break;
            case 1008:
                checkRealNameBeanData(result.toString());
                break;
        }

    }

    /**
     * Any failure for either request closes the dialog and shows the generic network error; state
     * and result are ignored.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        dialog.dismiss();
        DialogToast.T.showAnimErrorToast(this, getResources().getString(R.string.network_error));
    }

    /**
     * A reply counts as a pass only when code is 200, isSuccess is true and data's result is 0.
     * Every other path closes the dialog and shows the most specific text available: data's desc,
     * then the model's msg, then the generic failure string.
     */
    public void checkRealNameBeanData(final String responsString) {
        try {
            if (!TextUtils.isEmpty(responsString)) {
                AuthenticationModel authenticationModel = JsonMananger.jsonToBean(responsString, AuthenticationModel.class);
                if (authenticationModel != null) {
                    if (authenticationModel.getCode() == 200 && authenticationModel.isSuccess()) {
                        AuthenticationModel.DataBean dataBean = authenticationModel.getData();
                        // The dialog is left open on result 0 because saveUserInformationInfo
                        // dismisses it when the save reply arrives.
                        if (dataBean.getResult() == 0) {
                            requestSaveUserInformationDataApi();
                        } else {
                            dialog.dismiss();
                            DialogToast.T.showAnimErrorToast(mContext, dataBean.getDesc());
                        }
                    } else {
                        dialog.dismiss();
                        DialogToast.T.showAnimErrorToast(mContext, authenticationModel.getMsg());
                    }
                } else {
                    dialog.dismiss();
                    DialogToast.T.showAnimErrorToast(this, getResources().getString(R.string.toast_request_failed));
                }
            } else {
                dialog.dismiss();
                DialogToast.T.showAnimErrorToast(this, getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            dialog.dismiss();
            DialogToast.T.showAnimErrorToast(this, getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Dismisses the dialog before any branch, so every outcome of the save closes it. Only state 1
     * with a non-empty message finishes the screen; state 1 with an empty message shows an error
     * toast and leaves the screen open.
     */
    public void saveUserInformationInfo(final String responsString) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(responsString)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(responsString, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getState() == 1) {
                        if (!TextUtils.isEmpty(statusMessage.getMessage())) {
                            ToastUtils.showAnimSuccessToast(statusMessage.getMessage());
                            // Signals the screen that started this one that the data was saved.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showAnimErrorToast(statusMessage.getMessage());
                        }
                    } else {
                        DialogToast.T.showAnimErrorToast(this, statusMessage.getMessage());
                    }
                } else {
                    DialogToast.T.showAnimErrorToast(this, getResources().getString(R.string.toast_request_failed));
                }
            } else {
                DialogToast.T.showAnimErrorToast(this, getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            DialogToast.T.showAnimErrorToast(this, getResources().getString(R.string.toast_request_unusual));
        }
    }
}
