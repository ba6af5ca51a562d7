/*
 * Shows the shop wallet's balance and amount and links to the balance, withdrawal record, balance
 * record and bank list screens. Each onResume shows the progress dialog and calls request(1067,
 * true). Request code 1067 is matched in doInBackground, which posts requestMap to the shop
 * balance URL, and in onSuccess, which hands the reply to getShopBalanceInfo. That parser fills
 * the two text views from the first data item and only then makes the main layout visible. The
 * dialog is dismissed either there or in onFailure.
 */
package com.norridor.soldierhousekeep.mineManager.walletManager;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;
import com.norridor.soldierhousekeep.mineManager.model.ShopBalanceModel;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能：我的钱包
 */

@ContentView(R.layout.activity_wallet)
public class WalletActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llWallet_main)
    private LinearLayout llWallet_main;
    @ViewInject(R.id.tvWallet_balance)
    private TextView tvWallet_balance;
    @ViewInject(R.id.tvWallet_money)
    private TextView tvWallet_money;
    @ViewInject(R.id.llWallet_balance)
    private LinearLayout llWallet_balance;
    @ViewInject(R.id.llWallet_money)
    private LinearLayout llWallet_money;
    @ViewInject(R.id.llWallet_record)
    private LinearLayout llWallet_record;
    @ViewInject(R.id.llWallet_account)
    private LinearLayout llWallet_account;

    /**
     * Reused by each click that needs to add extras before starting a screen.
     */
    Intent intent = null;

    @Override
    public void initView(String title) {
        // The title argument is ignored and the fixed title is passed up instead.
        super.initView("我的钱包");

        initViewListener();
    }

    private void initViewListener() {
        llWallet_balance.setOnClickListener(this);
        llWallet_money.setOnClickListener(this);
        llWallet_record.setOnClickListener(this);
        llWallet_account.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are acted on only while MlmmApp.isCanClick() returns true; otherwise the tap is
        // dropped.
        if (MlmmApp.isCanClick()) {
            switch (v.getId()) {
                case R.id.llWallet_balance:
                    intent = new Intent(mContext, BalanceActivity.class);
                    // The balance and withdrawal record screens both get TypeFrom 2; the balance
                    // record and bank list screens get no extra.
                    intent.putExtra("TypeFrom", 2);
                    startActivity(intent);
                    break;
                case R.id.llWallet_money:
                    intent = new Intent(mContext, WithdrawalRecordActivity.class);
                    intent.putExtra("TypeFrom", 2);
                    startActivity(intent);
                    break;
                case R.id.llWallet_record:
                    startActivity(new Intent(mContext, BalanceRecordActivity.class));
                    break;
                case R.id.llWallet_account:
                    startActivity(new Intent(mContext, BankListActivity.class));
                    break;
            }
        }
    }

    public void requestShopBalanceDataApi() {
        HashMap<String, String> map = new HashMap<>();
        // The shop id is wrapped as JSON under "data" in the shared requestMap, which
        // doInBackground reads, so the map must be set before request() is called.
        map.put("shopId", commonPreferences.getShopId());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        request(1067, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        switch (requestCode) {
            case 1067:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestGetShopBalanceUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1067:
                getShopBalanceInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Any failed request closes the dialog opened in onLoadDataRefresh and shows a generic
        // network error.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getShopBalanceInfo(String resultJson) {
        dialog.dismiss();
		try {
			if (!TextUtils.isEmpty(resultJson)) {
				ShopBalanceModel infoModel = JsonMananger.jsonToBean(resultJson, ShopBalanceModel.class);
				if (null != infoModel) {
					// The reply must have status 1 and at least one data item; otherwise the
					// server's message is shown and the main layout stays hidden.
					if (infoModel.getStatus() == 1 && infoModel.getData().size() > 0) {
						ShopBalanceModel.DataBean dataBean = infoModel.getData().get(0);

						tvWallet_balance.setText(dataBean.getBalance());
						tvWallet_money.setText(dataBean.getAmount());

						// The main layout becomes visible only here, once real figures are in
						// place.
						llWallet_main.setVisibility(View.VISIBLE);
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
			// Reached when jsonToBean throws HttpException; a separate message distinguishes this
			// from an empty or unparsable reply.
			ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
		}
    }

    private void onLoadData() {
        requestShopBalanceDataApi();
    }

    private void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The balance reloads every time the screen comes back, so it reflects changes made in the
        // screens opened from here.
        onLoadDataRefresh();
    }

}
