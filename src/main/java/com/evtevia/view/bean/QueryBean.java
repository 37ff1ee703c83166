/*
 * Holds a bank name and code set once in the constructor, with no setters, so they never change
 * afterwards; being Serializable it can go into an Intent or Bundle extra, and toString prints
 * both fields.
 */
package com.evtevia.view.bean;

import java.io.Serializable;

/** One head bank of the bank search list: its name and bank code. */
public class QueryBean implements Serializable {

    private String bankName;// 银行名称
    private String bankCode;// 银行代码

    public QueryBean(String bankName, String bankCode) {
        this.bankName = bankName;
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    @Override
    public String toString() {
        return "QueryBean{" +
                "bankName='" + bankName + '\'' +
                ", bankCode='" + bankCode + '\'' +
                '}';
    }
}
