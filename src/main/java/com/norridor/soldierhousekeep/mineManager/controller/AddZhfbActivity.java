/*
 * Shows a form for adding or editing one Alipay account, using the "TypeFrom" extra where 2 means
 * edit and the "BankBean" extra to prefill the fields. Saving first validates the owner name,
 * account and phone, then sends server requests tagged 1026 (does the account exist), 1027 (add)
 * and 1028 (edit). The shared requestMap field carries each request's parameters to
 * doInBackground, which picks the URL by request code. All replies go to getBankCardsDataToBean. A
 * successful 1026 reply chains into 1027 or 1028, and a successful add or edit finishes the screen
 * with RESULT_OK. The progress dialog stays open across that chain.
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
import com.norridor.soldierhousekeep.CommonAdapter.OnMultiClickListener;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.CommonUtils;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.mineManager.model.BankListModel;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加支付宝账号
 */
@ContentView(R.layout.activity_add_zhfb)
public class AddZhfbActivity extends BaseActivity {

    @ViewInject(R.id.etAddZh_name)
    private EditText etAddZh_name;
    @ViewInject(R.id.etAddZh_phone)
    private EditText etAddZh_phone;
    @ViewInject(R.id.etAddZh_code)//支付宝号
    private EditText etAddZh_code;

    @ViewInject(R.id.tvAddZh_save)
    private TextView tvAddZh_save;

    private BankListModel.DataBean bankBean;

    private String nameOwner = "";
    private String phone = "";
    private String bankNum = "";//支付宝号
    private String bankName = "支付宝";
    private String bankId = "";//银行卡id

    /**
     * Read from the "TypeFrom" extra in initView; besides the title and prefill, it decides
     * whether a successful existence check leads to the add request or the edit request.
     */
    private int typeFrom = 1;//1-添加 2-编辑
    /**
     * Compared against the entered account on save, so an edit that keeps the same account skips
     * the existence check.
     */
    private String bankNumEdit = "";//编辑前的支付宝号

    @Override
    public void initView(String title) {
        super.initView("添加支付宝账户");

        // getIntExtra replaces the field's initial value, and an absent extra reads as 0, not 1.
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);

        // Must run after typeFrom is read, because the prefill and the title change depend on it.
        initDataInformation();

        tvAddZh_save.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Input is copied into the shared fields at click time, because the request
                // builders read those fields rather than the views.
                nameOwner = etAddZh_name.getText().toString();
                bankNum = etAddZh_code.getText().toString();
                phone = etAddZh_phone.getText().toString();

                if (TextUtils.isEmpty(nameOwner)) {
                    ToastUtils.showAnimToast("请填写支付宝户名");
                } else if (TextUtils.isEmpty(bankNum)) {
                    ToastUtils.showAnimToast("请填写支付宝账号");
                } else if (!CommonUtils.isTelPhoneNumber(phone)) {
                    ToastUtils.showAnimToast("请填写正确的手机号码");
                } else {
                    // For example, editing "a@b" and saving it unchanged goes straight to 1028.
                    // Changing it to "c@d" goes through the 1026 check first.
                    if (typeFrom == 2 && bankNum.equals(bankNumEdit)) {
                        // The edit builder does not show the dialog itself, so it is shown here;
                        // the other branch shows it inside requestIsExistBankCardUrl.
                        dialog.show();
                        requestEditBankCardUrl();
                    } else {
                        requestIsExistBankCardUrl();
                    }
                }
            }
        });
    }

    private void initDataInformation() {
        if (typeFrom == 2) {
            tv_top_center.setText("修改支付宝账户");
            bankBean = (BankListModel.DataBean) getIntent().getSerializableExtra("BankBean");
            // bankId is set only on this edit path and becomes the CardID sent by the edit
            // request.
            bankId = bankBean.getID();

            nameOwner = bankBean.getCardOwner();
            phone = bankBean.getPhone();
            bankNum = bankBean.getBankCard();

            etAddZh_name.setText(nameOwner);
            etAddZh_code.setText(bankNum);
            etAddZh_phone.setText(phone);

            bankNumEdit = bankNum;
        }
    }

    //0 验证支付宝账号是不是存在
    private void requestIsExistBankCardUrl() {
        // The dialog stays open if this check succeeds and chains into the add or edit request.
        // Only terminal paths in getBankCardsDataToBean or onFailure dismiss it.
        dialog.show();
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("F_UserId", commonPreferences.getUserId());
        dataMap.put("card", bankNum);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(dataMap));
        request(1026, true);
    }

    //1.添加银行卡
    private void requestAddBankCardUrl() {
        // Called only after a successful 1026 check, so it relies on the dialog already showing.
        // Province, city and district are sent empty, and type is fixed at "1".
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("F_UserId", commonPreferences.getUserId());
        dataMap.put("CardOwner", nameOwner);
        dataMap.put("Phone", phone);
        dataMap.put("BankName", bankName);
        dataMap.put("BankCard", bankNum);
        dataMap.put("sheng", "");
        dataMap.put("shi", "");
        dataMap.put("qu", "");
        dataMap.put("type", "1");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(dataMap));
        request(1027, true);
    }

    //2.编辑银行卡信息
    private void requestEditBankCardUrl() {
        // Unlike the add request, this one identifies the record by CardID and sends no user id or
        // type.
        HashMap<String, String> cardsMap = new HashMap<>();
        cardsMap.put("CardID", bankId);
        cardsMap.put("CardOwner", nameOwner);
        cardsMap.put("Phone", phone);
        cardsMap.put("BankName", bankName);
        cardsMap.put("BankCard", bankNum);
        cardsMap.put("sheng", "");
        cardsMap.put("shi", "");
        cardsMap.put("qu", "");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(cardsMap));
        request(1028, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // requestMap holds whichever parameters were built last, so each builder must assign it
        // before calling request.
        switch (requestCode) {
            case 1026:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestIsExistBankCardUrl);
                break;
            case 1027:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestAddBankCardUrl);
                break;
            case 1028:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestEditBankCardUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Every code goes to one handler, which uses the code to decide whether to chain another
        // request or finish.
        switch (requestCode) {
            case 1026:
                getBankCardsDataToBean(result.toString(), 1026);
                break;
            case 1027:
                getBankCardsDataToBean(result.toString(), 1027);
                break;
            case 1028:
                getBankCardsDataToBean(result.toString(), 1028);
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Any network failure, including one midway through the check-then-save chain, closes the
        // dialog and leaves the form open for a retry.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //处理支付宝账号请求结果
    public void getBankCardsDataToBean(String result, int requestCode) {
        try {
            // An empty body counts as a failure, and the screen stays open.
            if (TextUtils.isEmpty(result)) {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }

            StatusMessage statusMessage = JsonMananger.jsonToBean(result, StatusMessage.class);
            if (statusMessage != null) {
                if (statusMessage.getState() == 1) {

                    // A state of 1 on the existence check means the account may be saved. Add mode
                    // continues with 1027 and any other mode with 1028.
                    if (requestCode == 1026) {
                        if (typeFrom == 1) {
                            requestAddBankCardUrl();
                        } else {
                            requestEditBankCardUrl();
                        }
                    } else {
                        // Success on 1027 or 1028 shows the server's message and returns RESULT_OK
                        // so the calling screen can react.
                        dialog.dismiss();
                        ToastUtils.showAnimSuccessToast(statusMessage.getMessage());
                        setResult(RESULT_OK);
                        finish();
                    }

                } else {
                    // A state other than 1 shows the server's own message, for example when the
                    // check rejects the account.
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(statusMessage.getMessage());
                }
            } else {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            // Raised by jsonToBean when the body cannot be parsed.
            dialog.dismiss();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

}
