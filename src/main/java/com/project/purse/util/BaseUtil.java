/*
 * Device checks for root (build tags, su binaries, which su) and for the SHA-1 fingerprint of the
 * app's signing certificate. Each root check runs independently and returns a plain boolean for
 * the caller to combine.
 */
package com.project.purse.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.security.MessageDigest;

/**
 * 安全检测：ROOT 与 APP 签名
 */
public class BaseUtil {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su",
            "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"};

    /**
     * 系统是否为 test-keys 编译
     */
    public static boolean checkDeviceDebuggable() {
        String tags = Build.TAGS;
        // A null Build.TAGS counts as not test-keys.
        return tags != null && tags.contains("test-keys");
    }

    /**
     * 常见位置是否存在 su
     */
    public static boolean checkRootPathSU() {
        // Stops at the first listed path that exists.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * which su 能否找到 su
     */
    public static boolean checkRootWhichSU() {
        Process process = null;
        try {
            // Runs which by its absolute path, so on a device without /system/xbin/which the exec
            // throws and the result is false.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Any output line means su was found; empty output means it was not.
            return in.readLine() != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (process != null) {
                // The process is destroyed on every path, including after an exception.
                process.destroy();
            }
        }
    }

    /**
     * APP 签名证书的 SHA1，形如 "1E:E9:...:5F"；取不到签名时为 ""
     */
    public static String sHA1(Context context) {
        try {
            // Only the first signature is hashed; null signatures or any lookup failure give "".
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    sb.append(":");
                }
                // The mask turns a negative byte into 0..255 so it prints as two hex digits; for
                // example, byte -1 becomes 255 and prints "FF". SHA-1 gives 20 bytes, so the
                // result is 59 characters long.
                sb.append(String.format("%02X", digest[i] & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
