package com.project.purse.https;

/**
 * Carried through HttpData.requestCallback; the request classes never call it themselves.
 */
public interface IRequestCallback {
    /**
     * 網路回應的資料結果
     * @param data
     */
    public void callback(HttpData data);

    /**
     * 網路連線異常
     * @param code
     * @param message
     */
    public void exception(int code, String message);
}
