package com.project.purse.https;

/**
 * Receives results from MitakeHttpGet and MitakeHttpPost on the request's worker thread, not on
 * the UI thread.
 */
public interface IHttpCallback {
    /**
     * 連線回應的資料結果
     * @param data
     */
    public void callback(HttpData data);

    /**
     * 連線異常(例如網路中斷,沒有網路)
     * @param data
     */
    public void exception(HttpData data);
}
