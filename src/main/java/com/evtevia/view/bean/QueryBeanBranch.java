/*
 * Carries three strings for one branch, all fixed in the constructor with no setters, so an
 * instance never changes. Serializable lets it go into an Intent or Bundle extra. bankCode here
 * holds the branch's line number rather than a head bank code, and toString prints all three
 * fields under their field names.
 */
package com.evtevia.view.bean;

import java.io.Serializable;

/** One bank branch: name, line number (as bankCode) and finance area code. */
public class QueryBeanBranch implements Serializable {

    private String bankName;// 支行名称
    private String bankCode;// 联行号
    private String financeAreaCode;// 金融区域代码

    public QueryBeanBranch(String bankName, String bankCode, String financeAreaCode) {
        this.bankName = bankName;
        this.bankCode = bankCode;
        this.financeAreaCode = financeAreaCode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    /** The getter drops the final e of the field name; callers use this spelling. */
    public String getFinanceAreaCod() {
        return financeAreaCode;
    }

    @Override
    public String toString() {
        return "QueryBeanBranch{" +
                "bankName='" + bankName + '\'' +
                ", bankCode='" + bankCode + '\'' +
                ", financeAreaCode='" + financeAreaCode + '\'' +
                '}';
    }
}
