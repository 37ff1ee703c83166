/*
 * Logging helpers gated by UrlConstants.IF_LOG, each writing at the level its name gives. Tag
 * overloads log under TAG followed by the caller's tag and the others under TAG alone, and every
 * method writes the text null in place of a null message.
 */
package com.project.purse.https;

import android.util.Log;

import com.project.purse.util.UrlConstants;

public class LogUtil {
    /**
     * Prefix for every tag: a caller tag of Login logs under this text immediately followed by
     * Login, and a null tag appends the text null.
     */
    private static final String TAG = "打印数据";

    /**
     * Converts through string concatenation, so any object prints via its toString; a String
     * argument makes Java pick the String overload below, which logs the same text.
     */
    public static void i(String tag, Object msg) { // 信息
        if (UrlConstants.IF_LOG) {
            if (msg == null) {
                Log.i(TAG + tag, "null");
                return;
            }
            Log.i(TAG + tag, msg + "");
        }
    }

    public static void i(String tag, String msg) { // 信息
        if (UrlConstants.IF_LOG) {
            if (msg == null) {
                Log.i(TAG + tag, "null");
                return;
            }
            Log.i(TAG + tag, msg);
        }
    }

    public static void e(String tag, String msg) { // 错误
        if (UrlConstants.IF_LOG) {
            if (msg == null) {
                Log.e(TAG + tag, "null");
                return;
            }
            Log.e(TAG + tag, msg);
        }
    }

    public static void v(String tag, String msg) { // 详细
        if (UrlConstants.IF_LOG) {
            if (msg == null) {
                Log.v(TAG + tag, "null");
                return;
            }
            Log.v(TAG + tag, msg);
        }
    }

    public static void d(String tag, String msg) { // 调试
        if (UrlConstants.IF_LOG) {
            if (msg == null) {
                Log.d(TAG + tag, "null");
                return;
            }
            Log.d(TAG + tag, msg);
        }
    }

    public static void w(String tag, String msg) { // 警告
        if (UrlConstants.IF_LOG) {
            if (msg == null) {
                Log.w(TAG + tag, "null");
                return;
            }
            Log.w(TAG + tag, msg);
        }
    }


    /**
     * A bare null argument resolves to this String overload rather than the Object one, since
     * String is the more specific type.
     */
    public static void i(String msg) { // 信息
        if (UrlConstants.IF_LOG) {
            if (msg == null) {
                Log.i(TAG, "null");
                return;
            }
            Log.i(TAG, msg);
        }
    }

    public static void i(Object msg) { // 信息
        if (UrlConstants.IF_LOG) {
            if (msg == null) {
                Log.i(TAG, "null");
                return;
            }
            Log.i(TAG, msg + "");
        }
    }

    /**
     * Appending an empty string leaves msg unchanged here, because it is already a non-null
     * String.
     */
    public static void e(String msg) { // 错误
        if (UrlConstants.IF_LOG) {
            if (msg == null) {
                Log.e(TAG, "null");
                return;
            }
            Log.e(TAG, msg + "");
        }
    }

    public static void v(String msg) { // 详细
        if (UrlConstants.IF_LOG) {
            if (msg == null) {
                Log.v(TAG, "null");
                return;
            }
            Log.v(TAG, msg);
        }
    }

    public static void d(String msg) { // 调试
        if (UrlConstants.IF_LOG) {
            if (msg == null) {
                Log.d(TAG, "null");
                return;
            }
            Log.d(TAG, msg);
        }
    }

    public static void w(String msg) { // 警告
        if (UrlConstants.IF_LOG) {
            if (msg == null) {
                Log.w(TAG, "null");
                return;
            }
            Log.w(TAG, msg);
        }
    }

}
