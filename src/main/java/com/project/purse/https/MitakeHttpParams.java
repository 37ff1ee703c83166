/*
 * Settings for one request, read by MitakeHttpGet and MitakeHttpPost, which use ip, api,
 * keepAlive, kv, b, C2SDataType, S2CDataType, headers, callback and requestCallback.
 */
package com.project.purse.https;

import java.util.Hashtable;

/**
 * 網路請求傳遞的參數設定類別，初始化後必須寫入結果的IHttpCallback才能收到回應
 */
public class MitakeHttpParams {
    /**
     * Codes 0 and 1 choose the request body form, 2 and 3 the response form; an unset S2CDataType
     * is 0, which matches neither response code.
     */
    public static final int C_S_DATA_TYPE_STRING = 0;
    public static final int C_S_DATA_TYPE_BYTES = 1;
    public static final int S_C_DATA_TYPE_STRING = 2;
    public static final int S_C_DATA_TYPE_BYTES = 3;

    /**
     * 此連線的ＩＰ
     */
    public String ip;

    /**
     * 此連線的API
     */
    public String api;

    /**
     * 欲連線的代理伺服器
     */
    public String proxyIP;

    /**
     * 代理伺服器的連接埠
     */
    public int proxyPort;

    /**
     * 設定　HTTP頭伺服器資訊欄位
     */
    public String userAgent;

    /**
     * 設定連線伺服器類型
     */
    public String serverType;

    /**
     * 設定是否要維持HTTP連線
     */
    public boolean keepAlive = true;

    /**
     * 最大連線次數
     */
    public int maxReconnectCount;

    /**
     * 當前已重複連線次數
     */
    public int reconnectCount;

    /**
     * POST發送到伺服器的封包型態：字串形式
     */
    public Hashtable<String, String> kv;

    /**
     * POST發送到伺服器的封包型態：位元陣列形式
     */
    public byte[] b;

    /**
     * C2S用來設定POST發送資料到伺服器的的類別:字串,bytes(預設為字串)
     */
    public int C2SDataType;

    /**
     * S2C用來設定伺服器回傳資料的類別:字串,bytes
     */
    public int S2CDataType;

    /**
     * 設定HTTP標頭檔
     */
    public String[][] headers;

    /**
     * HTTP網路回報
     */
    public IHttpCallback callback;

    /**
     * Copied untouched into HttpData.requestCallback; the request runners never call it
     * themselves.
     */
    public IRequestCallback requestCallback;

    public MitakeHttpParams() {

    }
}
