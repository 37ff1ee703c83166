/*
 * Result of one request, filled by MitakeHttpGet or MitakeHttpPost and passed to an IHttpCallback;
 * the body lands in data or b according to the requested type.
 */
package com.project.purse.https;

import java.util.HashMap;

/**
 * 網路返回的封包資料格式

 */
public class HttpData {
    public static final int OK = 200;
    //此次請求的識別鍵
    public String key;
    //網路回傳的狀態碼
    public int code;
    //回傳的標頭檔訊息
    public HashMap<String, String> headers;
    //回傳的字串
    public String data;
    //回傳的位元陣列
    public byte[] b;
    //回傳的錯誤說明，字串
    public String message;
    //暫存回傳的Listener
    public IRequestCallback requestCallback;

    public HttpData() {

    }
}
