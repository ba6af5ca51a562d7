/*
 * About screen that shows a fixed version label and the formatted service phone number, with rows
 * for checking updates and calling support. Taps pass through MlmmApp.isCanClick and then ask for
 * permissions. The granted callback reads permissionsType to choose either the service dialog or
 * the update check. The update check posts request 1015 and compares the reply with the installed
 * version code. It then either opens an update dialog, when isClickUpdate is set, or only
 * refreshes the version label.
 */
package com.norridor.soldierhousekeep.mineManager.controller;

import android.Manifest;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hailong.appupdate.widget.UpdateDialog;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.AppUtils;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;
import com.norridor.soldierhousekeep.mainManager.model.UpdateCodeModel;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ivAbout_version)
    private ImageView ivAbout_version;
    @ViewInject(R.id.llAbout_version)
    private LinearLayout llAbout_version;
    @ViewInject(R.id.tvAbout_code)
    private TextView tvAbout_code;
    @ViewInject(R.id.tvAbout_version)
    private TextView tvAbout_version;

    @ViewInject(R.id.tvAbout_email)
    private TextView tvAbout_email;
    @ViewInject(R.id.tvAbout_service_line)
    private TextView tvAbout_service_line;

    /**
     * Set when the user taps the version row and cleared once the update dialog opens, so a later
     * reply only refreshes the label.
     */
    private boolean isClickUpdate = false;
    private DialogPhoneService serviceDialog;
    private UpdateDialog updateDialog;
    //申请权限
    private String[] permissionsPhone = {Manifest.permission.CALL_PHONE};//拨打电话
    private String[] permissionsUpgrade = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Records which action asked for permissions, so granted() knows what to continue with; it
     * starts as upgrade.
     */
    private String permissionsType = "upgrade";


    @Override
    public void initView(String headerTitle) {
        // Passes a fixed title up to the base class in place of the argument.
        super.initView("关于我们");
        getInformation();
        initViewListener();
    }

    private void getInformation() {
        tvAbout_code.setText("版本号 V 11.0.0.3");
        //电话格式化
        if (MlmmApp.servicePhoneNo.length() == 11) {
            tvAbout_service_line.setText(MlmmApp.servicePhoneNo.substring(0, 3) + " "
                    + MlmmApp.servicePhoneNo.substring(3, 7) + " " + MlmmApp.servicePhoneNo.substring(7, 11));
        } else {
            tvAbout_service_line.setText(MlmmApp.servicePhoneNo);
        }
    }

    private void initViewListener() {
        View[] viewAry = {llAbout_version, tvAbout_service_line, tvAbout_email};
        for (View childView : viewAry) {
            childView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap goes through this shared gate first; when it returns false, the tap is
        // ignored.
        if (MlmmApp.isCanClick()) {
            switch (v.getId()) {
                case R.id.llAbout_version: {
                    //版本更新
                    if (!tvAbout_version.getText().toString().equals("已是最新版本")) {
                        isClickUpdate = true;
                        permissionsType = "upgrade";
                        requestPermissions(mContext, permissionsUpgrade);
                    }
                    break;
                }
                case R.id.tvAbout_service_line: {
                    //拨打在线客服
                    permissionsType = "phone";
                    // Before API 23 (Android M), permissions are not requested at run time here,
                    // so the dialog opens directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(mContext, permissionsPhone);
                    } else {
                        showServiceDialog();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void granted() {
        // Continues whichever action last set permissionsType; any other value does nothing.
        if (permissionsType.equals("phone")) {
            showServiceDialog();
        } else if (permissionsType.equals("upgrade")) {
            getUpdateCode();
        }
    }

    @Override
    public void denied() {
        ToastUtils.showAnimToast("获取权限失败，部分功能无法正常使用");
    }

    private void showServiceDialog() {
        // Created on first use and then reused for later taps.
        if (serviceDialog == null) {
            serviceDialog = new DialogPhoneService(this);
        }
        serviceDialog.showDialogView();
    }

    private void loadUpgradeInfo() {
        // Reads upgrade info from Bugly Beta; null means no upgrade is known, and the label is set
        // to the latest-version text.
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        if (upgradeInfo == null) {
            tvAbout_version.setText("已是最新版本");
            return;
        }
        StringBuilder info = new StringBuilder();
        info.append("id: ").append(upgradeInfo.id).append("\n");
        info.append("标题: ").append(upgradeInfo.title).append("\n");
        info.append("升级说明: ").append(upgradeInfo.newFeature).append("\n");
        info.append("versionCode: ").append(upgradeInfo.versionCode).append("\n");
        info.append("versionName: ").append(upgradeInfo.versionName).append("\n");
        info.append("发布时间: ").append(upgradeInfo.publishTime).append("\n");
        info.append("安装包Md5: ").append(upgradeInfo.apkMd5).append("\n");
        info.append("安装包下载地址: ").append(upgradeInfo.apkUrl).append("\n");
        info.append("安装包大小: ").append(upgradeInfo.fileSize).append("\n");
        info.append("弹窗间隔（ms）: ").append(upgradeInfo.popInterval).append("\n");
        info.append("弹窗次数: ").append(upgradeInfo.popTimes).append("\n");
        info.append("发布类型（0:测试 1:正式）: ").append(upgradeInfo.publishType).append("\n");
        info.append("弹窗类型（1:建议 2:强制 3:手工）: ").append(upgradeInfo.upgradeType).append("\n");
        info.append("图片地址：").append(upgradeInfo.imageUrl);
        // Of everything collected above, only the app name and the version name reach the screen.
        String versionApkName = AppUtils.getAppName(mContext) + " V " + upgradeInfo.versionName;
        tvAbout_version.setText(versionApkName);
    }

    /***************************************************************************************************/
    /**********************************   检查升级方法请求和回调   **********************************/
    /***************************************************************************************************/

    public void getUpdateCode() {
        // The loading dialog opened here is closed in onFailure or at the start of parsing the
        // reply.
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        // Request code 1015 ties this call to the matching branches in doInBackground and
        // onSuccess.
        request(1015, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 1015) {
            // Posts requestMap, built in getUpdateCode, to the update URL, so getUpdateCode must
            // run before this.
            this.action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.updateAndroidVersionCodeUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 1015) {
            getUpdateCodeInfoBeanData(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Dismisses the loading dialog and shows the same network error for any request code.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    private void getUpdateCodeInfoBeanData(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                UpdateCodeModel updateCodeModel = JsonMananger.jsonToBean(result, UpdateCodeModel.class);
                if (updateCodeModel != null) {
                    // Status 1 with at least one entry counts as success, and only the first entry
                    // is used. Any other status shows the server's message.
                    if (updateCodeModel.getStatus() == 1 && updateCodeModel.getData().size() > 0) {
                        UpdateCodeModel.DataBean data = updateCodeModel.getData().get(0);
                        // An empty version string leaves the screen unchanged and shows no
                        // message.
                        if (!TextUtils.isEmpty(data.getApkversionInt())) {
                            int versionCode = AppUtils.getVersionCode(mContext);
                            // Compares whole numbers: a server value of 12 against an installed 11
                            // means an update exists. An equal or lower value counts as the latest
                            // version and hides the indicator image.
                            if (Integer.parseInt(data.getApkversionInt()) > versionCode) {
                                if (isClickUpdate) {
                                    isClickUpdate = false;
                                    updateByApkUrl(data);
                                } else {
                                    tvAbout_version.setText(AppUtils.getAppName(mContext) + " " + data.getApkversionShow());
                                    ivAbout_version.setVisibility(View.VISIBLE);
                                }
                            } else {
                                tvAbout_version.setText("已是最新版本");
                                ivAbout_version.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        ToastUtils.showAnimErrorToast(updateCodeModel.getMessage());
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

    private void updateByApkUrl(UpdateCodeModel.DataBean data) {
        updateDialog = UpdateDialog.newInstance(this);
        // The remark lines become the dialog's content. The download address is made by joining
        // the two path parts with no separator, and the model's upgrade flag decides whether the
        // update is forced.
        updateDialog.setUpdateContent(data.getRemark().toArray(new String[data.getRemark().size()]))
                .setUpdateForce(data.isUpgradeType())
                .setNewVernName(data.getApkversionShow())
                .setApkUrl(data.getUrla() + data.getApkPath())
                .show(getFragmentManager(), "update");
        updateDialog.setOnItemClickListener(new UpdateDialog.onItemClickListener() {
            @Override
            public void onClickDismiss() {
                // Dismissing the update dialog also closes this screen.
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
