/*
 * Screen for writing and publishing a topic post. On start it loads the category list (request
 * code 1023) so the user can pick a category from a bottom dialog. The user can add a cover image
 * and a small photo, each from the camera or the gallery, and each goes through a crop step. On
 * publish, the text fields are checked and everything is posted (code 1022) with the images as
 * base64 strings. doInBackground routes each request by its code and onSuccess routes each
 * response the same way. requestMap is shared between the two and is replaced before each request.
 * imgType is set when the photo dialog opens and later decides the crop ratio and which field gets
 * the result.
 */
package com.norridor.soldierhousekeep.friendsCircleManager.controller;

import android.Manifest;
import android.app.Activity;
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
import android.widget.RelativeLayout;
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

@ContentView(R.layout.activity_public_theme)
public class PublicThemeActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.public_dynamic_button)
    private ImageView public_dynamic_button;

    @ViewInject(R.id.public_theme_image)
    private ImageView public_theme_image;
    @ViewInject(R.id.public_theme_theme)
    private TextView public_theme_theme;
    @ViewInject(R.id.public_theme_content)
    private EditText public_theme_content;
    @ViewInject(R.id.public_theme_title)
    private EditText public_theme_title;

    @ViewInject(R.id.chose_theme_img_lay)
    private RelativeLayout chose_theme_img_lay;
    @ViewInject(R.id.theme_big_image)
    private ImageView theme_big_image;

    /**
     * Whole category beans are kept here, while categoryInfoList holds only their names in the
     * same order for the bottom dialog.
     */
    private List<FriendsCategoryModle.ArrayBean> categoryBeanList;
    private List<String> categoryInfoList;
    /**
     * Set only when the user picks an item in the category dialog, and sent as the "category"
     * field.
     */
    private String categoryName = "";

    private BottomDialog bottomDialog;
    private Dialog photoDialog;
    private String folderUriPath = Environment.getExternalStorageDirectory().getPath() + "/image";
    private String fileUriPath = Environment.getExternalStorageDirectory().getPath() + "/image/photo.jpg";
    /**
     * Camera output file: the camera writes here and the REQUEST_CODE_CAMERA branch reads it back.
     */
    private File fileUri = new File(PhotoUtils.checkDirPath(folderUriPath), "/photo.jpg");
    /**
     * One crop output file serves both image types, so each crop overwrites the previous one; its
     * bitmap is read and encoded right after cropping.
     */
    private File fileCropUri = new File(PhotoUtils.checkDirPath(folderUriPath), "/cropphoto.jpg");
    /**
     * Set just before each crop is launched, then read when the crop result (code 69) arrives.
     */
    private Uri cropImageUri;

    private String themeContent = "";
    private String themeTitle = "";
    private String themeTag = "";
    /**
     * Base64 of the cropped cover image (imgType 1); it stays empty and is still sent if no cover
     * was chosen.
     */
    private String imageBase64 = "";
    /**
     * Base64 of the cropped 1:1 photo (imgType 2); like imageBase64, it is sent even when empty.
     */
    private String photoBase64 = "";


    @Override
    public void initView(String title) {
        // The title argument is ignored and a fixed screen title is passed up instead.
        super.initView("发布话题");
        categoryBeanList = new ArrayList<>();
        categoryInfoList = new ArrayList<>();

        // Permissions are requested on entry; the photo dialog opens only after granted() has set
        // isGetPermissions.
        requestPermissions(mContext, permissionsStorage);

        initViewListener();
        // requestMap must exist before request(1023), because doInBackground passes it along; for
        // the category list it is an empty map.
        requestMap = new HashMap<>();
        // load the topic category list
        request(1023, true);

        bottomDialog = new BottomDialog(this);
    }

    private void initViewListener() {
        // These four views share this activity as their click listener, and onClick tells them
        // apart by id.
        View[] views = new View[]{chose_theme_img_lay, public_dynamic_button, public_theme_image, public_theme_theme};
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped whenever MlmmApp.isCanClick() returns false.
        if (!MlmmApp.isCanClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.chose_theme_img_lay: {
                showPhotoDialog(1);
            }
            break;
            case R.id.public_theme_image: {
                showPhotoDialog(2);
            }
            break;
            case R.id.public_dynamic_button: {
                themeContent = public_theme_content.getText().toString();
                themeTitle = public_theme_title.getText().toString();
                // The category label is empty until a category is picked, so checking its text
                // stands in for "category chosen"; the value actually sent is categoryName.
                themeTag = public_theme_theme.getText().toString();
                // The checks run in the order content, title, type, and the first empty one shows
                // its toast. Only exactly empty strings are rejected, so a title of "  " passes.
                if (themeContent.equals("")) {
                    ToastUtils.showAnimToast("请填话题内容");
                } else if (themeTitle.equals("")) {
                    ToastUtils.showAnimToast("请填话题标题");
                } else if (themeTag.equals("")) {
                    ToastUtils.showAnimToast("请选择话题类型");
                } else {
                    requestUploadInformationDataApi();
                }

            }
            break;
            case R.id.public_theme_theme: {//话题选择
                showBottomChoseTheme();
            }
            break;
        }
    }

    /**
     * 选择主题
     */
    public void showBottomChoseTheme() {
        // If the category request has not returned yet, the list is empty and the dialog has
        // nothing to show.
        bottomDialog.showBottomDialogView(categoryInfoList, "选择主题类型");
        // The listener is set again each time the dialog opens; the chosen name fills both the
        // label and categoryName.
        bottomDialog.setOnItemClickListener(new BottomDialog.OnItemClickListener() {
            @Override
            public void onItemClickListener(String name, int position) {
                categoryName = name;
                public_theme_theme.setText(name);
            }
        });
    }

    /*********************************** 添加摄影头权限 ***********************************/


    private boolean isGetPermissions = false;
    private String permissionsType = "storage";
    private String[] permissionsStorage = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void granted() {
        // "storage" is the only value permissionsType is ever given, so any grant sets the flag.
        if (permissionsType.equals("storage")) {
            isGetPermissions = true;
        }
    }

    @Override
    public void denied() {
        ToastUtils.showAnimToast("权限不足");
    }

    /**
     * 1 means the cover image (4:3 crop, theme_big_image) and 2 means the small photo (1:1 crop,
     * public_theme_image).
     */
    private int imgType = 1;

    private void showPhotoDialog(int type) {
        if (isGetPermissions) {
            imgType = type;
            View photo_dialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_head_photo, null);
            // The Dialog is built and styled only on the first call and is reused afterwards.
            if (photoDialog == null) {
                photoDialog = new Dialog(mContext, R.style.BottomDialog);
                photoDialog.setContentView(photo_dialog);
                // The layout params are read after setContentView, so they exist, and are widened
                // to the full screen width.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) photo_dialog.getLayoutParams();
                layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                photo_dialog.setLayoutParams(layoutParams);
                photoDialog.setCanceledOnTouchOutside(true);
                photoDialog.getWindow().setGravity(Gravity.BOTTOM);
                photoDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
            }
            photoDialog.show();
            photo_dialog.findViewById(R.id.photo_cancel).setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    photoDialog.dismiss();
                }
            });
            photo_dialog.findViewById(R.id.photo_camera).setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    photoDialog.dismiss();
                    // The camera writes into fileUri, which case REQUEST_CODE_CAMERA reads back, since no picture
                    // data comes in the result.
                    PhotoUtils.takePicture(mActivity, fileUri, CommonCode.REQUEST_CODE_CAMERA);
                }
            });

            photo_dialog.findViewById(R.id.photo_gallery).setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    photoDialog.dismiss();
                    PhotoUtils.openPic(mActivity, CommonCode.REQUEST_CODE_GALLERY);
                }
            });
        } else {
            // Without permission, the code asks again and no dialog opens; the user has to tap
            // again after granting.
            permissionsType = "storage";
            requestPermissions(mContext, permissionsStorage);
        }
    }

    /**
     * True only when external storage reports MEDIA_MOUNTED; the gallery branch checks this before
     * cropping.
     */
    public static boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The location settings screen returning here triggers initGPS.
            case CommonCode.SETTINGS_LOCATION_SOURCE: {//GPS权限
                initGPS();
            }
            break;
            // resultCode is not checked here; a cancelled pick usually returns null data, and then
            // nothing happens.
            case CommonCode.REQUEST_CODE_GALLERY: // picked from gallery
                if (hasSdcard()) {
                    cropImageUri = Uri.fromFile(fileCropUri);
                    if (data != null && data.getData() != null) {
                        // The picked content URI is turned into a file path by PhotoUtils.getPath
                        // and parsed back into a Uri before cropping; an empty path skips the
                        // crop.
                        String path = PhotoUtils.getPath(mActivity, data.getData());
                        if (!TextUtils.isEmpty(path)) {
                            Uri uri = Uri.parse(path);
                            if (uri != null) {
                                // The ratio follows imgType: for example, a cover (1) is cropped
                                // 4:3 and a photo (2) is cropped 1:1.
                                if (imgType == 1) {
                                    PhotoUtils.cropImageUri(mActivity, uri, cropImageUri, 4, 3);
                                } else {
                                    PhotoUtils.cropImageUri(mActivity, uri, cropImageUri, 1, 1);
                                }
                            }
                        }

                    }
                } else {
                    ToastUtils.showAnimToast("没有SD卡");
                }
                break;
            case CommonCode.REQUEST_CODE_CAMERA:
                // Only a confirmed shot is cropped; the image is read from fileUri, not from data.
                if (resultCode == Activity.RESULT_OK) { // take photo
                    cropImageUri = Uri.fromFile(fileCropUri);
                    Uri uri = Uri.fromFile(fileUri);
                    if (uri != null) {
                        if (imgType == 1) {
                            PhotoUtils.cropImageUri(mActivity, uri, cropImageUri, 4, 3);
                        } else {
                            PhotoUtils.cropImageUri(mActivity, uri, cropImageUri, 1, 1);
                        }
                    }
                }
                break;
            // The crop result comes back with request code 69 and is handled only when RESULT_OK.
            case 69: // crop finished
                if (resultCode == Activity.RESULT_OK) {
                    Bitmap photoBmp = PhotoUtils.getBitmapFromUri(cropImageUri, mActivity);
                    if (photoBmp != null) {
                        // The same bitmap is base64-encoded for upload and shown as the preview
                        // for whichever slot imgType names.
                        if (imgType == 1) {
                            imageBase64 = PhotoUtils.bitmapStreamToBaseStringImg(photoBmp);
                            theme_big_image.setImageBitmap(photoBmp);
                        } else if (imgType == 2) {
                            photoBase64 = PhotoUtils.bitmapStreamToBaseStringImg(photoBmp);
                            public_theme_image.setImageBitmap(photoBmp);
                        }
                    }
                }
                break;
        }
    }

    /*********************************** 添加摄影头权限 ***********************************/

    /**
     * 上传数据
     */
    private void requestUploadInformationDataApi() {
        // The loading dialog is closed in goUploadFileInfo or onFailure.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", commonPreferences.getUserId());
        map.put("action", "create");
        map.put("title", themeTitle);
        // The subtitle is filled with the same text as the title.
        map.put("subtitle", themeTitle);
        map.put("content", themeContent);
        map.put("category", categoryName);
        map.put("area", commonPreferences.getMapAreaName());
        map.put("photo", photoBase64);
        map.put("image", imageBase64);

        // A new map replaces requestMap, and the fields are wrapped as JSON under the single key
        // "data".
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1022, true);
    }

    /*****************
     * 网络请求
     ******************/
    @Override
    public void doInBackground(int code, AsyncResult result) throws HttpException {
        // Any other code makes no request.
        if (code == 1022) {
            action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.postPublicThemeUrl);
        } else if (code == 1023) {
            action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.getFriendsTypeListUrl);
        }
    }

    @Override
    public void onSuccess(int code, Object obj) {
        if (code == 1022) {
            // Both handlers get the response as a string; an empty string is handled inside each
            // one.
            goUploadFileInfo(obj.toString());
        } else if (code == 1023) {
            getTypeListInfo(obj.toString());
        }
    }

    @Override
    public void onFailure(int code, int state, Object obj) {
        // Same toast for both requests; closes the loading dialog opened for publishing.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Parses the category response. Only state 1 fills the lists, appending each bean and its name
     * in order. Any other state, an empty body or a null bean leaves the lists unchanged, and an
     * HttpException from parsing is swallowed, so the dialog may stay empty.
     */
    public void getTypeListInfo(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                FriendsCategoryModle categoryModle = JsonMananger.jsonToBean(str, FriendsCategoryModle.class);
                if (categoryModle != null) {
                    if (categoryModle.getState() == 1) {
                        categoryBeanList.clear();
                        for (FriendsCategoryModle.ArrayBean arrayBean : categoryModle.getArray()) {
                            categoryBeanList.add(arrayBean);
                            categoryInfoList.add(arrayBean.getCategoryname());
                        }
                    }
                }
            }
        } catch (HttpException e) {

        }
    }

    /**
     * Closes the loading dialog first. State 1 shows the server message and closes the screen; any
     * other state shows the server message as an error. A null bean or empty body shows the
     * generic failure string, and a parse HttpException shows the "unusual" string.
     */
    public void goUploadFileInfo(String str) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(str)) {
                StatusMessage result = JsonMananger.jsonToBean(str, StatusMessage.class);
                if (result != null) {
                    if (result.getState() == 1) {
                        ToastUtils.showAnimSuccessToast(result.getMessage());
                        finish();
                    } else {
                        ToastUtils.showAnimErrorToast(result.getMessage());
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


    @Override
    public void onDestroy() {
        // Only calls the base class.
        super.onDestroy();
    }
}
