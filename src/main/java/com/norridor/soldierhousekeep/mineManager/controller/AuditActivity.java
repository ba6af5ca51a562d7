/*
 * Lets the user take or pick a screenshot, compresses it, previews it and uploads it for review
 * together with the task type. After the permissions are granted, a bottom dialog offers camera or
 * gallery. Both results reach onActivityResult, which passes the image to compressImage. On
 * success the compressed bitmap becomes headerImgStringData, which submit requires and sends as
 * "wximg" under request code 1006. The task bean is read from commonPreferences under "TaskBean"
 * when the screen opens, and its type is sent on submit.
 */
package com.norridor.soldierhousekeep.mineManager.controller;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.T;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.CommonAdapter.OnMultiClickListener;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.PhotoUtils;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;
import com.norridor.soldierhousekeep.mineManager.model.TaskStatusModel;

import java.io.File;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@ContentView(R.layout.activity_audit)
public class AuditActivity extends BaseActivity implements View.OnClickListener {

    // 照片处理
    private Dialog photoDialog;
    /**
     * Luban writes compressed images into this folder. After a successful upload the folder path
     * is also passed to PhotoUtils.updateFileFromDatabase.
     */
    private String fileCropUriPath = Environment.getExternalStorageDirectory().getPath() + "/image";                //图片存放文件夹地址
    private String fileUriPath = Environment.getExternalStorageDirectory().getPath() + "/image" + "/photo.jpg";    //图片存放地址
    /**
     * The camera writes its picture to this file. The folder path goes through
     * PhotoUtils.checkDirPath when the activity is created, before any picture is taken.
     */
    private File fileUri = new File(PhotoUtils.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image"), "/photo.jpg");
    /**
     * Empty means no image is ready. It is set only after a compression whose bitmap decodes, and
     * submit is refused while it is empty.
     */
    private String headerImgStringData = "";

    private TaskStatusModel.ArrayBean taskBean;

    @ViewInject(R.id.ivAudit_image)
    private ImageView ivAudit_image;
    @ViewInject(R.id.tvAudit_submit)
    private TextView tvAudit_submit;

    @Override
    public void initView(String titleValue) {
        super.initView("截图审核");

        // The cast expects the stored bean to be a TaskStatusModel.ArrayBean. Its type field is
        // sent with the upload.
        taskBean = (TaskStatusModel.ArrayBean) commonPreferences.getCommonBean("TaskBean");

        initViewListener();
    }

    private void initViewListener() {
        View[] views = {ivAudit_image, tvAudit_submit};
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (!MlmmApp.isCanClick()) return;
        switch (v.getId()) {
            case R.id.ivAudit_image:
                // Asks for camera and storage permissions. If they are granted the photo dialog
                // opens; if they are denied a toast is shown.
                requestPermissions(mContext, permissions);
                break;
            case R.id.tvAudit_submit:
                if (headerImgStringData.equals("")) {
                    ToastUtils.showAnimErrorToast("请先上传需要审核的截图");
                } else {
                    requestUploadShareImageDataApi();
                }
                break;
            default:
                break;
        }
    }

    private String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void granted() {
        showPhotoDialog();
    }

    @Override
    public void denied() {
        ToastUtils.showAnimToast("权限不足");
    }

    /**
     * Bottom dialog with cancel, camera and gallery choices. The camera choice writes to fileUri
     * under REQUEST_CODE_CAMERA, the gallery choice uses REQUEST_CODE_GALLERY, and
     * onActivityResult tells the two apart.
     */
    private void showPhotoDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_head_photo, null);
        if (photoDialog == null) {
            //初始化 Dialog
            photoDialog = new Dialog(mContext, R.style.BottomDialog);
            //设置底部 view
            photoDialog.setContentView(view);
            //设置 view 的宽度为屏幕宽度
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.width = getResources().getDisplayMetrics().widthPixels;
            view.setLayoutParams(params);
            //设置 Dialog 点击外部消失
            photoDialog.setCanceledOnTouchOutside(true);
            //显示在底部
            photoDialog.getWindow().setGravity(Gravity.BOTTOM);
            //设置动画效果
            photoDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
        }
        photoDialog.show();

        view.findViewById(R.id.photo_cancel).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                photoDialog.dismiss();
            }
        });
        view.findViewById(R.id.photo_camera).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                photoDialog.dismiss();
                PhotoUtils.takePicture(mActivity, fileUri, CommonCode.REQUEST_CODE_CAMERA);
            }
        });
        view.findViewById(R.id.photo_gallery).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                photoDialog.dismiss();
                PhotoUtils.openPic(mActivity, CommonCode.REQUEST_CODE_GALLERY);
            }
        });
    }

    /**
     * Returns true only when the external storage state is MEDIA_MOUNTED, so read-only mounts and
     * every other state count as no card.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * launch starts the compression and the method returns before it finishes, so
     * headerImgStringData changes only when onSuccess runs later.
     */
    public void compressImage(Uri photoPath) {

        // ignoreBy(100) makes Luban skip compressing images smaller than about 100 KB. Output goes
        // to fileCropUriPath.
        Luban.with(this)
                .load(photoPath)
                .ignoreBy(100)
                .setTargetDir(fileCropUriPath)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Empty paths and paths ending in .gif in any letter case are not
                        // compressed. For example, "a.GIF" lowercases to "a.gif" and the check
                        // returns false.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                }).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                // 压缩开始前调用，可以在方法内启动 loading UI
            }

            @Override
            public void onSuccess(File file) {
                // 压缩成功后调用，返回压缩后的图片文件
                Uri saveImageUri = Uri.fromFile(file);
                // If the bitmap is null, the earlier preview and string stay unchanged.
                Bitmap bitmap = PhotoUtils.getBitmapFromUri(saveImageUri, mActivity);
                if (bitmap != null) {
                    headerImgStringData = PhotoUtils.bitmapStreamToBaseStringImg(bitmap);
                    ivAudit_image.setImageBitmap(bitmap);
                    ivAudit_image.setBackgroundResource(0);
                }
            }

            // Errors are ignored, so after a failed compression submit still sees the earlier
            // string, or the empty one.
            @Override
            public void onError(Throwable e) {
                // 当压缩过程出现问题时调用
            }
        }).launch();    //启动压缩

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery results are checked by data and its Uri rather than by resultCode. Camera
        // results need RESULT_OK, because the picture is read back from fileUri, the file the
        // camera intent was given.
        switch (requestCode) {
            case CommonCode.REQUEST_CODE_GALLERY:
                // Without mounted external storage the gallery result is dropped and a toast is
                // shown.
                if (hasSdcard()) {
                    if (data != null && data.getData() != null) {
                        // 获取到用户所选图片的Uri
                        String picturePath = PhotoUtils.getPath(mActivity, data.getData()); // 通过自定义的方法获取到目标图片的绝对路径
                        // If the path is empty, nothing is compressed and the current image stays.
                        if (!TextUtils.isEmpty(picturePath)) {
                            Uri photoPath = Uri.fromFile(new File(picturePath));
                            if (photoPath != null) {
                                compressImage(photoPath);
                            }
                        }
                    }
                } else {
                    ToastUtils.showAnimToast("没有SD卡");
                }
                break;
            case CommonCode.REQUEST_CODE_CAMERA:
                if (resultCode == RESULT_OK) {
                    Uri photoPath = Uri.fromFile(fileUri);
                    if (photoPath != null) {
                        compressImage(photoPath);
                    }
                }
                break;
        }
    }

    // ------------------------------ 提交审核截图 ------------------------------ //
    private void requestUploadShareImageDataApi() {
        dialog.show();

        HashMap map = new HashMap<>();
        map.put("userid", commonPreferences.getUserId());
        // The image is sent as the string made by PhotoUtils.bitmapStreamToBaseStringImg. type
        // comes from the task bean loaded in initView.
        map.put("wximg", headerImgStringData);
        map.put("type", "" + taskBean.getType());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1006, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {

        // 1006 is the only code this screen sends, and requestUploadShareImageDataApi fills
        // requestMap just before calling request.
        switch (requestCode) {
            case 1006:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestUploadShareImageUrl);
                break;
        }

    }

    @Override
    public void onSuccess(int requestCode, Object result) {

        switch (requestCode) {
            case 1006:
                uploadShareImageBeanData(result.toString());
                break;
        }

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // headerImgStringData is kept, so the same image can be submitted again.
        dialog.dismiss();
        T.showAnimErrorToast(AuditActivity.this, getResources().getString(R.string.network_error));
    }

    public void uploadShareImageBeanData(String response) {
        dialog.dismiss();
        // State 1 with a non-empty message counts as success. In that case
        // PhotoUtils.updateFileFromDatabase is called for the camera file and the compression
        // folder, RESULT_OK is returned with the launching intent, and the screen closes. State 1
        // with an empty message shows 上传失败, and other states show the server message. An empty
        // reply, a null bean or an HttpException from parsing shows a generic error toast.
        try {
            if (!TextUtils.isEmpty(response)) {
                StatusMessage statusModel = JsonMananger.jsonToBean(response, StatusMessage.class);
                if (statusModel != null) {
                    if (statusModel.getState() == 1) {
                        if (!TextUtils.isEmpty(statusModel.getMessage())) {

                            PhotoUtils.updateFileFromDatabase(mContext, fileUriPath);
                            PhotoUtils.updateFileFromDatabase(mContext, fileCropUriPath);

                            ToastUtils.showAnimSuccessToast("上传成功");
                            setResult(RESULT_OK, getIntent());
                            finish();

                        } else {
                            ToastUtils.showAnimErrorToast("上传失败");
                        }
                    } else {
                        T.showAnimErrorToast(this, statusModel.getMessage());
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

}
