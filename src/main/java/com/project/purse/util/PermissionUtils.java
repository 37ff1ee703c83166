/*
 * Wraps runtime permission checks and requests, and the jump to the app's settings page. The
 * intended flow is checkPermission, then judgePermission to choose between requesting and sending
 * the user to settings, then isPermissionRequestSuccess on the grant results.
 */
package com.project.purse.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限
 */
public class PermissionUtils {

    /**
     * 检查权限：已授予回调 onHasPermission；未授予回调 onUserHasAlreadyTurnedDown
     * （调用方再用 judgePermission 区分：未拒绝过则申请，拒绝过则引导去设置）
     */
    public static void checkPermission(Context context, String permission, PermissionCheckCallBack callBack) {
        // Only the first two callbacks are ever called from here;
        // onUserHasAlreadyTurnedDownAndDontAsk is never triggered by this method.
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            callBack.onHasPermission();
        } else {
            callBack.onUserHasAlreadyTurnedDown(permission);
        }
    }

    /**
     * 用户是否拒绝过该权限（系统建议说明理由）
     */
    public static boolean judgePermission(Context context, String permission) {
        // Requires an Activity context; any other Context type throws ClassCastException. Returns
        // false both when the user was never asked and when they chose not to be asked again.
        return ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
    }

    /**
     * 申请权限，结果回到 onRequestPermissionsResult(requestCode, ...)
     */
    public static void requestPermission(Context context, String permission, int requestCode) {
        // Has the same Activity requirement. The request is asynchronous, and this method returns
        // at once.
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
    }

    /**
     * 是否全部授予
     */
    public static boolean isPermissionRequestSuccess(int[] grantResults) {
        // A null or empty result array counts as not granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            // Every entry must be granted; a single denial fails the whole request.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 跳转到本应用的系统设置页面
     */
    public static void toAppSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets this start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public interface PermissionCheckCallBack {
        /** 已有权限 */
        void onHasPermission();

        /** 用户拒绝过 */
        void onUserHasAlreadyTurnedDown(String... permission);

        /** 用户拒绝过并选择不再询问 */
        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }
}
