/*
 * Builds the home screen as a five-tab FragmentTabHost whose titles, icons and fragment classes
 * come from MainTabBarController, and registers a message handler with the application singleton.
 * On each resume, while MlmmApp.isUpdateApp is set, it requests the latest version info and either
 * shows a blocking notice or opens UpdateAppActivity. It also runs phone and location permission
 * requests for ProductShopFragment. getPermissions must come first, because it stores the fragment
 * and the request type that the granted, denied and GPS callbacks read later. A location fix, or
 * the fixed default area on failure, is saved to commonPreferences before the fragment is told to
 * reload.
 */
package com.norridor.soldierhousekeep.mainManager.controller;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import com.amap.api.location.AMapLocation;
import com.example.amapservice.LocationUtils;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.AppUtils;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.Service.ServiceUtil;
import com.norridor.soldierhousekeep.mainManager.fragment.ProductShopFragment;
import com.norridor.soldierhousekeep.mainManager.model.UpdateCodeModel;
import com.norridor.soldierhousekeep.mineManager.controller.DialogPhoneService;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;

/**
 * 描述：首页
 */

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    /**
     * Set up once in initLayout; each tab swaps its fragment into R.id.contentLayout.
     */
    private FragmentTabHost mFragmentTabHost;
    private long startTime = 0;
    private DialogPhoneService serviceDialog;

    /**
     * Replaced in initView by the stored user type, though the shown MainTabBarController methods
     * return the same arrays for any roleId.
     */
    private String roleId = "1";

    private OrderReceiveHandler myOrderHandler = null;

    /**
     * The no-argument Handler binds to the calling thread's looper, which is the UI thread here
     * because initView calls this method.
     */
    public void appHandlerSet() {
        myOrderHandler = new OrderReceiveHandler();
        MlmmApp.getInstance().setOrderHandler(myOrderHandler);
    }

    /**
     * Only message code 290 is matched, and its obj is cast to String; every other code falls
     * through with no effect.
     */
    public class OrderReceiveHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 290:
                    String msgType = (String) msg.obj;
                    break;
            }
        }
    }

    @Override
    public void initView(String loadingTitle) {
        // The incoming title is discarded and an empty one is always passed up.
        super.initView("");

        // This must run before initLayout, since every tab array is requested with roleId.
        roleId = commonPreferences.getUserType();
        initLayout();
        appHandlerSet();
    }

    /**
     * tabHost和drawable设置
     */
    private void initLayout() {
        mFragmentTabHost = findViewById(R.id.tabhost);
        // setup must come before any addTab, or the host has no fragment manager or container for
        // the tab content.
        mFragmentTabHost.setup(this, getSupportFragmentManager(), R.id.contentLayout);
        mFragmentTabHost.getTabWidget().setDividerDrawable(null);

        String[] itemTitle = MainTabBarController.getTabText(roleId);
        for (int i = 0; i < itemTitle.length; i++) {
            // Each title doubles as the tab's tag, so titles must be unique. Index i picks the
            // title here, the icon in getTabView and the fragment class below, so all three arrays
            // must keep the same order.
            TabHost.TabSpec tabSpec = mFragmentTabHost.newTabSpec(itemTitle[i]).setIndicator(getTabView(i));
            mFragmentTabHost.addTab(tabSpec, MainTabBarController.getFragments(roleId)[i], null);
            // The host's single tag is overwritten on each pass, so it ends as the last index (4
            // for five tabs).
            mFragmentTabHost.setTag(i);
        }
    }

    private View getTabView(int index) {
        // It is inflated with no parent, so the indicator takes its layout params from the tab
        // widget when it is added.
        View view = LayoutInflater.from(this).inflate(R.layout.tabitem_havetext, null);
        TextView textView = view.findViewById(R.id.itemTextView);
        ImageView imageView = view.findViewById(R.id.itemImgView);

        textView.setText(MainTabBarController.getTabText(roleId)[index]);
        imageView.setImageDrawable(getResources().getDrawable(MainTabBarController.getTabImg(roleId)[index]));
        return view;
    }

    /*************************************************
     * ********************************************
     *
     * 判断软件更新
     */

    public void getUpdateCode() {
        // The body is type=1 wrapped into JSON under the key "data". It is stored in the
        // requestMap field because doInBackground reads that field when the request runs.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(CommonCode.REQUEST_UPDATE_CODE, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult asyncResult) throws HttpException {
        switch (what) {
            case CommonCode.REQUEST_UPDATE_CODE:
                // This runs off the UI thread for REQUEST_UPDATE_CODE. The response is returned
                // through asyncResult, which is delivered to onSuccess with the same code.
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.updateAndroidVersionCodeUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int what, Object resultObject) {
        switch (what) {
            case CommonCode.REQUEST_UPDATE_CODE:
                getUpdateCodeInfoBeanData(resultObject.toString());
                break;
        }
    }

    @Override
    public void onFailure(int type, int status, Object errorObject) {
    }

    /**
     * A parsed reply is acted on only if the text is non-empty, status is 1, the data list is
     * non-empty and its first entry (the only one read) has a display name. For example, an
     * apkversionInt of "12" against an installed version code of 10 opens the updater, while "10"
     * or lower does nothing.
     */
    private void getUpdateCodeInfoBeanData(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                UpdateCodeModel updateCodeModel = JsonMananger.jsonToBean(data, UpdateCodeModel.class);
                if (updateCodeModel != null && updateCodeModel.getStatus() == 1) {
                    if (updateCodeModel.getData().size() > 0) {
                        UpdateCodeModel.DataBean updateBean = updateCodeModel.getData().get(0);
                        if (!TextUtils.isEmpty(updateBean.getApkversionShow())) {
                            // This fixed display name bypasses the version comparison and shows
                            // the remarks in a blocking notice instead.
                            if (updateBean.getApkversionShow().equals("系统升级")) {
                                showSystemDialog(updateBean);
                            } else {
                                if (!TextUtils.isEmpty(updateBean.getApkversionInt())) {
                                    int nowVersion = AppUtils.getVersionCode(mContext);
                                    int thisVersion = Integer.parseInt(updateBean.getApkversionInt());
                                    if (thisVersion > nowVersion) {
                                        // Set before launching, so a non-forced update clears the
                                        // flag and later resumes stop re-checking. A forced one
                                        // keeps it true, so every return to this screen asks
                                        // again.
                                        MlmmApp.isUpdateApp = updateBean.isUpgradeType();

                                        Intent intent = new Intent(this, UpdateAppActivity.class);
                                        // The key "UpdateBean" must match the key
                                        // UpdateAppActivity reads the bean back with.
                                        intent.putExtra("UpdateBean", updateBean);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (HttpException ignored) {
        }
    }

    private void showSystemDialog(UpdateCodeModel.DataBean updateBean) {
        String contentStr = TextUtils.join(", ", updateBean.getRemark());

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View inflate = inflater.inflate(R.layout.layout_dialog_one, null);
        Dialog dialogShow = new Dialog(mContext, R.style.MyDialog);
        dialogShow.setContentView(inflate);
        // The view has layout params only after setContentView attaches it to the dialog, so this
        // step must follow that call. The width is then stretched to the full screen width.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) inflate.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        params.width = dm.widthPixels;
        inflate.setLayoutParams(params);
        dialogShow.setCanceledOnTouchOutside(false);
        dialogShow.getWindow().setGravity(Gravity.CENTER);

        TextView title = inflate.findViewById(R.id.tvDialogO_title);
        title.setText(updateBean.getApkversionShow());
        TextView message = inflate.findViewById(R.id.tvDialogO_message);
        message.setText(contentStr);

        LinearLayout button = inflate.findViewById(R.id.llDialogO_button);
        // With the button row hidden and both cancel paths disabled below, the notice offers the
        // user no way to close it.
        button.setVisibility(View.GONE);

        dialogShow.setCancelable(false);
        dialogShow.show();
    }

    /*************************************************
     * ********************************************
     *
     * 调取手机定位
     */

    private ProductShopFragment homeFragment;
    private String[] permissionsPhone = {Manifest.permission.CALL_PHONE};
    /**
     * Remembers the pending request type, so that granted() can branch the same way getPermissions
     * did.
     */
    private String permissionsType = "location";

    /**
     * Only an exact "phone" asks for the call permission. Any type containing "location", such as
     * "locationHome", goes to initGPS. Below API 23 there are no runtime permissions, so the
     * service dialog opens directly.
     */
    public void getPermissions(ProductShopFragment fragment, String type) {
        homeFragment = fragment;
        permissionsType = type;
        if (type.equals("phone")) {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(mContext, permissionsPhone);
            } else {
                showServiceDialog();
            }
        } else if (type.contains("location")) {
            initGPS();
        }
    }

    @Override
    public void granted() {
        if (permissionsType.equals("phone")) {
            showServiceDialog();
        } else if (permissionsType.contains("location")) {
            getLocationCity();
        }
    }

    @Override
    public void denied() {
        // Without a registered fragment nothing happens. Otherwise the saved point is cleared, the
        // fixed default province, city and district are stored, and the fragment reloads.
        if (homeFragment != null) {
            commonPreferences.clearMapLocationPoint();
            commonPreferences.saveMapLocationNames("山东省", "青岛市", "李沧区");
            homeFragment.onLoadDataWithArea();
        }
    }

    private void showServiceDialog() {
        // Created once on first use and reused for later calls.
        if (serviceDialog == null) {
            serviceDialog = new DialogPhoneService(mActivity);
        }
        serviceDialog.showDialogView();
    }

    @Override
    public void getGPSCancel() {
        // A cancelled GPS prompt gets the same default-area fallback as a failed fix.
        getLocationFailed();
    }

    private void getLocationCity() {
        // Only "locationHome" shows the progress dialog; other location types fetch without it.
        if (permissionsType.equals("locationHome")) {
            dialog.setTitleText("正在获取位置信息..");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }

        new LocationUtils();
        LocationUtils.start(mContext, new LocationUtils.onLocationListener() {
            @Override
            public void getData(AMapLocation mapLocation) {
                // The dialog is dismissed only if it is showing, since it is shown only for
                // "locationHome".
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The coordinates and AOI name are overwritten on every fix.
                commonPreferences.saveMapLocationPoint(mapLocation.getLongitude(), mapLocation.getLatitude(), mapLocation.getAoiName());

                // Names are written only when the stored city or district is empty, so any names
                // already saved stay in place across later fixes.
                if (commonPreferences.getMapCityName().equals("") || commonPreferences.getMapAreaName().equals("")) {
                    commonPreferences.saveMapLocationNames(mapLocation.getProvince(), mapLocation.getCity(), mapLocation.getDistrict());
                }
                if (homeFragment != null) {
                    homeFragment.onLoadDataWithArea();
                }
            }

            @Override
            public void getFailed() {
                dialog.dismiss();
                getLocationFailed();
            }
        });
    }

    /**
     * The failure fallback is skipped entirely when getPermissions never registered a fragment.
     */
    private void getLocationFailed() {
        if (homeFragment != null) {
            commonPreferences.clearMapLocationPoint();
            commonPreferences.saveMapLocationNames("山东省", "青岛市", "李沧区");
            homeFragment.onLoadDataWithArea();
        }
    }

    public void startLoginService() {
        ServiceUtil.startLoginService(this);
    }

    public void cancelLoginService() {
        ServiceUtil.cancelLoginService(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag starts the check and is changed in getUpdateCodeInfoBeanData, so a non-forced
        // update stops it from repeating here.
        if (MlmmApp.isUpdateApp) {
            getUpdateCode();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 1 restart initGPS; all other results go only to the
        // superclass.
        if (requestCode == 1) {
            initGPS();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with startLoginService, stopping that service when the activity is destroyed.
        cancelLoginService();
    }
}
