/*
 * Shows the signed-in user's profile (avatar, nickname, invite code, gender) from
 * commonPreferences and lets the user change the avatar, nickname and gender. initView fills the
 * views and wires clicks; onClick opens the nickname editor, asks for permissions before the photo
 * dialog, opens the gender dialog, or posts nickname and gender. An avatar change runs from a
 * camera or gallery result, through a square crop into cropphoto.jpg, to the code-69 result. That
 * result encodes the bitmap and calls request(1006), which posts from doInBackground; onSuccess
 * then parses the reply. Each request reads the inherited requestMap, so it must be filled before
 * request() runs. The progress dialog is closed in the result parsers or onFailure.
 */
package com.norridor.soldierhousekeep.mineManager.controller;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.DialogToast.T;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.CommonAdapter.OnMultiClickListener;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.PhotoUtils;
import com.norridor.soldierhousekeep.Utils.ToastUtils;

import java.io.File;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_personal)
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llPersonal_invite)
    private LinearLayout llPersonal_invite;
    @ViewInject(R.id.tvPersonal_invite)
    private TextView tvPersonal_invite;
    @ViewInject(R.id.ivPersonal_invite)
    private ImageView ivPersonal_invite;

    @ViewInject(R.id.tvPersonal_area)
    private TextView tvPersonal_area;
    @ViewInject(R.id.llPersonal_area)
    private LinearLayout llPersonal_area;

    @ViewInject(R.id.tvPersonal_name)
    private TextView tvPersonal_name;
    @ViewInject(R.id.llPersonal_name)
    private LinearLayout llPersonal_name;

    @ViewInject(R.id.ivPersonal_photo)
    private ImageView ivPersonal_photo;
    @ViewInject(R.id.tvPersonal_nick)
    private TextView tvPersonal_nick;
    @ViewInject(R.id.llPersonal_nick)
    private LinearLayout llPersonal_nick;

    @ViewInject(R.id.tvPersonal_sex)
    private TextView tvPersonal_sex;
    @ViewInject(R.id.llPersonal_sex)
    private LinearLayout llPersonal_sex;

    /**
     * Tapping this view posts the current nickname and gender text through fixPostPersonDataInfo.
     */
    @ViewInject(R.id.fixUserInfo)
    private TextView fixUserInfo;

    private Dialog photoDialog, genderDialog;
    /**
     * These strings name the same two files as fileCropUri and fileUri below; they are passed to
     * PhotoUtils.updateFileFromDatabase after a successful upload.
     */
    private String fileCropUriPath = Environment.getExternalStorageDirectory().getPath() + "/image/cropphoto.jpg";
    private String fileUriPath = Environment.getExternalStorageDirectory().getPath() + "/image/photo.jpg";
    /**
     * The camera writes its full-size shot to fileUri, and each crop writes its output to
     * fileCropUri, both under <external storage>/image.
     */
    private File fileUri = new File(PhotoUtils.checkDirPath(Environment
            .getExternalStorageDirectory().getPath()
            + "/image"), "/photo.jpg");
    private File fileCropUri = new File(PhotoUtils.checkDirPath(Environment
            .getExternalStorageDirectory().getPath()
            + "/image"), "/cropphoto.jpg");

    /**
     * Set from the cropped bitmap in case 69, where the 1006 body is built from it before
     * request(1006) is called.
     */
    private String headerImgStringData = "";

    private Uri imageUri;
    /**
     * The code-69 branch decodes the crop from cropImageUri, so the camera and gallery branches
     * both set it before starting a crop.
     */
    private Uri cropImageUri;
    /**
     * Holds the last decoded cropped bitmap, which is encoded into headerImgStringData before
     * upload.
     */
    private Bitmap bm;
    /**
     * 0 until a gender is picked in the dialog: 1 for 男 and 2 for 女.
     */
    private int typeGender = 0;

    @Override
    public void initView(String title) {
        // The title argument is ignored; the fixed screen title is passed to the base class
        // instead.
        super.initView("个人信息");

        // 加载头像
        Glide.with(mContext)
                .load(commonPreferences.getUserHeaderImg())
                .apply(new RequestOptions().placeholder(R.drawable.ic_head))
                .into(ivPersonal_photo);

        // 昵称
        if (commonPreferences.getUserNickName().equals("")) {
            tvPersonal_nick.setHint("未设置");
        } else {
            tvPersonal_nick.setText(commonPreferences.getUserNickName());
        }

        // 邀请码
        if (commonPreferences.getInviteCode().equals("")) {
            tvPersonal_invite.setText("未绑定");
            ivPersonal_invite.setVisibility(View.VISIBLE);
        } else {
            tvPersonal_invite.setText(commonPreferences.getInviteCode());
            ivPersonal_invite.setVisibility(View.GONE);
        }

        initViewListener();
    }

    /**
     * Every registered view routes to this activity's onClick, which picks the action by view id.
     */
    private void initViewListener() {
        llPersonal_invite.setOnClickListener(this);
        llPersonal_nick.setOnClickListener(this);
        ivPersonal_photo.setOnClickListener(this);
        fixUserInfo.setOnClickListener(this);
        llPersonal_sex.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llPersonal_nick:
                // PersonalNameActivity saves the new nickname to preferences itself, so on
                // RESULT_OK onActivityResult only reads it back.
                startActivityForResult(new Intent(mContext, PersonalNameActivity.class), CommonCode.REQUESTCODE_Nick_Name);
                break;
            case R.id.ivPersonal_photo:
                // The outcome arrives through granted() or denied(); the photo dialog opens only
                // when the permissions are granted.
                requestPermissions(mContext, permissions);
                break;
            case R.id.llPersonal_sex:
                showGenderDialog();
                break;
            case R.id.fixUserInfo:
                fixPostPersonDataInfo();
                break;
        }
    }

    /**
     * Camera for taking the photo, plus storage read and write for the files under /image that are
     * cropped and read back.
     */
    private String[] permissions = new String[]{"android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Override
    public void granted() {
        showPhotoDialog();
    }

    @Override
    public void denied() {
        ToastUtils.showAnimToast("权限不足");
    }

    /**
     * 选择性别
     */
    private void showGenderDialog() {
        // A fresh view is inflated on each call, but only the first one becomes the dialog
        // content, because the dialog is built once; later inflations are dropped.
        View vSex = LayoutInflater.from(mContext).inflate(R.layout.dialog_gender, null);
        if (genderDialog == null) {
            genderDialog = new Dialog(mContext, R.style.MyDialog);
            genderDialog.setContentView(vSex);
            // The layout params exist only after setContentView attaches the view; the width is
            // stretched to the full screen width.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) vSex.getLayoutParams();
            params.width = getResources().getDisplayMetrics().widthPixels;
            vSex.setLayoutParams(params);
            genderDialog.setCanceledOnTouchOutside(true);
            genderDialog.getWindow().setGravity(Gravity.CENTER);
        }
        genderDialog.show();
        // The listeners are found through the dialog, so they reach the attached view, and they
        // are set again on each show. A choice updates the label and typeGender and saves the
        // gender to preferences at once, before any server post.
        genderDialog.findViewById(R.id.llGender_nan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeGender = 1;
                tvPersonal_sex.setText("男");
                commonPreferences.saveUserGender("男");
                genderDialog.dismiss();
            }
        });
        genderDialog.findViewById(R.id.llGender_nv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeGender = 2;
                tvPersonal_sex.setText("女");
                commonPreferences.saveUserGender("女");
                genderDialog.dismiss();
            }
        });
    }

    /**
     * 选择头像
     */
    private void showPhotoDialog() {
        // Same build-once pattern as the gender dialog, but anchored to the bottom with a slide
        // animation.
        View vPhoto = LayoutInflater.from(mContext).inflate(R.layout.dialog_head_photo, null);
        if (photoDialog == null) {
            photoDialog = new Dialog(mContext, R.style.BottomDialog);
            photoDialog.setContentView(vPhoto);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) vPhoto.getLayoutParams();
            params.width = getResources().getDisplayMetrics().widthPixels;
            vPhoto.setLayoutParams(params);
            photoDialog.setCanceledOnTouchOutside(true);
            photoDialog.getWindow().setGravity(Gravity.BOTTOM);
            photoDialog.getWindow().setWindowAnimations(
                    R.style.BottomAnimation);
        }
        photoDialog.show();
        photoDialog.findViewById(R.id.photo_cancel).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                photoDialog.dismiss();
            }
        });
        photoDialog.findViewById(R.id.photo_camera).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // 拍照
                photoDialog.dismiss();
                // The dialog closes first; the shot is written to fileUri and comes back under
                // REQUEST_CODE_CAMERA.
                PhotoUtils.takePicture(mActivity, fileUri, CommonCode.REQUEST_CODE_CAMERA);
            }
        });
        photoDialog.findViewById(R.id.photo_gallery).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // 相册
                photoDialog.dismiss();
                // The picked image comes back as a Uri in the result Intent under
                // REQUEST_CODE_GALLERY.
                PhotoUtils.openPic(mActivity, CommonCode.REQUEST_CODE_GALLERY);
            }
        });
    }

    /**
     * True only when the external storage state equals MEDIA_MOUNTED; the gallery branch checks it
     * before cropping.
     */
    public static boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CommonCode.REQUESTCODE_Nick_Name:
                if (resultCode == RESULT_OK) {
                    tvPersonal_nick.setText(commonPreferences.getUserNickName());
                }
                break;
            case CommonCode.REQUESTCODE_BIND_INVITE:
                if (resultCode == RESULT_OK) {
                    tvPersonal_invite.setText(commonPreferences.getInviteCode());
                    ivPersonal_invite.setVisibility(View.INVISIBLE);
                }
                break;

            // Each step is guarded: if the Intent, its Uri or the resolved path is missing, the
            // branch ends without starting a crop or showing a message.
            case CommonCode.REQUEST_CODE_GALLERY: // 从相册中选择
                if (hasSdcard()) {
                    cropImageUri = Uri.fromFile(fileCropUri);
                    if (data != null) {
                        Uri pickedUri = data.getData();
                        if (pickedUri != null) {
                            String picturePath = PhotoUtils.getPath(mActivity, pickedUri);
                            if (!TextUtils.isEmpty(picturePath)) {
                                // The resolved file path is parsed back into a Uri and cropped at
                                // a 1:1 aspect into cropImageUri.
                                Uri filePath = Uri.parse(picturePath);
                                if (filePath != null) {
                                    PhotoUtils.cropImageUri(mActivity, filePath,
                                            cropImageUri, 1.0f, 1.0f);
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.showAnimToast("没有SD卡");
                }
                break;
            case CommonCode.REQUEST_CODE_CAMERA:
                // Runs only on RESULT_OK; the photo the camera wrote to fileUri is cropped square
                // into fileCropUri.
                if (resultCode == RESULT_OK) {
                    cropImageUri = Uri.fromFile(fileCropUri);
                    imageUri = Uri.fromFile(fileUri);
                    PhotoUtils.cropImageUri(mActivity, imageUri, cropImageUri, 1.0f, 1.0f);
                }

                break;
            case 69: // 裁剪照片
                if (resultCode == RESULT_OK) {
                    // If decoding gives null, nothing is uploaded and no message is shown.
                    bm = PhotoUtils.getBitmapFromUri(cropImageUri, mActivity);
                    if (bm != null) {
                        headerImgStringData = PhotoUtils.bitmapStreamToBaseStringImg(bm);
                        // fixPostImageDataInfo also shows the progress dialog, so it is up before
                        // request(1006) starts.
                        requestMap = fixPostImageDataInfo(headerImgStringData);
                        request(1006, true);
                    }
                }
                break;
        }
    }


    /**
     * Builds the 1006 body. The user id and the encoded image go into an inner map, which is
     * serialized to JSON under the single key "data". It also shows the progress dialog, which
     * uploadHeaderImgBeanData or onFailure dismisses.
     */
    public HashMap<String, String> fixPostImageDataInfo(String headerImgStringData) {
        dialog.show();
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("userid", commonPreferences.getUserId());
        mapData.put("headico", headerImgStringData);

        HashMap<String, String> map = new HashMap<>();
        map.put("data", RequestParamsModel.commonRequestParamsToJson(mapData));
        return map;
    }

    /**
     * Receives the code given to request(); any code other than 1006 or 1008 sends nothing.
     */
    @Override
    public void doInBackground(int code, AsyncResult result) throws HttpException {
        switch (code) {
            case 1006:
                // The 1006 body is the requestMap built in case 69 (fixPostImageDataInfo shows the
                // dialog, so it runs on the main thread). The 1008 body is the requestMap prepared
                // in fixPostPersonDataInfo.
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.editAvatarUrl);
                break;
            case 1008:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestEditRealNameUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int code, Object obj) {
        switch (code) {
            case 1006:
                uploadHeaderImgBeanData(obj.toString());
                break;
            case 1008:
                editNameBeanData(obj.toString());
                break;
        }
    }

    @Override
    public void onFailure(int code, int errorNo, Object strMsg) {
        dialog.dismiss();
        T.showAnimErrorToast(this, getResources().getString(R.string.network_error));
    }

    public void editNameBeanData(String result) {
        // The dialog is dismissed first, so every exit path closes it. An empty reply or a null
        // bean gives toast_request_failed, and an HttpException from parsing gives
        // toast_request_unusual.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage basebean = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (basebean != null) {
                    if (basebean.getState() == 1) {

                        ToastUtils.showAnimSuccessToast(basebean.getMessage());
                        // On state 1 the nickname text shown on screen is saved again, so
                        // preferences match what was posted.
                        commonPreferences.saveNickName(tvPersonal_nick.getText().toString());
                    } else {
                        ToastUtils.showAnimErrorToast(basebean.getMessage());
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

    public void uploadHeaderImgBeanData(String result) {
        // Follows the same dismiss-and-parse steps as editNameBeanData.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage basebean = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (basebean != null) {
                    if (basebean.getState() == 1) {
                        // On state 1 the message carries the image path. For example, a message of
                        // "upload/1.jpg" is stored as APP_SERVER_SUO_URL + "upload/1.jpg" and then
                        // reloaded into the avatar view.
                        if (!TextUtils.isEmpty(basebean.getMessage())) {
                            commonPreferences.saveUserHeaderImg(BaseHuiApp.APP_SERVER_SUO_URL + basebean.getMessage());
                            Glide.with(mContext)
                                    .load(commonPreferences.getUserHeaderImg())
                                    .into(ivPersonal_photo);
                            // Both local files are passed to PhotoUtils.updateFileFromDatabase
                            // once the upload has succeeded.
                            PhotoUtils.updateFileFromDatabase(mContext, fileCropUriPath);
                            PhotoUtils.updateFileFromDatabase(mContext, fileUriPath);
                            ToastUtils.showAnimSuccessToast("修改成功");
                        } else {
                            // State 1 with an empty message is treated as a failure, since there
                            // is no path to store.
                            ToastUtils.showAnimErrorToast("修改失败");
                        }
                    } else {
                        T.showAnimErrorToast(this, basebean.getMessage());
                    }
                } else {
                    T.showAnimErrorToast(this, getResources().getString(R.string.toast_request_failed));
                }
            } else {
                T.showAnimErrorToast(this, getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            T.showAnimErrorToast(this, getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Sends the nickname and gender as the two text views hold them; an unset nickname is only the
     * view's hint, so it goes as empty text.
     */
    public void fixPostPersonDataInfo() {
        // Closed again by editNameBeanData or onFailure.
        dialog.show();
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("userid", commonPreferences.getUserId());
        mapData.put("nickname", tvPersonal_nick.getText().toString());
        // The gender is the label text: 男 or 女 after a pick in the dialog, otherwise whatever the
        // layout shows.
        mapData.put("gender", tvPersonal_sex.getText().toString());

        // A new map replaces any earlier body, such as an avatar upload, before request(1008)
        // makes doInBackground read it.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapData));
        request(1008, true);
    }

}
