package com.project.purse.https;

/**
 * Same shape as IRequestCallback, but it delivers a Response instead of HttpData.
 */
public interface IResponseCallback {
    /**
     * 網路回應的資料結果
     * @param data
     */
    public void callback(Response data);

    /**
     * 網路連線異常
     * @param code
     * @param message
     */
    public void exception(int code, String message);
}
