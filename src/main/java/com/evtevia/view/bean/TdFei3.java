/*
 * Holds one channel fee entry as eleven String fields: a fee, a name, an account type, three
 * rates, isOn and isWork values, a type and amount limits. These are the same fields as TdFei
 * without ZS, stored with no conversion or checks. The constructor sets every field, setters
 * replace them one at a time, and toString lists them for logging.
 */
package com.evtevia.view.bean;

import java.io.Serializable;

public class TdFei3 implements Serializable {

    private String fee;// 提现成功一笔费用
    private String channelName;
    private String accountType;
    private String channelD0Rate;
    private String channelRate;
    private String isOn;
    private String type;
    private String minAmt;
    private String maxAmt;
    private String channelT5Rate;
    private String isWork;

    /**
     * Takes isWork first, then fee and channelT5Rate, then the rest in declaration order. This
     * matches TdFei's constructor with its leading ZS argument dropped, so the same call minus
     * that first argument works here. All eleven parameters are Strings, so a misordered call
     * still compiles.
     */
    public TdFei3(String misWork, String mFee, String mChannelT5Rate, String mChannelName, String mAccountType, String mChannelD0Rate, String mChannelRate, String mIsOn, String mType, String mMinAmt, String mMaxAmt) {
        this.fee = mFee;
        this.isWork = misWork;
        this.channelT5Rate = mChannelT5Rate;
        this.channelName = mChannelName;
        this.accountType = mAccountType;
        this.channelD0Rate = mChannelD0Rate;
        this.channelRate = mChannelRate;
        this.isOn = mIsOn;
        this.type = mType;
        this.minAmt = mMinAmt;
        this.maxAmt = mMaxAmt;
    }

    /**
     * Fields appear in declaration order, each in single quotes, and a null field prints as the
     * text null.
     */
    @Override
    public String toString() {
        return "TdFei{" +
                "fee='" + fee + '\'' +
                ", channelName='" + channelName + '\'' +
                ", accountType='" + accountType + '\'' +
                ", channelD0Rate='" + channelD0Rate + '\'' +
                ", channelRate='" + channelRate + '\'' +
                ", isOn='" + isOn + '\'' +
                ", type='" + type + '\'' +
                ", minAmt='" + minAmt + '\'' +
                ", maxAmt='" + maxAmt + '\'' +
                ", channelT5Rate='" + channelT5Rate + '\'' +
                ", isWork='" + isWork + '\'' +
                '}';
    }

    /**
     * Returns the stored text unchanged; it is null if the constructor or setter received null.
     */
    public String getIsWork() {
        return isWork;
    }

    public void setIsWork(String mIsWork) {
        this.isWork = mIsWork;
    }

    public String getChannelT5Rate() {
        return channelT5Rate;
    }

    public void setChannelT5Rate(String mChannelT5Rate) {
        this.channelT5Rate = mChannelT5Rate;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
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

    public String getChannelRate() {
        return channelRate;
    }

    public void setChannelRate(String channelRate) {
        this.channelRate = channelRate;
    }

    public String getIsOn() {
        return isOn;
    }

    public void setIsOn(String isOn) {
        this.isOn = isOn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMinAmt() {
        return minAmt;
    }

    public void setMinAmt(String minAmt) {
        this.minAmt = minAmt;
    }

    public String getMaxAmt() {
        return maxAmt;
    }

    public void setMaxAmt(String maxAmt) {
        this.maxAmt = maxAmt;
    }

}
