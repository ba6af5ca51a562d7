/*
 * Base screen that the app's activities extend. In onCreate it extends the window into the display
 * cutout on Android P and later, sets the status bar, injects the top bar views with xUtils,
 * creates the presenter, the shared AsyncTaskManager and the preferences, then builds the wait
 * dialog and calls initView with an empty title. The request methods pass this activity to the
 * manager as listener, and doInBackground, onSuccess and onFailure do nothing until a subclass
 * overrides them. Location access runs from initGPS through requestPermissions and
 * onRequestPermissionsResult, and ends in the granted() or denied() hooks or in a settings screen.
 */
package com.norridor.soldierhousekeep.BaseViewManager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.norridor.huibase.BaseAction.BaseDataListener;
import com.norridor.huibase.BaseAction.BasePresenter;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.AsyncTaskManager;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.AppManager;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.huibase.Utils.DialogToast.SelfOneButtonDialog;
import com.norridor.huibase.Utils.DialogToast.SweetAlertDialog;
import com.norridor.huibase.Utils.HandleBackUtil;
import com.norridor.huibase.Utils.StatusBarUtils;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(value = R.layout.layout_topbar_back)
public class BaseActivity<T> extends FragmentActivity implements BaseDataListener , IBasePermission{

    @ViewInject(value = R.id.ll_top)
    public LinearLayout ll_top;

    /**
     * The whole left area of the top bar, which initView turns into a button that finishes the
     * activity.
     */
    @ViewInject(value = R.id.ll_top_left)
    public LinearLayout ll_top_left;

    @ViewInject(value = R.id.iv_top_left)
    public ImageView iv_top_left;
    @ViewInject(value = R.id.tv_top_center)
    public TextView tv_top_center;

    @ViewInject(value = R.id.tv_top_right)
    public TextView tv_top_right;
    @ViewInject(value = R.id.iv_top_right)
    public ImageView iv_top_right;

    /**
     * Presenter built in onCreate with this activity.
     */
    protected BasePresenter action;
    protected SweetAlertDialog dialog;
    public SelfOneButtonDialog oneDialog;
    protected HashMap<String, String> requestMap;
    protected String requestParams;
    protected RequestParamsModel requestParamsModel;
    protected Context mContext;
    protected Activity mActivity;
    protected Bundle mSavedInstanceState;
    /**
     * Null until onCreate runs; until then the request and cancelRequest methods do nothing.
     */
    public AsyncTaskManager mAsyncTaskManager;
    protected CommonPreferences commonPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 全面屏适配（显示区域扩展到刘海区)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        StatusBarUtils.setStatusBar(BaseActivity.this);
        // Must run before initView, which dereferences ll_top_left and tv_top_center; both would
        // still be null without this injection.
        x.view().inject(this);
        action = new BasePresenter(this);
        // Set before initDialog, which builds the dialog from mContext.
        mContext = this;
        mActivity = this;
        this.mSavedInstanceState = savedInstanceState;
        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
        commonPreferences = new CommonPreferences(mContext);

        initDialog();
        // The empty title clears the centre text until a subclass calls initView again with its
        // own title.
        initView("");
    }

    /**
     * Each call sets a new click listener and title, so a subclass can call it again later to
     * change the title.
     */
    public void initView(String title) {

        ll_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_top_center.setText(title);
    }

    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
    }

    public void onSuccess(int requestCode, Object resultObj) {

    }

    public void onFailure(int requestCode, int state, Object resultObj) {

    }

    /**
     * Both request overloads hand this activity to the shared manager as listener.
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
     * Static, so one timestamp is shared by every activity that extends this class.
     */
    private static long lastClickTime;

    /**
     * The time is recorded even when the click is refused. For example, calls at 5000, 5600 and
     * 6500 ms give true, false and false, because 6500 is compared with 5600 (900 ms), not with
     * the last allowed click.
     */
    public static boolean isClickAllowed() {
        long time = System.currentTimeMillis();
        boolean allowed = time - lastClickTime >= MIN_CLICK_DELAY_TIME;
        lastClickTime = time;
        return allowed;
    }
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    @Override
    public void onBackPressed() {
        // The default back handling runs only when HandleBackUtil returns false.
        if (!HandleBackUtil.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Activity.onTouchEvent only gets touches that no view consumed. While a view has focus,
        // lifting the finger hides the soft keyboard, and the result of that call is returned
        // instead of going to super.
        if (this.getCurrentFocus() != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                //关闭软键盘的调用
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * 初始化等待对话框
     */
    public void initDialog(){
        // Built but not shown here. A back key while it has focus dismisses it and also finishes
        // the activity, and returning false lets the dialog's own key handling run too.
        dialog = new SweetAlertDialog(mContext);
        dialog.setTitleText(getResources().getString(R.string.dialog_wait));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    finish();
                }
                return false;
            }
        });
    }

    public void showOneDialog(String message){
        // One dialog is kept per activity, and its message and listeners are replaced on each
        // call. Both the confirm button and a cancel lead to setConfirmByOneDialog.
        if (oneDialog==null)
            oneDialog = new SelfOneButtonDialog(this);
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
                setConfirmByOneDialog();
            }
        });
        oneDialog.show();
    }
    public void setConfirmByOneDialog(){

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the system teardown and passes this activity to AppManager's finishActivity.
        AppManager.getAppManager().finishActivity(this);
    }


/******************* GPS *****************/
    /**
     * 检测GPS是否开启
     */
    public void initGPS(){

        // There are three outcomes. If GPS is off, a dialog leads either to getGPSCancel or to the
        // location settings. If GPS is on and the permission is missing on API 23 and later,
        // requestPermissions handles it. Otherwise granted() runs at once.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so network location alone counts as off here.
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if(gpsEnabled){//开了定位服务

            // Runtime permissions exist from API 23; below that, a permission declared in the
            // manifest is already held.
            if(Build.VERSION.SDK_INT>=23){
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
                    requestPermissions(mContext, permissionsLocation);
                }else{
                    granted();
                }
            }else{//Android 6.0以下，不需要动态获取权限。
                granted();
            }

        }else{
            // Not cancelable, so only the two buttons close it.
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setCancelable(false)
                    .setTitle("获取位置失败")
                    .setMessage("系统检测到未开启GPS定位服务，请开启，否则无法获取当前位置信息")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            getGPSCancel();
                        }
                    })
                    .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // A subclass must handle this request code in onActivityResult to
                            // react when the user returns from the settings page.
                            startActivityForResult(intent, CommonCode.SETTINGS_LOCATION_SOURCE);
                        }
                    })
                    .show();
        }
    }

    /** 取消开启GPS的回调 */
    public void getGPSCancel(){

    }

/******************* 权限管理 *****************/

    //地图权限
    public String[] permissionsLocation= {Manifest.permission.ACCESS_FINE_LOCATION,/**获取精确位置*/
    };

    /**
     * Shared by requestPermissions and onRequestPermissionsResult; results with any other code are
     * ignored.
     */
    private final int mRequestCode = 0x0400;

    /**
     * Stops at the first permission not yet granted and requests the whole array, with the answer
     * arriving in onRequestPermissionsResult. If none is missing, granted() runs at once. The
     * context must be an Activity because of the casts below.
     */
    public void requestPermissions(Context context, String[] permissions) {
        StringBuilder sb=new StringBuilder();
        for (String per:permissions) {
            sb.append(per+"\r\n");
        }
        boolean allGranted=true;//判断所请求的权限 是否有暂未开启的
        for (String permission : permissions) {
            if(ContextCompat.checkSelfPermission(context, permission)!= PackageManager.PERMISSION_GRANTED){//有权限没有通过，需要申请

                // True when the user has denied this permission before without choosing not to be
                // asked again, so an explanation is shown first and the request is sent only after
                // OK.
                if(ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,permission)){
                    //弹框提示非系统的弹框
                    Activity activity = this;
                    // Walks up to the top-level parent so that an embedded activity's dialog gets
                    // a top-level host window.
                    while(activity.getParent()!=null){
                        activity=activity.getParent();
                    }
                    AlertDialog alertDialog=
                            new AlertDialog.Builder(activity)
                                    .setTitle("权限许可提示")
                                    .setMessage("您好！请允许该权限开通否则会影响正常功能的使用")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ActivityCompat.requestPermissions((Activity) context, permissions, mRequestCode);
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                    // Buttons exist only after show(), so the colour is set afterwards.
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                }else{
                    ActivityCompat.requestPermissions((Activity) context, permissions, mRequestCode);
                }
                // granted() is not called here; it waits for the system result.
                allGranted=false;
                break;
            }
        }
        if(allGranted){
            granted();
        }
    }

    //申请权限的代码回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StringBuilder sb = new StringBuilder();
        for (String s:permissions) {
            sb.append(s+"\r\n");
        }
        // Only answers to this class's own request code are handled.
        if (requestCode == mRequestCode) {
            boolean allGranted=true;//判断所申请的其中一个权限是否通过
            // The first denied entry opens the settings dialog; both branches behave the same. An
            // empty grantResults leaves allGranted true, which calls granted().
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    allGranted=false;
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {//用户拒绝申请权限并且勾选了"不再提醒"
                        showPermissionsSettingDialog();
                    } else {//用户拒绝申请权限，但没有勾选"不再提醒"
                        showPermissionsSettingDialog();
                    }
                    break;
                }
            }
            if(allGranted){
                granted();
            }
        }
    }
    //系统访问权限--------点击确定的时候调用此方法
    public void showPermissionsSettingDialog(){
        // Not cancelable. "Settings" opens this app's details page without calling either hook,
        // and only "Cancel" calls denied().
        AlertDialog alertDialog=
                new AlertDialog.Builder(this)
                        .setTitle("权限许可提示")
                        .setMessage("需要手动授权否则会导致某些功能无法使用")
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_APPLICATION_DETAILS_SETTINGS expects a "package:" URI
                                // naming the app.
                                Uri packageURI = Uri.parse("package:"+getApplicationContext().getPackageName());
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,packageURI);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                denied();
                            }
                        })
                        .setCancelable(false)
                        .show();
        // Set after show(), since the buttons exist only then.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }
    /** 接口回调 */
    public void granted(){

    }
    /**
     * Reached only from the Cancel button of showPermissionsSettingDialog; it is empty until a
     * subclass overrides it.
     */
    public void denied(){

    }
}
