/*
 * Keeps form data in static fields so one screen can store it and another can read it back later.
 * addMap and addMap_card store the caller's map object itself, and the clear methods empty that
 * same object.
 */
package com.project.purse.activity_merchants.selfcenter.sm;

import com.project.purse.https.LogUtil;

import java.util.Map;

/**
 * 缓存认证表单数据
 */
public class CertifionBean {
    private static String TAG ="CertifionBean";
    /**
     * Null until addMap is first called.
     */
    private static Map<String,String> stringMap ;
    private static Map<String,String> stringMap_card ;

    public static void addMap( Map<String,String> map) {
        stringMap = map;
        LogUtil.i(TAG, "addMap: "+stringMap.toString());
    }

    public static Map<String, String> getMap() {
        return stringMap;
    }
    public static void cleaMap() {
         stringMap.clear();
    }

    public static void addMap_card( Map<String,String> map) {
        stringMap_card = map;
        LogUtil.i(TAG, "stringMap_card: "+stringMap_card.toString());
    }

    public static Map<String, String> getMap_card() {
        return stringMap_card;
    }
    public static void cleaMap_card() {
         stringMap_card.clear();
    }
}
