/*
 * Base for the app's fragments. onCreateView inflates the layout named by attachLayoutId, stores
 * the context, the shared AsyncTaskManager, the presenter and the preferences, and builds the wait
 * dialog. onActivityCreated then injects annotated fields and calls initView with the stored root,
 * so subclasses can rely on injected views only from initView on. Runtime permissions go through
 * requestPermissions, which stores a RequestPermissionCallBack that onRequestPermissionsResult
 * later reports to with granted or denied.
 */
package com.norridor.soldierhousekeep.BaseViewManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.norridor.huibase.BaseAction.BaseDataListener;
import com.norridor.huibase.BaseAction.BasePresenter;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.AsyncTaskManager;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.huibase.Utils.DialogToast.SelfOneButtonDialog;
import com.norridor.huibase.Utils.DialogToast.SweetAlertDialog;
import com.norridor.huibase.Utils.ViewInjectUtils;
import com.norridor.soldierhousekeep.R;

import java.util.HashMap;

public abstract class BaseFragment extends Fragment implements BaseDataListener {

    /**
     * The root inflated in onCreateView and returned by getView.
     */
    private View view;
    protected BasePresenter action;
    protected SweetAlertDialog dialog;
    public SelfOneButtonDialog oneDialog;
    protected HashMap<String, String> requestMap;
    protected RequestParamsModel requestParamsModel;
    protected Context mContext;
    protected Activity mActivity;
    protected Bundle mSavedInstanceState;
    public AsyncTaskManager mAsyncTaskManager;
    protected CommonPreferences commonPreferences;

    /**
     * The layout resource that onCreateView inflates.
     */
    public abstract int attachLayoutId();

    /**
     * Called from onActivityCreated after field injection, with the same root that getView
     * returns.
     */
    public abstract void initView(View view);

    /**
     * Empty and not called from this class.
     */
    public void initData() throws NullPointerException {
    }

    /**
     * Returns the stored root rather than the framework's own, so it is null before onCreateView.
     */
    public View getView() {
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(attachLayoutId(), container, false);
        mActivity = getActivity();
        mContext = getActivity();
        mSavedInstanceState = savedInstanceState;
        // A single shared instance, looked up with the fragment's context.
        mAsyncTaskManager = AsyncTaskManager.getInstance(getContext());
        action = new BasePresenter(getActivity());
        commonPreferences = new CommonPreferences(getActivity());

        // Runs after mContext is set, which initDialog needs.
        initDialog();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the root view already exists when fields are injected.
        ViewInjectUtils.fragmentInject(this);
        initView(view);
    }

    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
    }

    public void onSuccess(int requestCode, Object resultObj) {

    }

    public void onFailure(int requestCode, int state, Object resultObj) {

    }

    /**
     * Both request overloads pass this fragment as listener and do nothing before onCreateView
     * sets the manager.
     */
    public void request(String action, int loadingstatus) {
        if (mAsyncTaskManager != null)
            mAsyncTaskManager.request(action, loadingstatus, this);
    }

    public void request(int requestCode, boolean isLoading) {
        if (mAsyncTaskManager != null)
            mAsyncTaskManager.request(requestCode, isLoading, this);
    }

    public void cancelRequest() {
        if (mAsyncTaskManager != null)
            mAsyncTaskManager.cancelRequest();
    }

    /**
     * Unlike the activity version, no back-key listener is set, so the back key does not finish
     * the host.
     */
    public void initDialog(){
        dialog = new SweetAlertDialog(mContext);
        dialog.setTitleText(getResources().getString(R.string.dialog_wait));
    }

    /**
     * Shows the most specific non-empty name, trying area, then city, then province, and otherwise
     * clears the text. For example, an empty area name and a set city name show the city name.
     */
    public void setCityName(TextView tvCityName){
        if (!TextUtils.isEmpty(commonPreferences.getMapAreaName())) {
            tvCityName.setText(commonPreferences.getMapAreaName());
        } else if (!TextUtils.isEmpty(commonPreferences.getMapCityName())) {
            tvCityName.setText(commonPreferences.getMapCityName());
        } else if (!TextUtils.isEmpty(commonPreferences.getMapProvinceName())) {
            tvCityName.setText(commonPreferences.getMapProvinceName());
        } else {
            tvCityName.setText("");
        }
    }

    /**
     * Built with mContext, so it needs onCreateView to have run. Confirm leads to
     * setConfirmByOneDialog and a cancel leads to setCancelByOneDialog.
     */
    public void showOneDialog(String message){
        if(oneDialog==null)
            oneDialog = new SelfOneButtonDialog(mContext);
        oneDialog.setMessage(message);
        oneDialog.setYesOnclickListener("确定", new SelfOneButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                oneDialog.dismiss();
                setConfirmByOneDialog();
            }
        });
        oneDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setCancelByOneDialog();
            }
        });
        oneDialog.show();
    }
    public void setConfirmByOneDialog(){

    }
    public void setCancelByOneDialog(){

    }

    @Override
    public void onResume() {
        super.onResume();
    }

/******************* 权限管理 *****************/
    //申请权限的代码回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Arrives here because requestPermissions below calls Fragment.requestPermissions rather
        // than ActivityCompat.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StringBuilder sb = new StringBuilder();
        for (String s:permissions) {
            sb.append(s+"\r\n");
        }

        // Results with other codes are ignored, and the callback is not called for them.
        if (requestCode == mRequestCode) {
            // An empty grantResults leaves allGranted true, so the callback receives granted().
            boolean allGranted=true;//判断所申请的是所有权限是否通过 全部开启才决定是走granted还是denied
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {  //有权限没有通过
                    allGranted=false;
                    // The user chose not to be asked again, so the dialog offers the app settings;
                    // neither of its buttons reports to the callback.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[i])) {//用户拒绝申请权限并且勾选了"不再提醒"
                        Activity activity = mActivity;
                        while(activity.getParent()!=null){
                            activity=activity.getParent();
                        }
                        new AlertDialog.Builder(activity)
                                .setTitle("权限许可提示")
                                .setMessage("需要手动授权否则会导致某些功能无法使用")
                                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri packageURI = Uri.parse("package:"+mActivity.getApplicationContext().getPackageName());
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,packageURI);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        if (mRequestPermissionCallBack != null){
                                            mRequestPermissionCallBack.granted();
                                        }
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    } else {//用户拒绝申请权限，但没有勾选"不再提醒"
                        // Plain denial: the callback hears denied() at once.
                        if (mRequestPermissionCallBack != null){
                            mRequestPermissionCallBack.denied();
                        }
                    }
                    break;
                }
            }
            if(allGranted){
                if (mRequestPermissionCallBack != null){
                    mRequestPermissionCallBack.granted();
                }
            }
        }
    }

    /**
     * Stores the callback first so the later result can reach it. It requests the whole array once
     * it meets the first missing permission, and calls granted() right away when none is missing.
     * The context must be an Activity because of the cast below.
     */
    public void requestPermissions(Context context, String[] permissions, RequestPermissionCallBack mRequestPermissionCallBack) {
        this.mRequestPermissionCallBack = mRequestPermissionCallBack;
        StringBuilder sb=new StringBuilder();
        for (String per:permissions) {
            sb.append(per+"\r\n");
        }
        boolean allGranted=true;//判断所请求的权限 是否有暂未开启的
        for (String permission : permissions) {
            if(ContextCompat.checkSelfPermission(context, permission)!= PackageManager.PERMISSION_GRANTED){//有权限没有通过，需要申请

                if(ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,permission)){
                    //弹框提示非系统的弹框
                    Activity activity = mActivity;
                    while(activity.getParent()!=null){
                        activity=activity.getParent();
                    }

                    AlertDialog alertDialog=
                    new AlertDialog.Builder(activity)
                        .setTitle("权限许可提示")
                        .setMessage("您好！请允许该权限开通否则会影响正常功能的使用")
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The BaseFragment.this qualifier calls the framework's
                                // two-argument requestPermissions, not this three-argument
                                // overload.
                                BaseFragment.this.requestPermissions(permissions, mRequestCode);
                            }
                        })
                            .setCancelable(false)
                        .show();
                            // Set after show(), since the button exists only then.
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                }else{
                    requestPermissions(permissions, mRequestCode);
                }
                allGranted=false;
                break;
            }
        }
        if(allGranted){
            mRequestPermissionCallBack.granted();
        }
    }

    /**请求权限成功失败监听*/
    private RequestPermissionCallBack mRequestPermissionCallBack;
    /**
     * Receives the outcome of requestPermissions, either at once or later through
     * onRequestPermissionsResult.
     */
    public interface RequestPermissionCallBack {
        /** 请求权限成功 */
        void granted();
        /** 请求权限失败 */
        void denied();
    }

    /**
     * The same value as in BaseActivity; only results with this code are handled.
     */
    private final int mRequestCode = 0x0400;
}
