// Stand-in for the Baidu OCR Android SDK's bank card recognition result.
package com.baidu.ocr.sdk.model;

public class BankCardResult {

    public enum BankCardType {
        Debit,
        Credit
    }

    private BankCardType bankCardType;
    private String bankCardNumber;
    private String bankName;

    public BankCardType getBankCardType() {
        return bankCardType;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public String getBankName() {
        return bankName;
    }
}
