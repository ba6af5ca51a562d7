/*
 * Android screen for posting a friends-circle dynamic: a title, content, a category picked from a
 * list fetched from the server, and an optional cropped photo. On start, initView asks for camera
 * and storage permissions and fires request 1023, whose result fills the category names shown by
 * the bottom chooser. The photo path runs from camera or gallery, through a 4:3 crop, to a Base64
 * string held in photoBase64. Tapping publish checks the three text fields, then builds requestMap
 * and fires request 1022. doInBackground maps each request code to its URL, and onSuccess sends
 * the response string to the matching parser; requestMap is shared state that must be set before
 * each request call.
 */
package com.norridor.soldierhousekeep.friendsCircleManager.controller;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.BottomDialog;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.CommonAdapter.OnMultiClickListener;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.PhotoUtils;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.friendsCircleManager.model.FriendsCategoryModle;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_public_dynamic)
public class PublicDynamicActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.public_dynamic_button)
    private ImageView public_dynamic_button;
    @ViewInject(R.id.public_dynamic_image)
    private ImageView public_dynamic_image;
    @ViewInject(R.id.public_dynamic_title)
    private EditText public_dynamic_title;
    @ViewInject(R.id.public_dynamic_theme)
    private TextView public_dynamic_theme;
    @ViewInject(R.id.public_dynamic_content)
    private EditText public_dynamic_content;

    /**
     * Parsed category beans; categoryInfoList holds just their names, which is what the bottom
     * chooser shows.
     */
    private List<FriendsCategoryModle.ArrayBean> categoryBeanList;
    private List<String> categoryInfoList;
    /**
     * Set only when the user picks an item in the chooser; it is sent as the "category" field.
     */
    private String categoryName = "";
    private BottomDialog bottomDialog;

    private Dialog photoDialog;
    private String folderUriPath = Environment.getExternalStorageDirectory().getPath() + "/image";
    private String fileUriPath = Environment.getExternalStorageDirectory().getPath()+ "/image/photo.jpg";
    /**
     * Camera output file, placed in the directory that PhotoUtils.checkDirPath returns for
     * folderUriPath.
     */
    private File fileUri = new File(PhotoUtils.checkDirPath(folderUriPath), "/photo.jpg");
    /**
     * Crop output file; both the gallery and camera paths crop into it.
     */
    private File fileCropUri = new File(PhotoUtils.checkDirPath(folderUriPath), "/cropphoto.jpg");
    /**
     * Set just before a crop is started, and read back when the crop result arrives, so both sides
     * use the same file.
     */
    private Uri cropImageUri;

    private String themeContent = "";
    private String themeTitle = "";
    private String themeTag = "";
    /**
     * Stays "" when no photo was cropped, and that empty string is sent as "photo".
     */
    private String photoBase64 = "";
    /**
     * Only the value 1 starts a crop or shows a preview; showPhotoDialog stores the caller's value
     * here.
     */
    private int imgType = 1;
    /**
     * Gates the photo dialog; it is set true only by granted() while permissionsType is "storage".
     */
    private boolean isGetPermissions = false;
    private String permissionsType = "storage";
    private String[] permissionsStorage = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void initView(String title) {
        // The title argument is ignored, and a fixed screen title is passed up instead.
        super.initView("发布动态");

        categoryBeanList = new ArrayList<>();
        categoryInfoList = new ArrayList<>();

        // Asking at start lets the photo dialog open on the first tap once the user grants access.
        requestPermissions(mContext, permissionsStorage);
        initViewListener();

        // doInBackground reads requestMap, so it must exist before request(1023); the category
        // list is fetched with an empty map.
        requestMap = new HashMap<>();
        request(1023, true);

        bottomDialog = new BottomDialog(this);
    }

    private void initViewListener() {
        // All three clickable views route to this activity's onClick.
        View[] views = new View[]{public_dynamic_button,public_dynamic_image,public_dynamic_theme};
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // A click that MlmmApp.isCanClick rejects is dropped with no feedback.
        if (MlmmApp.isCanClick()) {
            switch (v.getId()) {
                case R.id.public_dynamic_button: {
                    // Fields are checked in order: content, then title, then theme, and the first
                    // empty one stops with a toast. Text that is only spaces is not equal to ""
                    // and passes.
                    themeContent = public_dynamic_content.getText().toString();
                    themeTitle = public_dynamic_title.getText().toString();
                    // The theme text is set only through the chooser, so a non-empty value means a
                    // category was picked.
                    themeTag = public_dynamic_theme.getText().toString();
                    if (themeContent.equals("")) {
                        ToastUtils.showAnimToast("请填动态内容");
                    } else if (themeTitle.equals("")) {
                        ToastUtils.showAnimToast("请填动态标题");
                    } else if (themeTag.equals("")) {
                        ToastUtils.showAnimToast("请选择动态类型");
                    } else {
                        requestUploadInformationDataApi();
                    }
                    break;
                }
                case R.id.public_dynamic_image: {
                    showPhotoDialog(1);
                    break;
                }
                case R.id.public_dynamic_theme: {
                    showBottomChoseTheme();
                    break;
                }
            }
        }
    }

    //选择类型
    public void showBottomChoseTheme() {
        // Shows whatever categoryInfoList holds now; if request 1023 has not succeeded, the list
        // is empty.
        bottomDialog.showBottomDialogView(categoryInfoList, "选择主题类型");
        bottomDialog.setOnItemClickListener(new BottomDialog.OnItemClickListener() {
            @Override
            public void onItemClickListener(String string, int position) {
                // The chosen string is both the category value uploaded and the text displayed.
                categoryName = string;
                public_dynamic_theme.setText(string);
            }
        });
    }

    @Override
    public void granted() {
        // "storage" is the only value this code gives permissionsType, so any grant callback marks
        // permissions as obtained.
        if (permissionsType.equals("storage")) isGetPermissions = true;
    }

    @Override
    public void denied() {
        ToastUtils.showAnimToast("权限不足");
    }

    //显示照片相册
    private void showPhotoDialog(int imgType) {
        // Without permission, the dialog is not shown; permission is requested again and the user
        // must tap once more.
        if (isGetPermissions) {
            this.imgType = imgType;
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_head_photo, null);
            // The dialog is built, sized and styled only once, then reused by later calls.
            if (null == photoDialog) {
                photoDialog = new Dialog(mContext, R.style.BottomDialog);
                photoDialog.setContentView(contentView);

                // The cast expects setContentView to have given contentView margin layout params;
                // the sheet is then stretched to full screen width.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView
                        .getLayoutParams();
                params.width = getResources().getDisplayMetrics().widthPixels;
                contentView.setLayoutParams(params);
                photoDialog.setCanceledOnTouchOutside(true);
                // The dialog is anchored at the bottom of the window, with the BottomAnimation
                // window style.
                photoDialog.getWindow().setGravity(Gravity.BOTTOM);
                photoDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
            }
            photoDialog.show();
            contentView.findViewById(R.id.photo_cancel).setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    photoDialog.dismiss();
                }
            });
            //相机
            contentView.findViewById(R.id.photo_camera).setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    photoDialog.dismiss();
                    // Request code REQUEST_CODE_CAMERA: the camera writes to fileUri, which onActivityResult then
                    // crops.
                    PhotoUtils.takePicture(mActivity, fileUri,CommonCode.REQUEST_CODE_CAMERA);
                }
            });
            //相册
            contentView.findViewById(R.id.photo_gallery).setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    photoDialog.dismiss();
                    // Request code REQUEST_CODE_GALLERY: the gallery result is cropped in onActivityResult.
                    PhotoUtils.openPic(mActivity, CommonCode.REQUEST_CODE_GALLERY);
                }
            });
        } else {
            permissionsType = "storage";
            requestPermissions(mContext, permissionsStorage);
        }
    }

    /**
     * 检查sd卡是否存在
     */
    public static boolean hasSdcard() {
        // Returns true only for MEDIA_MOUNTED; read-only or missing storage returns false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base activity handles the result first, and then the request codes below.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Coming back from location settings re-runs initGPS.
            case CommonCode.SETTINGS_LOCATION_SOURCE: {    //当前位置
                initGPS();
                break;
            }
            case CommonCode.REQUEST_CODE_GALLERY: {    //从相册选择
                // The crop target is set before any crop starts, whatever the gallery returned.
                if (hasSdcard()) {
                    cropImageUri = Uri.fromFile(fileCropUri);
                    // A cancelled pick gives null data, and then nothing happens; resultCode is
                    // not checked on this path.
                    if (data != null && data.getData() != null) {
                        // The content Uri is turned into a file path string and parsed back to a
                        // Uri before cropping.
                        String photoStringUri = PhotoUtils.getPath(mActivity, data.getData());
                        if (!TextUtils.isEmpty(photoStringUri)) {
                            Uri photoUri = Uri.parse(photoStringUri);
                            if (photoUri!=null){
                                if (imgType==1){
                                    // Crops at a 4:3 aspect ratio into cropImageUri.
                                    PhotoUtils.cropImageUri(mActivity,photoUri,cropImageUri,4,3);
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.showAnimToast("没有SD卡");
                }
                break;
            }
            case CommonCode.REQUEST_CODE_CAMERA: {    //拍照获得并剪切照片
                // The camera writes to fileUri and not into data, so only RESULT_OK is checked
                // before cropping that file.
                if (resultCode == RESULT_OK) {
                    cropImageUri = Uri.fromFile(fileCropUri);
                    Uri orginalUri = Uri.fromFile(fileUri);
                    if (orginalUri != null) {
                        if (imgType == 1) {
                            PhotoUtils.cropImageUri(mActivity, orginalUri, cropImageUri, 4, 3);
                        }
                    }
                }
                break;
            }
            case 69: {   //获取剪切图片
                if (resultCode == RESULT_OK) {
                    // Loads the cropped file from cropImageUri, the same Uri the gallery and
                    // camera paths gave as crop output.
                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, mActivity);
                    if (bitmap != null) {
                        if (imgType == 1) {
                            // The Base64 string is kept for the upload, and the same bitmap is
                            // shown as a preview.
                            photoBase64 = PhotoUtils.bitmapStreamToBaseStringImg(bitmap);
                            public_dynamic_image.setImageBitmap(bitmap);
                        }
                    }
                }
                break;
            }
        }
    }

    /****
     *  网络请求类的方法
     */
    //请求数据
    private void requestUploadInformationDataApi() {
        // The progress dialog is dismissed in goUploadFileInfo or onFailure.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", commonPreferences.getUserId());
        map.put("action", "create");
        map.put("title", themeTitle);
        // Subtitle is always sent empty; user id and area come from stored preferences.
        map.put("subtitle", "");
        map.put("content", themeContent);
        map.put("category", categoryName);
        map.put("area", commonPreferences.getMapAreaName());
        map.put("photo", photoBase64);

        // A fresh map replaces the one used for the category request, with every field packed as
        // JSON under the single "data" key.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1022, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult result) throws HttpException {
        // Runs off the UI thread; 1022 posts the dynamic and 1023 fetches categories, and both
        // send the current requestMap through the same POST helper.
        switch (what) {
            case 1022: {
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.postPublicDynamicUrl);
                break;
            }
            case 1023: {
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.getFriendsTypeListUrl);
                break;
            }
        }
    }

    @Override
    public void onSuccess(int what, Object result) {
        switch (what) {
            case 1022: {
                // Responses reach the parsers as strings; a null result would throw here.
                goUploadFileInfo(result.toString());
                break;
            }
            case 1023: {
                getTypeListInfo(result.toString());
                break;
            }
        }
    }

    @Override
    public void onFailure(int what, int code, Object result) {
        // Shared by both request codes: the dialog is dismissed and a generic network error shown.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /****
     *  网络请求方法成功回调的字符串转实体类
     */
    public void getTypeListInfo(String result) {
        // A parse error is swallowed silently, which leaves the category lists as they were.
        try {
            if (!TextUtils.isEmpty(result)) {
                FriendsCategoryModle modle = JsonMananger.jsonToBean(result, FriendsCategoryModle.class);
                if (modle != null) {
                    // Only state 1 loads categories, adding each bean and its name to the two
                    // lists.
                    if (modle.getState() == 1) {
                        categoryBeanList.clear();
                        for (FriendsCategoryModle.ArrayBean bean : modle.getArray()) {
                            categoryBeanList.add(bean);
                            categoryInfoList.add(bean.getCategoryname());
                        }
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    public void goUploadFileInfo(String result) {
        // Dismissed first, so every outcome below ends the progress dialog.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage status = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (status != null) {
                    // On state 1 the server message is toasted and the screen closes; any other
                    // state keeps the form filled so the user can retry.
                    if (status.getState() == 1) {
                        ToastUtils.showAnimSuccessToast(status.getMessage());
                        finish();
                    } else {
                        ToastUtils.showAnimErrorToast(status.getMessage());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            // A parse exception gets its own "unusual" message, different from the empty or null
            // response case.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    @Override
    public void onDestroy() {
        // Only delegates to the base activity; there is nothing here to release.
        super.onDestroy();
    }

}
