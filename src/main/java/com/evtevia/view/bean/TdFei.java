/*
 * Holds one channel fee entry as twelve String fields: a fee, a name, an account type, three
 * rates, isOn and isWork values, a type, amount limits and ZS. Values are stored exactly as
 * passed, with no conversion, so numbers and switches hold whatever text the producer used. The
 * constructor fills every field at once, setters change single fields later, and toString dumps
 * them all for logging. Because every field is a String, Java serialization can write the whole
 * object.
 */
package com.evtevia.view.bean;

import java.io.Serializable;

public class TdFei implements Serializable {

    private String fee;// 提现成功一笔费用
    private String channelName;
    private String accountType;
    private String channelD0Rate;
    private String channelRate;
    /**
     * Kept as text, so a check against it must use the producer's exact spelling. Write it as
     * constant.equals(isOn): calling isOn.equals throws when the field is null.
     */
    private String isOn;
    private String type;
    private String minAmt;
    private String maxAmt;
    private String channelT5Rate;
    private String isWork;
    private String ZS;

    /**
     * Parameter order differs from field order: ZS comes first, then isWork, fee and
     * channelT5Rate, and only then channelName through maxAmt. All twelve are Strings, so a caller
     * that passes them in field order still compiles but stores the values under the wrong names.
     */
    public TdFei(String zZS, String misWork, String mFee, String mChannelT5Rate, String mChannelName, String mAccountType, String mChannelD0Rate, String mChannelRate, String mIsOn, String mType, String mMinAmt, String mMaxAmt) {
        this.ZS = zZS;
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
     * Prints ZS first and then the other fields in declaration order; null fields appear as the
     * text null inside the quotes.
     */
    @Override
    public String toString() {
        return "{" +
                "ZS='" + ZS + '\'' +
                ", fee='" + fee + '\'' +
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

    public String getZS() {
        return ZS;
    }

    public void setZS(String mZS) {
        this.ZS = mZS;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String mFee) {
        this.fee = mFee;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String mChannelName) {
        this.channelName = mChannelName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String mAccountType) {
        this.accountType = mAccountType;
    }

    public String getChannelD0Rate() {
        return channelD0Rate;
    }

    public void setChannelD0Rate(String mChannelD0Rate) {
        this.channelD0Rate = mChannelD0Rate;
    }

    public String getChannelRate() {
        return channelRate;
    }

    public void setChannelRate(String mChannelRate) {
        this.channelRate = mChannelRate;
    }

    public String getIsOn() {
        return isOn;
    }

    public void setIsOn(String mIsOn) {
        this.isOn = mIsOn;
    }

    public String getType() {
        return type;
    }

    public void setType(String mType) {
        this.type = mType;
    }

    public String getMinAmt() {
        return minAmt;
    }

    public void setMinAmt(String mMinAmt) {
        this.minAmt = mMinAmt;
    }

    public String getMaxAmt() {
        return maxAmt;
    }

    public void setMaxAmt(String mMaxAmt) {
        this.maxAmt = mMaxAmt;
    }

    public String getChannelT5Rate() {
        return channelT5Rate;
    }

    public void setChannelT5Rate(String mChannelT5Rate) {
        this.channelT5Rate = mChannelT5Rate;
    }

    public String getIsWork() {
        return isWork;
    }

    public void setIsWork(String mIsWork) {
        this.isWork = mIsWork;
    }
}
