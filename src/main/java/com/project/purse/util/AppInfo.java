/*
 * Lazily created singleton that records whether Xposed is installed and active.
 * ValidateEnvironment must run first; until then the getters return "" and false.
 */
package com.project.purse.util;

import android.content.Context;

/**
 * 运行环境信息：Xposed 安装与模块激活状态
 */
public class AppInfo {

    private static final String XPOSED_BRIDGE = "de.robv.android.xposed.XposedBridge";

    private static AppInfo instance;

    private String xposedVersionName = "";
    private boolean xposedActive = false;

    public static synchronized AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }

    /**
     * 检测当前环境
     */
    public void ValidateEnvironment(Context context) {
        // The version name comes from the installed Xposed package. Active is true if AppUtils2
        // reports the module as active or the bridge class is found in this process.
        xposedVersionName = AppUtils2.getAppVersionName(context, AppUtils2.PACKAGE_NAME_XPOSED);
        xposedActive = AppUtils2.isModuleActive() || isXposedBridgeLoaded();
    }

    /**
     * XposedBridge 能被加载或出现在调用栈中时，说明框架已注入本进程
     */
    private boolean isXposedBridgeLoaded() {
        try {
            ClassLoader.getSystemClassLoader().loadClass(XPOSED_BRIDGE);
            return true;
        } catch (ClassNotFoundException e) {
            // 未加载
        }
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            if (element.getClassName().startsWith(XPOSED_BRIDGE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for a non-empty version name; null counts as not installed.
     */
    public boolean isXposedInstall() {
        return xposedVersionName != null && xposedVersionName.length() > 0;
    }

    public String getXposedVersionName() {
        return xposedVersionName;
    }

    public boolean isXposedActive() {
        return xposedActive;
    }
}
