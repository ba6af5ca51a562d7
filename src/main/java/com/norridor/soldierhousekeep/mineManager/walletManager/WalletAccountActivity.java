/*
 * Offers two entries for withdrawal accounts: the bank row opens BankListActivity, and the other
 * row opens AddZhfbActivity directly to add an account. Both rows share one click handler, and a
 * tap does nothing unless MlmmApp.isCanClick() returns true.
 */
package com.norridor.soldierhousekeep.mineManager.walletManager;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;
import com.norridor.soldierhousekeep.mineManager.controller.AddZhfbActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_wallet_account)
public class WalletAccountActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llWallet_bank)
    private LinearLayout llWallet_bank;//选择银行卡
    @ViewInject(R.id.llWallet_zhfb)
    private LinearLayout llWallet_zhfb;

    @Override
    public void initView(String titleString) {
        super.initView("提现账户");

        initViewListener();
    }

    private void initViewListener() {
        View[] view = new View[]{llWallet_zhfb, llWallet_bank};
        for (View v : view) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (MlmmApp.isCanClick()) {
            switch (v.getId()) {
                case R.id.llWallet_bank:
                    // No TypeFrom extra is sent, so BankListActivity reads 0, and its item taps
                    // open the detail dialog instead of returning a picked account.
                    startActivity(new Intent(mContext, BankListActivity.class));
                    break;
                case R.id.llWallet_zhfb:
                    // TypeFrom 1 is AddZhfbActivity's add path (2 edits an account).
                    startActivity(new Intent(mContext, AddZhfbActivity.class).putExtra("TypeFrom", 1));
                    break;
            }
        }
    }
}
