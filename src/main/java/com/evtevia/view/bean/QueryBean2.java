/*
 * Pairs a branch name with its line number, both fixed by the constructor since there are no
 * setters; Serializable lets it go into an Intent or Bundle extra, and toString prints both
 * values.
 */
package com.evtevia.view.bean;

import java.io.Serializable;

/** One branch of the branch search list: its address (name) and line number. */
public class QueryBean2 implements Serializable {

    private String bankAddress;// 支行名称
    private String line_number;// 联行号

    public QueryBean2(String bankAddress, String line_number) {
        this.bankAddress = bankAddress;
        this.line_number = line_number;
    }

    public String getBankAddress() {
        return bankAddress;
    }

    public String getLine_number() {
        return line_number;
    }

    @Override
    public String toString() {
        return "QueryBean2{" +
                "bankAddress='" + bankAddress + '\'' +
                ", line_number='" + line_number + '\'' +
                '}';
    }
}
