/*
 * Holds one incoming payment record whose fields are fixed at construction. Equality and hashing
 * use only moneyId, so a repeated record collapses to one entry in a set.
 */
package com.project.purse.activity.home.sk;

/**
 * 收款码页面的一条到账记录（推送 SKEvent 的内容）
 */
public class SKEcentBean {
    private String moneyId;   //记录编号
    private String moneyType; //1 有效金额  2 支付中  其他 交易失败
    private String name;      //付款人姓名
    private String iconPath;  //付款人头像
    private String type;
    private String money;     //金额

    public SKEcentBean(String moneyId, String moneyType, String name, String iconPath, String type, String money) {
        this.moneyId = moneyId;
        this.moneyType = moneyType;
        this.name = name;
        this.iconPath = iconPath;
        this.type = type;
        this.money = money;
    }

    public String getMoneyId() {
        return moneyId;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public String getName() {
        return name;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getMoney() {
        return money;
    }

    /** 同一 moneyId 视为同一条记录 */
    @Override
    public boolean equals(Object o) {
        // moneyId must be non-null, because both equals and hashCode dereference it. Two beans
        // with the same moneyId but different amounts still compare equal.
        return o instanceof SKEcentBean && moneyId.equals(((SKEcentBean) o).moneyId);
    }

    @Override
    public int hashCode() {
        return moneyId.hashCode();
    }
}
