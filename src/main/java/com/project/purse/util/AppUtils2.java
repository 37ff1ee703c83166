/*
 * Finds an installed package's version name by scanning the package manager's full installed list,
 * and offers a module check that always returns false.
 */
package com.project.purse.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

public final class AppUtils2 {

	static final String PACKAGE_NAME_XPOSED = "de.robv.android.xposed.installer";

	public static String getAppVersionName(Context mContext, String packageName) {

		String versionName = "";

		// Flag 0 asks for basic package info only; when nothing matches, the initial empty string
		// is returned, and the first match stops the scan.
		List<PackageInfo> packageInfos = mContext.getPackageManager()
				.getInstalledPackages(0);
		for (PackageInfo packageInfo : packageInfos) {
			if (packageInfo.packageName.equals(packageName)) {
				versionName = packageInfo.versionName;
				break;
			}
		}
		return versionName;
	}
	
	public static boolean isModuleActive() {
        return false;
    }

}
