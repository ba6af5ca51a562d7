/*
 * Settings screen that shows the user's masked login phone, the value of MlmmApp.servicePhoneNo
 * and the current cache size, and routes taps on its rows to other screens or actions. initView
 * fills the rows through getInformation and then makes this activity the click listener of each
 * row through initViewListener, so one switch in onClick handles them all. Clearing the cache
 * recalculates the shown size, and exit logs out and closes both this screen and MainActivity.
 * Returning from BindPhoneActivity with RESULT_OK re-reads the login name to refresh the masked
 * number.
 */
package com.norridor.soldierhousekeep.mineManager.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.huibase.BaseViewManager.AppManager;
import com.norridor.huibase.Utils.CleanDataUtils;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.homeManager.controller.WebContentActivity;
import com.norridor.soldierhousekeep.loginManager.controller.LoginActivity;
import com.norridor.soldierhousekeep.mainManager.controller.MainActivity;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;
import com.norridor.soldierhousekeep.mineManager.welfareManager.MyCouponActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llSet_coupon)
    private LinearLayout llSet_coupon;
    @ViewInject(R.id.llSet_agreement_shop)
    private LinearLayout llSet_agreement_shop;
    @ViewInject(R.id.llSet_agreement_user)
    private LinearLayout llSet_agreement_user;
    @ViewInject(R.id.llSet_pwd)
    private LinearLayout llSet_pwd;

    @ViewInject(R.id.llSet_phone)
    private LinearLayout llSet_phone;
    @ViewInject(R.id.tvSet_phone)
    private TextView tvSet_phone;

    @ViewInject(R.id.llSet_about)
    private LinearLayout llSet_about;
    @ViewInject(R.id.llSet_version)
    private LinearLayout llSet_version;
    @ViewInject(R.id.tvSet_version)
    private TextView tvSet_version;

    @ViewInject(R.id.llSet_clear)
    private LinearLayout llSet_clear;
    @ViewInject(R.id.tvSet_clear)
    private TextView tvSet_clear;

    @ViewInject(R.id.tvSet_exit)
    private TextView tvSet_exit;


    /**
     * Ignores its argument and always passes the fixed settings title to the base class, then
     * fills the rows before wiring their clicks.
     */
    @Override
    public void initView(String Tittle) {
        super.initView("设置");

        getInformation();
        initViewListener();
    }

    /**
     * The masked phone keeps characters 0 to 2 and 9 to 10 of the login name, so the name needs at
     * least 11 characters; for example 13812345678 becomes 138******78. When the login name is
     * empty, the phone row keeps its layout text.
     */
    private void getInformation() {
        if (!TextUtils.isEmpty(commonPreferences.getUserLoginName())) {
            String userLoginName = commonPreferences.getUserLoginName();
            tvSet_phone.setText(userLoginName.substring(0, 3) + "******" + userLoginName.substring(9, 11));
        }

        // The version row shows MlmmApp.servicePhoneNo; a tap on this same row opens the service
        // dialog.
        tvSet_version.setText(MlmmApp.servicePhoneNo);

        // A failure while measuring the cache is only printed, so the clear row keeps its layout
        // text.
        try {
            String totalCacheSize = CleanDataUtils.getTotalCacheSize(MlmmApp.getInstance());
            tvSet_clear.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViewListener() {
        // Each of these nine views sends its taps to onClick, so a row added here also needs a
        // matching case there.
        View[] listenerView = {llSet_coupon, llSet_agreement_shop, llSet_agreement_user, llSet_pwd, llSet_phone, llSet_about, llSet_version, llSet_clear, tvSet_exit};
        for (View view : listenerView) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Every tap is dropped while MlmmApp.isCanClick() returns false, before the row is even
        // identified.
        if (!MlmmApp.isCanClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.llSet_coupon:
                startActivity(new Intent(mContext, MyCouponActivity.class));
                break;
            case R.id.llSet_agreement_shop:
                break;
            case R.id.llSet_agreement_user:
                Intent intent = new Intent(mContext, WebContentActivity.class);
                intent.putExtra("Tittle", "隐私协议");
                startActivity(intent);
                break;
            case R.id.llSet_pwd:
                startActivity(new Intent(mContext, PwdEditActivity.class));
                break;

            case R.id.llSet_phone:
                // Started for a result so that onActivityResult can refresh the masked phone once
                // binding returns RESULT_OK.
                startActivityForResult(new Intent(mContext, BindPhoneActivity.class), CommonCode.REQUESTCODE_Phone);
                break;

            case R.id.llSet_about:
                startActivity(new Intent(mContext, AboutUsActivity.class));
                break;

            case R.id.llSet_version:
                showServiceDialog();
                break;
            case R.id.llSet_clear:
                // The size is read again after clearing, so the row shows what remains rather than
                // the old total.
                CleanDataUtils.clearAllCache(mContext);
                String dataSize = CleanDataUtils.getTotalCacheSize(mContext);
                tvSet_clear.setText(dataSize);
                break;

            case R.id.tvSet_exit:
                // Login data is cleared before the login screen starts. This activity and then
                // MainActivity are finished, so Back does not lead to the logged-in screens.
                commonPreferences.userLogoutApp();
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();
                AppManager.getAppManager().finishActivity(MainActivity.class);
                break;
        }
    }

    /**
     * Created on first use by showServiceDialog and reused for later taps.
     */
    private DialogPhoneService serviceDialog;

    private void showServiceDialog() {
        if (serviceDialog == null) {
            serviceDialog = new DialogPhoneService(mActivity);
        }
        serviceDialog.showDialogView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only BindPhoneActivity is started for a result here, so the check uses resultCode alone.
        // The name is re-masked with the same 11-character rule as getInformation.
        if (resultCode == Activity.RESULT_OK) {
            String userLoginName = commonPreferences.getUserLoginName();
            tvSet_phone.setText(userLoginName.substring(0, 3) + "******" + userLoginName.substring(9, 11));
        }
    }
}
