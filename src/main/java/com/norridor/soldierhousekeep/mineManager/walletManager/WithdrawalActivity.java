/*
 * Lets the user request a withdrawal to a bank card from either a personal wallet (typeFrom 1) or
 * a shop wallet (typeFrom 2). initView reads the mode and available total from the intent and
 * fires two requests: the first bank card (1025) and the withdrawal settings (1064). onSuccess
 * routes each reply by its request code. The settings reply sets minMoney, the rule texts and the
 * input hint, while a text watcher keeps the typed amount to two decimals and tracks whether it
 * exceeds totalMoney. Submit sends the amount and bankId under code 1065 or 1069 depending on the
 * mode, and a success finishes with RESULT_OK.
 */
package com.norridor.soldierhousekeep.mineManager.walletManager;

import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.SelfOneButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.CommonUtils;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;
import com.norridor.soldierhousekeep.mineManager.model.BankListModel;
import com.norridor.soldierhousekeep.mineManager.model.WithdrawalSettingModel;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能：申请提现
 */

@ContentView(R.layout.activity_withdrawal)
public class WithdrawalActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llWithdrawal_main)
    private LinearLayout llWithdrawal_main;
    @ViewInject(R.id.llWithdrawal_bank)
    private LinearLayout llWithdrawal_bank;
    @ViewInject(R.id.tvWithdrawal_bank)
    private TextView tvWithdrawal_bank;
    @ViewInject(R.id.ivWithdrawal_name)
    private ImageView ivWithdrawal_name;
    @ViewInject(R.id.tvWithdrawal_number)
    private TextView tvWithdrawal_number;
    @ViewInject(R.id.tvWithdrawal_total)
    private TextView tvWithdrawal_total;
    @ViewInject(R.id.etWithdrawal_money)
    private EditText etWithdrawal_money;
    @ViewInject(R.id.tvWithdrawal_transfinite)
    private TextView tvWithdrawal_transfinite;
    @ViewInject(R.id.ivWithdrawal_clear)
    private ImageView ivWithdrawal_clear;
    @ViewInject(R.id.tvWithdrawal_all)
    private TextView tvWithdrawal_all;
    @ViewInject(R.id.tvWithdrawal_remain)
    private TextView tvWithdrawal_remain;
    @ViewInject(R.id.tvWithdrawal_text1)
    private TextView tvWithdrawal_text1;
    @ViewInject(R.id.tvWithdrawal_text2)
    private TextView tvWithdrawal_text2;
    @ViewInject(R.id.tvWithdrawal_text3)
    private TextView tvWithdrawal_text3;
    @ViewInject(R.id.tvWithdrawal_text4)
    private TextView tvWithdrawal_text4;
    @ViewInject(R.id.tvWithdrawal_submit)
    private TextView tvWithdrawal_submit;

    /**
     * The whole-number part of the "TotalMoney" extra, for example "123.45" becomes 123.
     */
    private int totalMoney = 0;
    /**
     * Truncated from the settings reply; it stays 0 until that reply arrives, so before then the
     * minimum check accepts any non-negative amount.
     */
    private int minMoney = 0; //提现-最低金额限制
    /**
     * totalMoney rounded down to a multiple of 10; it is used only in the input hint.
     */
    private int ketiMoney = 0; //提现-最高限制
    /**
     * Set by afterTextChanged and read on submit; true while the typed amount's integer part is
     * above totalMoney.
     */
    private boolean isTransfinite = false;
    /**
     * Sent as BankID; it stays "" unless a card with more than four characters has been shown.
     */
    private String bankId = "";
    private String etMoney = "";
    private int typeFrom = 1; // 1查看的我的钱包，2查看的店铺钱包

    /**
     * Created on first use and reused for later messages.
     */
    private SelfOneButtonDialog resultDialog;
    Intent intent = null;

    @Override
    public void initView(String title) {
        super.initView("提现");

        // If the extra is missing, typeFrom is 0, so the typeFrom branches below add no ids and
        // send no withdrawal request.
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        tvWithdrawal_total.setText(getIntent().getStringExtra("TotalMoney"));
        // The cast truncates the decimal amount, for example "99.9" becomes 99, and every later
        // limit check uses this integer.
        totalMoney = (int) Double.parseDouble(getIntent().getStringExtra("TotalMoney"));

        initViewListener();

        // Data is loaded once here; onResume does not reload it.
        onLoadDataRefresh();
    }

    private void initViewListener() {
        // Only the personal wallet shows the top-right link to the withdrawal records.
        if (typeFrom == 1) {
            tv_top_right.setText("提现记录");
            tv_top_right.setVisibility(View.VISIBLE);
        }

        tv_top_right.setOnClickListener(this);
        llWithdrawal_bank.setOnClickListener(this);
        ivWithdrawal_clear.setOnClickListener(this);
        tvWithdrawal_all.setOnClickListener(this);
        tvWithdrawal_submit.setOnClickListener(this);
        etWithdrawal_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Cuts the text to two decimals, for example "12.345" has the dot at index 2
                    // and 6-1-2=3 places, so it is cut to index 5, giving "12.34". setText re-runs
                    // this watcher on the shortened text.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        etWithdrawal_money.setText(s);
                        etWithdrawal_money.setSelection(s.length());
                    }
                }
                // substring(0) is the whole string, so a lone "." becomes "0." with the cursor at
                // position 2, after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    etWithdrawal_money.setText(s);
                    etWithdrawal_money.setSelection(2);
                }

                // A leading zero followed by a digit collapses to "0", for example "05" becomes
                // "0", while "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        etWithdrawal_money.setText(s.subSequence(0, 1));
                        etWithdrawal_money.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads from the field rather than s, because onTextChanged may already have
                // replaced the text.
                String withdrawalMoney = etWithdrawal_money.getText().toString();
                if (withdrawalMoney.equals("")) {
                    ivWithdrawal_clear.setVisibility(View.INVISIBLE);
                    tvWithdrawal_transfinite.setVisibility(View.GONE);
                } else {
                    ivWithdrawal_clear.setVisibility(View.VISIBLE);

                    // Only integer parts are compared, so with totalMoney 100 an input of "100.99"
                    // truncates to 100 and is not over the limit.
                    if ((int) Double.parseDouble(withdrawalMoney) > totalMoney) {
                        isTransfinite = true;
                        tvWithdrawal_transfinite.setVisibility(View.VISIBLE);
                    } else {
                        isTransfinite = false;
                        tvWithdrawal_transfinite.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (MlmmApp.isCanClick()) {
            switch (v.getId()) {
                case R.id.tv_top_right:
                    intent = new Intent(mContext, WithdrawalRecordActivity.class);
                    intent.putExtra("TypeFrom", 1);
                    startActivity(intent);
                    break;
                case R.id.llWithdrawal_bank:
                    Intent intent = new Intent(mContext, BankListActivity.class);
                    intent.putExtra("TypeFrom", 2);
                    startActivityForResult(intent, 4023);
                    break;
                case R.id.ivWithdrawal_clear:
                    etWithdrawal_money.setText("");
                    break;
                case R.id.tvWithdrawal_all:
                    // Fills the whole-number total rather than ketiMoney, for example 125, which
                    // the multiple-of-10 check will then reject.
                    etWithdrawal_money.setText(totalMoney + "");
                    break;
                case R.id.tvWithdrawal_submit:
                    // The checks run in this order: empty input, below the minimum, over the
                    // limit, then multiple of 10. Only the first failing check is reported.
                    etMoney = etWithdrawal_money.getText().toString();
                    if (TextUtils.isEmpty(etMoney)) {
                        ToastUtils.showAnimToast("请输入提现金额");
                    } else if (Double.parseDouble(etMoney) < minMoney) {
                        // Status 2 makes the dialog's button close only the dialog and leave the
                        // screen open.
                        showResultDialog(2, "最低提现金额为" + minMoney + "元");
                    } else if (isTransfinite) {
                        ToastUtils.showAnimToast("转出金额超限");
                    } else if (!isBeiShu10(etMoney)) {
                        ToastUtils.showAnimToast("提现金额只能为10的倍数");
                    } else {
                        requestWithdrawalDataApi(etMoney);
                    }
                    break;
            }
        }
    }

    /**
     * True only for strings of two or more characters ending in '0' whose value is a multiple of
     * 10, e.g. "120" and "120.0" pass, "125", "125.0", "120.50" and "0" do not.
     */
    private boolean isBeiShu10(String num) {
        int length = num.length();
        String substring = "";
        if (length > 1) {
            substring = num.substring(length - 1);
            if (substring.equals("0") && Double.parseDouble(num) % 10 == 0) {
                return true;
            }
        }
        return false;
    }

    private void setEditTextHitTextSize() {
        // The last digit is replaced by 0, for example 127 becomes "120" and then 120. Any total
        // below 10 gives 0.
        if (totalMoney < 10) {
            ketiMoney = 0;
        } else {
            StringBuilder builder = new StringBuilder(String.valueOf(totalMoney));
            builder.replace(builder.length() - 1, builder.length(), "0");
            ketiMoney = Integer.parseInt(builder.toString());
        }

        SpannableString hintSize = new SpannableString("本次最多可提现" + ketiMoney + "元");
        // The span sets the hint to 20 dip, independent of the field's own text size.
        hintSize.setSpan(new AbsoluteSizeSpan(20, true), 0, hintSize.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        etWithdrawal_money.setHint(hintSize);
        // Clearing the field runs the watcher, which hides the clear icon and the over-limit
        // notice.
        etWithdrawal_money.setText("");
    }

    //银行卡信息接口
    private void requestBankListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        // The card list is always looked up by the personal user id, whatever typeFrom is.
        map.put("F_UserId", commonPreferences.getUserId());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        request(1025, true);
    }

    //提现参数设置信息

    public void requestWithdrawalSettingDataApi() {
        HashMap<String, String> map = new HashMap<>();
        // Only one of the two ids is filled, and the other is sent as an empty string.
        if (typeFrom == 1) {
            map.put("F_UserId", commonPreferences.getUserId());
            map.put("shopId", "");
        } else if (typeFrom == 2) {
            map.put("F_UserId", "");
            map.put("shopId", commonPreferences.getShopId());
        }

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        request(1064, true);
    }

    //申请提现接口
    public void requestWithdrawalDataApi(String withdrawal) {
        // The dialog is shown here because submit does not go through onLoadDataRefresh.
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        // typeFrom chooses both the id key (F_UserId or F_ShopId) and, below, the request code
        // 1065 or 1069. doInBackground maps these codes to separate URLs.
        if (typeFrom == 1) {
            map.put("F_UserId", commonPreferences.getUserId());
        } else if (typeFrom == 2) {
            map.put("F_ShopId", commonPreferences.getShopId());
        }
        map.put("Amount", withdrawal);
        map.put("BankID", bankId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        if (typeFrom == 1) {
            request(1065, true);
        } else if (typeFrom == 2) {
            request(1069, true);
        }
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        switch (requestCode) {
            case 1025:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.getBankCardsListUrl);
                break;
            case 1064:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestWithdrawalSettingUrl);
                break;
            case 1065:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestAddWithdrawalUrl);
                break;
            case 1069:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestShopAddWithdrawalUrl);
                break;

        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1025:
                getBankListInfo(result.toString());
                break;
            case 1064:
                getWithdrawalSettingInfoDataToBean(result.toString());
                break;
            case 1065:
                getWithdrawalInfoDataToBean(result.toString());
                break;
            // Personal and shop withdrawals share one reply parser.
            case 1069:
                getWithdrawalInfoDataToBean(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Both load requests share one dialog, so whichever reply arrives first, success or
        // failure, closes it.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getBankListInfo(String resultJson) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultJson)) {
                BankListModel bankListModel = JsonMananger.jsonToBean(resultJson, BankListModel.class);
                if (null != bankListModel) {
                    // Only the first card is used. A failed, empty or unparsable reply leaves the
                    // card area unchanged with no message, and the catch below is empty.
                    if (bankListModel.getStatus() == 1 && bankListModel.getData().size() > 0) {

                        BankListModel.DataBean dataBean = bankListModel.getData().get(0);
                        setBankInformation(dataBean);

                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    private void setBankInformation(BankListModel.DataBean dataBean) {
        // Cards of four or fewer characters are ignored entirely, keeping the previous bankId and
        // display.
        if (dataBean.getBankCard().length() > 4) {
            bankId = dataBean.getID();
            String bankCard = dataBean.getBankCard();
            // An account whose bank name equals this literal shows its number in full; any other
            // card shows only its last four characters, for example "6222001234" becomes "尾号
            // 1234".
            if (dataBean.getBankName().equals("支付宝")) {
                tvWithdrawal_number.setText(bankCard);
            } else {
                String substring = bankCard.substring(bankCard.length() - 4, bankCard.length());
                tvWithdrawal_number.setText("尾号 " + substring);
            }
            int bankIcon = CommonUtils.returnBankNameToIcon(mContext, dataBean.getBankName());
            // A return of 0 is treated as no icon, so the bank name is shown as text instead of an
            // image.
            if (bankIcon == 0) {
                tvWithdrawal_bank.setText(dataBean.getBankName());
                ivWithdrawal_name.setVisibility(View.GONE);
            } else {
                tvWithdrawal_bank.setText("");
                ivWithdrawal_name.setVisibility(View.VISIBLE);
                ivWithdrawal_name.setImageResource(bankIcon);
            }

        }
    }

    private void getWithdrawalSettingInfoDataToBean(String resultJson) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultJson)) {
                WithdrawalSettingModel infoModel = JsonMananger.jsonToBean(resultJson, WithdrawalSettingModel.class);
                if (null != infoModel) {
                    // A status other than 1 shows no message and leaves the main layout hidden.
                    if (infoModel.getStatus() == 1) {
                        llWithdrawal_main.setVisibility(View.VISIBLE);

                        WithdrawalSettingModel.DataBean dataBean = infoModel.getData().get(0);
                        // Truncated like totalMoney, for example "50.5" becomes 50.
                        minMoney = (int) Double.parseDouble(dataBean.getMinMoney());
                        tvWithdrawal_text1.setText(dataBean.getTXWeekdayStr());
                        tvWithdrawal_text2.setText(dataBean.getTXTimeStr());
                        tvWithdrawal_text3.setText(dataBean.getTXSXFStr());
                        tvWithdrawal_text4.setText("金额限制：最低金额为" + minMoney + "元");

                        // Runs after minMoney is set; it fixes the hint from totalMoney and clears
                        // any typed amount.
                        setEditTextHitTextSize();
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

    public void getWithdrawalInfoDataToBean(String resultJson) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultJson)) {
                StatusMessage infoModel = JsonMananger.jsonToBean(resultJson, StatusMessage.class);
                if (null != infoModel) {
                    // This reply type reports success through getState() == 1, not a status field.
                    if (infoModel.getState() == 1) {
                        ToastUtils.showAnimSuccessToast(infoModel.getMessage());
                        // RESULT_OK tells the caller the withdrawal was accepted.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showAnimErrorToast(infoModel.getMessage());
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

    private void showResultDialog(final int status, String message) {
        // The dialog object is kept, but its message and listener are set again on each call
        // because status can differ.
        if (null == resultDialog) {
            resultDialog = new SelfOneButtonDialog(this);
        }
        resultDialog.setMessage(message);
        resultDialog.setCancelable(false);
        resultDialog.setYesOnclickListener("确定", new SelfOneButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                resultDialog.dismiss();
                // Only status 1 closes the screen with RESULT_OK; status 2 just closes the dialog.
                if (status == 1) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        resultDialog.show();
    }

    private void onLoadData() {
        // Both requests are fired back to back; each one rebuilds the shared requestMap before
        // calling request.
        requestBankListDataApi();
        requestWithdrawalSettingDataApi();
    }

    private void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled card choice leaves the current card in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4023) {
                // The picked card arrives as the serializable "BankBean" extra and goes through
                // the same length check as the first card.
                BankListModel.DataBean dataBean = (BankListModel.DataBean) data.getSerializableExtra("BankBean");
                setBankInformation(dataBean);
            }
        }
    }

    @Override
    public void onResume() {
        // Nothing reloads on resume; a card change arrives through onActivityResult instead.
        super.onResume();
    }

}
