/*
 * Launches the system camera to capture a full-size photo into a Uri the caller provides.
 */
package com.project.purse.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

/**
 * 拍照
 */
public class PhotoUtils {

    /**
     * 调用系统相机拍照，照片写入 imageUri，结果回到 onActivityResult(requestCode, ...)
     */
    public static void takePicture(Activity activity, Uri imageUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // content:// 的 FileProvider 地址需要授予相机写权限
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // With EXTRA_OUTPUT set, the photo is written to imageUri and the result Intent need not
        // carry image data, so read the file in onActivityResult.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intent, requestCode);
    }
}
