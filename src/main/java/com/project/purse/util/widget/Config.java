/*
 * Holds the face-recognition license settings and static helpers for images on external storage.
 * The helpers save a bitmap as PNG, decode Base64 into a bitmap and delete a file, each file
 * change followed by a media-scanner broadcast so the gallery reflects it. A further helper
 * requests storage permission.
 */
package com.project.purse.util.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 人脸识别配置及图片保存
 */
public class Config {

    /** 人脸识别license ID，格式为 应用名-face-android */
    public static String licenseID = "com.project.purse-face-android";
    /** assets下的license文件名 */
    public static String licenseFileName = "idl-license.face-android";

    /** 图片保存的目录，保存前由调用方设置 */
    public static String SAVE_REAL_PATH = getPath();

    /**
     * Request code handed to requestPermissions; the activity's onRequestPermissionsResult
     * receives it back.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * SD卡根目录
     */
    public static String getPath() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        // Fixed fallback path, used whenever the storage state is anything but mounted.
        return "/mnt/sdcard";
    }

    /**
     * 保存图片到 SAVE_REAL_PATH/name.png 并通知图库
     */
    public static void saveFile(Bitmap bm, Context context, String fileName) throws IOException {
        File dirFile = new File(SAVE_REAL_PATH);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // FileOutputStream truncates an existing file, so saving the same name twice replaces the
        // earlier image.
        File myCaptureFile = new File(SAVE_REAL_PATH, fileName + ".png");
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        // PNG is lossless, so the quality argument of 100 has no effect here.
        bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
        bos.flush();
        bos.close();
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(myCaptureFile)));
    }

    /**
     * base64字符串转图片
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not a decodable image.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 删除图片并通知图库
     */
    public static void DeleteImage(Context context, String imgPath) {
        File file = new File(imgPath);
        if (file.exists()) {
            file.delete();
        }
        // The broadcast goes out whether or not a file was found and deleted.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * 检查并申请存储权限
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Only write permission is checked, but both read and write are requested when it is
        // missing; the result arrives asynchronously.
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }
}
