package com.norridor.soldierhousekeep.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * Camera, gallery and crop intents, and reading and encoding their pictures. The crop result comes
 * back with request code 69, which the callers handle.
 */
public class PhotoUtils {

    private static final int REQUEST_CROP = 69;

    /**
     * Creates the folder when it is missing and returns its path.
     */
    public static String checkDirPath(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) dir.mkdirs();
        return dirPath;
    }

    /**
     * The camera writes the photo into file; no picture data comes back in the result.
     */
    public static void takePicture(Activity activity, File file, int requestCode) {
        allowFileUris();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startForResult(activity, intent, requestCode);
    }

    public static void openPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startForResult(activity, intent, requestCode);
    }

    /**
     * The file path behind a picked picture: the path of a file uri, or the media store's DATA
     * column of a content uri; null when neither gives one.
     */
    public static String getPath(Activity activity, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Crops src into dest at the given aspect ratio. A plain path (no scheme), as getPath gives,
     * is taken as a file.
     */
    public static void cropImageUri(Activity activity, Uri src, Uri dest, float aspectX, float aspectY) {
        allowFileUris();
        if (src.getScheme() == null) src = Uri.fromFile(new File(src.getPath()));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", (int) aspectX);
        intent.putExtra("aspectY", (int) aspectY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, dest);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startForResult(activity, intent, REQUEST_CROP);
    }

    public static Bitmap getBitmapFromUri(Uri uri, Activity activity) {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The bitmap as JPEG, Base64 on one line.
     */
    public static String bitmapStreamToBaseStringImg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Deletes a temporary picture and tells the media store it is gone.
     */
    public static void updateFileFromDatabase(Context context, String path) {
        File file = new File(path);
        if (file.exists()) file.delete();
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    private static void startForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可用的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The camera and crop apps get file:// uris, which Android 7+ refuses to hand out unless the
     * VM policy allows it.
     */
    private static void allowFileUris() {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
}
