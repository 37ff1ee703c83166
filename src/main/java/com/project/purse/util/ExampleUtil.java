/*
 * Small checks for push tags and aliases, plus a network check delegated to Utils.
 */
package com.project.purse.util;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * 推送标签、别名的辅助方法
 */
public class ExampleUtil {

    /** 标签、别名允许的字符：字母、数字、下划线、汉字和 @!#$&*+=.| */
    private static final Pattern TAG_ALIAS = Pattern.compile("^[\\u4E00-\\u9FA50-9a-zA-Z_@!#$&*+=.|]+$");

    public static boolean isEmpty(String s) {
        // A string of only whitespace also counts as empty.
        return s == null || s.trim().length() == 0;
    }

    /**
     * 标签、别名是否合法
     */
    public static boolean isValidTagAndAlias(String s) {
        return s != null && TAG_ALIAS.matcher(s).matches();
    }

    /**
     * 网络是否连接
     */
    public static boolean isConnected(Context context) {
        return Utils.isNetLink(context);
    }
}
