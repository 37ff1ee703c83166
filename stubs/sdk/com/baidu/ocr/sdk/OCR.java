// Stand-in for the Baidu OCR Android SDK's OCR entry point. The access token and recognition come
// from a cloud service that cannot be reached from here, so each of these calls answers onError;
// no token, hence no license, is ever obtained.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

public class OCR {

    private static OCR instance;

    private String license;

    public static synchronized OCR getInstance() {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        unreachable(listener);
    }

    /** The license comes with an access token, which this stand-in never obtains: null. */
    public String getLicense() {
        return license;
    }

    public void recognizeIDCard(IDCardParams param, OnResultListener<IDCardResult> listener) {
        unreachable(listener);
    }

    public void recognizeBankCard(BankCardParams param, OnResultListener<BankCardResult> listener) {
        unreachable(listener);
    }

    /** Nothing was loaded, so there is nothing to free. */
    public void release() {
    }

    /** Answers on the main thread, as a failed network request of the SDK does. */
    private static void unreachable(final OnResultListener<?> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new OCRError("The OCR service can't be reached"));
            }
        });
    }
}
