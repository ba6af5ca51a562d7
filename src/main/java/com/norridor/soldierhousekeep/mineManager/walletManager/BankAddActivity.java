/*
 * Lets the user add a bank card or edit an existing one, then submits it to the server. Saving
 * reads and validates the form. An add, or an edit that changes the card number, first sends an
 * existence check (1026); when that succeeds it chains to the add (1027) or edit (1028) request.
 * An edit that keeps the card number goes straight to 1028. The province, city and area come back
 * from CityChooseActivity through onActivityResult. The stored string fields are the baseline that
 * isChanged compares the form against before leaving.
 */
package com.norridor.soldierhousekeep.mineManager.walletManager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.BottomDialog;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.CommonUtils;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.homeManager.CityPickerUtil.CityChooseActivity;
import com.norridor.soldierhousekeep.mineManager.model.BankListModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bank_add)
public class BankAddActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llBank_title)
    private LinearLayout llBank_title;
    @ViewInject(R.id.llBank_area)
    private LinearLayout llBank_area;
    @ViewInject(R.id.etBank_name)
    private EditText etBank_name;
    @ViewInject(R.id.etBank_phone)
    private EditText etBank_phone;
    @ViewInject(R.id.etBank_code)
    private EditText etBank_code;
    @ViewInject(R.id.tvBank_title)
    private TextView tvBank_title;
    @ViewInject(R.id.tvBank_area)
    private TextView tvBank_area;
    @ViewInject(R.id.tvBank_save)
    private TextView tvBank_save;

    private InputMethodManager imm;
    private BankListModel.DataBean bankBean;
    private SelfTwoButtonDialog selfDialog;
    private ArrayList<String> listBankName = new ArrayList<>();
    private BottomDialog bottomDialog;

    /**
     * All values start empty, so on a fresh add form any typed text counts as a change in
     * isChanged. In edit mode they hold the loaded card, and each save click overwrites the first
     * four with the current form. nameP, nameC and nameA are what the add and edit requests send.
     */
    private String nameOwner = "", phone = "", bankName = "", bankNum = "", bankId="", nameP = "", nameC = "", nameA = "", nameProvince = "";
    private int typeFrom = 1;//1-新增，2-修改
    /**
     * Holds the card number as loaded. Save compares against it to decide whether the existence
     * check can be skipped.
     */
    private String bankNumEdit = "";
    @Override
    public void initView(String title) {
        super.initView("添加银行卡");
        imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

        //获取bankName数据
        CommonCode.getInstance();
        // If this list is empty, tapping the bank row does nothing (see the size check in
        // onClick).
        listBankName = CommonCode.getBankNameList();

        // When the extra is absent this yields 1 (add), and only 2 triggers loading the existing card.
        typeFrom = getIntent().getIntExtra("TypeFrom", 1);

        initViewListener();

        initDataInformation();
    }

    private void initDataInformation() {
        if (typeFrom == 2) {
            tv_top_center.setText("修改银行卡");
            // Edit mode requires the caller to pass a "BankBean" extra; without it the getID call
            // below fails on null.
            bankBean = (BankListModel.DataBean) getIntent().getSerializableExtra("BankBean");
            bankId=bankBean.getID();
            nameOwner = bankBean.getCardOwner();
            phone = bankBean.getPhone();
            bankName = bankBean.getBankName();
            bankNum = bankBean.getBankCard();
            nameP = bankBean.getSheng();
            nameC = bankBean.getShi();
            nameA = bankBean.getQu();
            // The parts are joined with no separator, so "A" + "B" + "C" is shown as "ABC".
            nameProvince = nameP + nameC + nameA;
            etBank_name.setText(nameOwner);
            etBank_phone.setText(phone);
            tvBank_title.setText(bankName);
            etBank_code.setText(bankNum);
            tvBank_area.setText(nameProvince);
            bankNumEdit=bankNum;
        }
    }

    private void initViewListener() {
        // ll_top_left comes from BaseActivity. All four views share this class's onClick, which
        // dispatches on the view id.
        View[] views = {ll_top_left, llBank_title, llBank_area, tvBank_save};
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // The soft keyboard is hidden before any action, so it does not cover the dialogs or
        // pickers opened below.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        switch (view.getId()) {
            case R.id.ll_top_left:
                //返回按钮
                if (isChanged()) {
                    showTishiDialog();
                } else {
                    finish();
                }
                break;
            case R.id.llBank_title:
                //选择发卡行
                if (listBankName.size() > 0) {
                    showBankNameChoose();
                }
                break;
            case R.id.llBank_area:
                //开户城市
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                Intent newIntent = new Intent(mContext, CityChooseActivity.class);
                newIntent.putExtra("ChooseType", 0);
                // The result arrives in onActivityResult, which matches this same code, 4008.
                startActivityForResult(newIntent, 4008);
                break;
            case R.id.tvBank_save:
                //保存
                nameOwner = etBank_name.getText().toString();
                phone = etBank_phone.getText().toString();
                bankName = tvBank_title.getText().toString();
                // Spaces are removed, so "6222 0210" becomes "62220210" before the length-4 check
                // and before sending.
                bankNum = etBank_code.getText().toString().replaceAll(" ", "");
                String nameProvince = tvBank_area.getText().toString();

                // The checks run in this order, and only the first failure's toast is shown. These
                // values were already copied into the fields above even when validation fails.
                if (TextUtils.isEmpty(nameOwner)) {
                    ToastUtils.showAnimToast("请填写持卡人姓名");
                } else if (!CommonUtils.isTelPhoneNumber(phone)) {
                    ToastUtils.showAnimToast("请填写正确的手机号码");
                } else if (TextUtils.isEmpty(bankName)) {
                    ToastUtils.showAnimToast("请选择发卡行");
                } else if (TextUtils.isEmpty(bankNum) || bankNum.length() < 4) {
                    ToastUtils.showAnimToast("请输入银行卡号");
                } else if (TextUtils.isEmpty(nameProvince)) {
                    ToastUtils.showAnimToast("请选择银行卡的开户城市");
                } else {
                    // Edit with an unchanged number shows the loading dialog here, because
                    // requestEditBankCardUrl does not show it itself. requestIsExistBankCardUrl
                    // shows it on its own.
                    if (typeFrom == 2 && bankNum.equals(bankNumEdit)) {
                        dialog.show();
                        requestEditBankCardUrl();
                    } else {
                        requestIsExistBankCardUrl();
                    }
                }
                break;
        }
    }

    //选择发卡行
    public void showBankNameChoose() {
        if (bottomDialog == null) {
            bottomDialog = new BottomDialog(mContext);
        }
        // One dialog instance is reused and its listener is set again on each open. A pick only
        // changes the label; bankName picks it up on the next save.
        bottomDialog.showBottomDialogView(listBankName, "");
        bottomDialog.setOnItemClickListener(new BottomDialog.OnItemClickListener() {
            @Override
            public void onItemClickListener(String item, int position) {
                tvBank_title.setText(item);
            }
        });
    }

    //判断添加银行卡的信息是否修改过
    private boolean isChanged() {
        boolean changed = false;
        String nameOwner_now = etBank_name.getText().toString();
        String phone_now = etBank_phone.getText().toString();
        String bankName_now = tvBank_title.getText().toString();
        String bankNum_now = etBank_code.getText().toString().replaceAll(" ", "");
        String nameProvince_now = tvBank_area.getText().toString();
        // Because save copies the form into these fields before validating, pressing back after
        // any save attempt compares against the values from that attempt. The area text is
        // compared with the nameProvince field, which the save handler does not update, since it
        // reads the area into a local variable.
        if (!nameOwner_now.equals(nameOwner) || !phone_now.equals(phone) || !bankName_now.equals(bankName) || !bankNum_now.equals(bankNum) || !nameProvince_now.equals(nameProvince)) {
            changed = true;
        }
        return changed;
    }

    //提示弹窗
    private void showTishiDialog() {
        if (selfDialog == null) {
            selfDialog = new SelfTwoButtonDialog(this);
        }
        // The message and both button listeners are set each time it opens. "继续" only closes the
        // dialog, while the other button also finishes the activity.
        selfDialog.setMessage("银行卡信息尚未保存，是否要继续填写银行卡信息？");
        selfDialog.setYesOnclickListener("继续", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                selfDialog.dismiss();
            }
        });
        selfDialog.setNoOnclickListener("残忍退出", new SelfTwoButtonDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                selfDialog.dismiss();
                finish();
            }
        });
        selfDialog.show();
    }

    //1.检测银行卡是否存在url
    private void requestIsExistBankCardUrl() {
        dialog.show();
        HashMap<String, String> paramsMap = new HashMap<>();
        // Only the user id and the card number without spaces are sent. The JSON from
        // RequestParamsModel goes under the single "data" key that doInBackground posts.
        paramsMap.put("F_UserId", commonPreferences.getUserId());
        paramsMap.put("card", bankNum);//银行卡号
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));
        // The loading dialog stays up until onFailure or getBankCardsDataToBean dismisses it.
        request(1026, true);
    }

    //2.添加银行卡url
    private void requestAddBankCardUrl() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("F_UserId", commonPreferences.getUserId());
        paramsMap.put("CardOwner", nameOwner);//持卡人姓名
        paramsMap.put("Phone", phone);//银行卡手机号
        paramsMap.put("BankName", bankName);//发卡行
        paramsMap.put("BankCard", bankNum);//银行卡号
        // The region values are the fields set by the loaded card or the last city pick, not the
        // displayed area text.
        paramsMap.put("sheng", nameP);//省份
        paramsMap.put("shi", nameC);//城市
        paramsMap.put("qu", nameA);//区域
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));
        request(1027, true);
    }

    //3.修改银行卡信息url
    private void requestEditBankCardUrl() {
        HashMap<String, String> paramsMap = new HashMap<>();
        // Edit identifies the card by its loaded ID and sends no user id.
        paramsMap.put("CardID", bankId);//银行卡id
        paramsMap.put("CardOwner", nameOwner);//持卡人姓名
        paramsMap.put("Phone", phone);//银行卡手机号
        paramsMap.put("BankName", bankName);//发卡行
        paramsMap.put("BankCard", bankNum);//银行卡号
        paramsMap.put("sheng", nameP);//省份
        paramsMap.put("shi", nameC);//城市
        paramsMap.put("qu", nameA);//区域
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));
        request(1028, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult async) throws HttpException {
        // All three requests post the prepared requestMap through the same action method; only the
        // URL differs.
        switch (requestCode) {
            case 1026://检测银行卡是否存在
                action.requestTunaiCardPostHttpData(async, requestMap, CommonUrl.requestIsExistBankCardUrl);
                break;
            case 1027://添加银行卡
                action.requestTunaiCardPostHttpData(async, requestMap, CommonUrl.requestAddBankCardUrl);
                break;
            case 1028://编辑银行卡
                action.requestTunaiCardPostHttpData(async, requestMap, CommonUrl.requestEditBankCardUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Each code is handed to the shared parser together with its code, so one method can
        // decide between chaining and finishing.
        switch (requestCode) {
            case 1026://检测银行卡是否存在
                getBankCardsDataToBean(result.toString(), 1026);
                break;
            case 1027://添加银行卡
                getBankCardsDataToBean(result.toString(), 1027);
                break;
            case 1028://编辑银行卡
                getBankCardsDataToBean(result.toString(), 1028);
                break;
        }
    }

    @Override
    public void onFailure(int requestCode,int state, Object result) {
        // Any transport failure, for any code, closes the loading dialog and shows the generic
        // network error.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getBankCardsDataToBean(String result, int requestCode) {
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (statusMessage != null) {
                    // A state of 1 is success. For 1026 it means the card passed the existence
                    // check, so the matching add or edit request is sent next and the dialog stays
                    // open. Any other state shows the server's message and stops.
                    if (statusMessage.getState() == 1) {
                        if (requestCode == 1026) {
                            //检测银行卡是否存在
                            if(typeFrom==1){
                                requestAddBankCardUrl();
                            }else{
                                requestEditBankCardUrl();
                            }
                        } else {
                            dialog.dismiss();
                            //添加、编辑银行卡
                            ToastUtils.showAnimSuccessToast(statusMessage.getMessage());
                            // RESULT_OK tells the starting screen that a card was saved.
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        //请求返回失败
                        dialog.dismiss();
                        ToastUtils.showAnimErrorToast(statusMessage.getMessage());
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves the region unchanged. The three extras
        // replace the fields the save requests send.
        if (resultCode == RESULT_OK && requestCode == 4008) {
            nameP = data.getStringExtra("ProvinceName");
            nameC = data.getStringExtra("CityName");
            nameA = data.getStringExtra("AreaName");
            tvBank_area.setText(nameP + nameC + nameA);
        }
    }
}
