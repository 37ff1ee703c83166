/*
 * Keeps one static string map shared by all callers: addMap replaces the reference and logs its
 * contents, getMap returns it, and cleaMap empties it.
 */
package com.project.purse.util;

import com.project.purse.https.LogUtil;

import java.util.Map;

public class FaceBean {
    private static String TAG = "FaceBean";
    private static Map<String, String> stringMap;

    public static void addMap(Map<String, String> map) {
        FaceBean.stringMap = map;
        LogUtil.i(TAG, "addMap: " + stringMap.toString());
    }

    public static Map<String, String> getMap() {
        return FaceBean.stringMap;
    }

    /**
     * Empties the stored map object itself, so any caller holding that same map sees it emptied; a
     * null field is skipped.
     */
    public static void cleaMap() {
        LogUtil.i("数据被清空");
        if (stringMap != null) {
            stringMap.clear();
        }
    }
}
