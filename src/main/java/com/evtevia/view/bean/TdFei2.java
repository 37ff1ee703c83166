/*
 * Holds one channel entry as nine String fields: a type, amount limits, a fee, two rates, a name,
 * an account type and a pay type. The nine-argument constructor sets all of them and setters
 * replace single values. Nothing is parsed or validated, so the caller must convert numeric text
 * before using it.
 */
package com.evtevia.view.bean;

import java.io.Serializable;

/**
 * 功能:信用卡通道
 */
public class TdFei2 implements Serializable{

    private String type;   // 通道类型
    /**
     * minAmt and maxAmt are text, so compare them as numbers: as Strings, "50" sorts after "100".
     */
    private String minAmt;
    private String maxAmt;
    private String fee;
    private String channelRate;
    private String channelName;
    private String channelD0Rate;
    private String accountType;
    private String payType;// 支付类型
    public String getPayType() {
        return payType;
    }

    public void setPayType(String mPayType) {
        this.payType = mPayType;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getChannelD0Rate() {
        return channelD0Rate;
    }

    public void setChannelD0Rate(String channelD0Rate) {
        this.channelD0Rate = channelD0Rate;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelRate() {
        return channelRate;
    }

    public void setChannelRate(String channelRate) {
        this.channelRate = channelRate;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getMaxAmt() {
        return maxAmt;
    }

    public void setMaxAmt(String maxAmt) {
        this.maxAmt = maxAmt;
    }

    public String getMinAmt() {
        return minAmt;
    }

    public void setMinAmt(String minAmt) {
        this.minAmt = minAmt;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Apart from payType, which comes last, the parameters follow the alphabetical order of their
     * names rather than the field order above. All nine are Strings, so a misordered call compiles
     * and silently stores values under the wrong fields.
     */
    public TdFei2(String mAccountType, String mChannelD0Rate, String mChannelName
            , String mChannelRate, String mFee, String mMaxAmt, String mMinAmt
            , String mType, String mpayType) {
        this.accountType = mAccountType;
        this.channelD0Rate = mChannelD0Rate;
        this.channelName = mChannelName;
        this.channelRate = mChannelRate;
        this.fee = mFee;
        this.maxAmt = mMaxAmt;
        this.minAmt = mMinAmt;
        this.type = mType;
        this.payType = mpayType;
    }

    @Override
    public String toString() {
        return "TdFei2{" +
                "type='" + type + '\'' +
                ", minAmt='" + minAmt + '\'' +
                ", maxAmt='" + maxAmt + '\'' +
                ", fee='" + fee + '\'' +
                ", channelRate='" + channelRate + '\'' +
                ", channelName='" + channelName + '\'' +
                ", channelD0Rate='" + channelD0Rate + '\'' +
                ", accountType='" + accountType + '\'' +
                '}';
    }
}
