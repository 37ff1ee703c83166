/*
 * Reads this app's version name and version code from the package manager.
 */
package com.project.purse.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用版本信息
 */
public class AppUtil {

    /**
     * 版本名称
     */
    public static String getVersionName(Context context) {
        // Delegates to Utils, which returns "" when the package lookup fails.
        return Utils.getVersionName(context);
    }

    /**
     * 版本号，取不到时为 0
     */
    public static int getVersionCode(Context context) {
        try {
            // 0 means the package lookup failed.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
