/*
 * Runs bank-card recognition through the Baidu OCR SDK and flattens its result into one display
 * string, which it passes to a ServiceListener.
 */
package com.project.purse.ocr2;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;

import java.io.File;

/**
 * 文字识别服务
 */
public class ocr_RecognizeService {

    public interface ServiceListener {
        void onResult(String result);
    }

    /**
     * 银行卡识别，结果为 "卡号：…\n类型：…\n发卡行：…"，失败时为错误信息
     */
    public static void recBankCard(String filePath, final ServiceListener listener) {
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(filePath));
        OCR.getInstance().recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                String type;
                // Any card type other than credit or debit, including an unrecognised one, is
                // shown as "不能识别".
                if (result.getBankCardType() == BankCardResult.BankCardType.Credit) {
                    type = "信用卡";
                } else if (result.getBankCardType() == BankCardResult.BankCardType.Debit) {
                    type = "借记卡";
                } else {
                    type = "不能识别";
                }
                // The number and bank name are concatenated as returned, so a null value shows as
                // "null".
                listener.onResult("卡号：" + result.getBankCardNumber() + "\n类型：" + type
                        + "\n发卡行：" + result.getBankName());
            }

            @Override
            public void onError(OCRError error) {
                listener.onResult(error.getMessage());
            }
        });
    }
}
