/*
 * Carries one channel entry of fifteen String fields: type codes, a name, a rate, amount limits, a
 * time window, unsupported card names, a fee and an order type. Every value, numeric or time
 * alike, is kept as text with no parsing or checks, so callers must convert and validate before
 * doing arithmetic or comparisons. Objects are filled by the fifteen-argument constructor and may
 * be changed field by field afterwards. Because every field is a String, Java serialization can
 * write a whole object.
 */
package com.evtevia.view.bean;

import java.io.Serializable;

public class GetTD implements Serializable {

    private String payType;// 支付类型
    private String amtType;// 到账类型
    private String withdrawTpey;// 提现类型
    private String channelName;// 通道名字
    /**
     * No unit or scale is fixed here; the String holds whatever text the producer supplied, so
     * parse it before using it in a fee calculation.
     */
    private String channelRate;// 费率
    private String minAmt;// 最小金额
    /**
     * Both limits are text, so comparing them as Strings orders them by character, not by value:
     * "900" sorts after "1000". Parse both to numbers before checking an amount against them.
     */
    private String maxAmt;// 最大金额
    private String hotType;// 热门类型
    private String channelCode;// 通道代码
    /**
     * startTime and endTime are unparsed text whose format is set by whoever builds the object, so
     * parse both with the same format before comparing them to the current time.
     */
    private String startTime;// 开始时间
    private String endTime;// 结束时间
    private String unSupportCardName;// 不支持的银行
    private String payTypeName;// 支付名称
    private String srvFee;// 手续费
    private String orderType;// 订单类型

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String mPayType) {
        this.payType = mPayType;
    }

    public String getAmtType() {
        return amtType;
    }

    public void setAmtType(String mAmtType) {
        this.amtType = mAmtType;
    }

    public String getWithdrawTpey() {
        return withdrawTpey;
    }

    public void setWithdrawTpey(String withdrawTpey) {
        this.withdrawTpey = withdrawTpey;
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

    public String getHotType() {
        return hotType;
    }

    public void setHotType(String mHotType) {
        this.hotType = mHotType;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String mChannelCode) {
        this.channelCode = mChannelCode;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String mStartTime) {
        this.startTime = mStartTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String mEndTime) {
        this.endTime = mEndTime;
    }

    public String getUnSupportCardName() {
        return unSupportCardName;
    }

    public void setUnSupportCardName(String mUnSupportCardName) {
        this.unSupportCardName = mUnSupportCardName;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String mPayTypeName) {
        this.payTypeName = mPayTypeName;
    }

    public String getSrvFee() {
        return srvFee;
    }

    public void setSrvFee(String mSrvFee) {
        this.srvFee = mSrvFee;
    }

    /**
     * Lists all fifteen fields in declaration order, each in single quotes; a null field shows as
     * payType='null', so the output cannot tell null apart from the text null.
     */
    @Override
    public String toString() {
        return "GetTD{" +
                "payType='" + payType + '\'' +
                ", amtType='" + amtType + '\'' +
                ", withdrawTpey='" + withdrawTpey + '\'' +
                ", channelName='" + channelName + '\'' +
                ", channelRate='" + channelRate + '\'' +
                ", minAmt='" + minAmt + '\'' +
                ", maxAmt='" + maxAmt + '\'' +
                ", hotType='" + hotType + '\'' +
                ", channelCode='" + channelCode + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", unSupportCardName='" + unSupportCardName + '\'' +
                ", payTypeName='" + payTypeName + '\'' +
                ", srvFee='" + srvFee + '\'' +
                ", orderType='" + orderType + '\'' +
                '}';
    }

    /**
     * Parameter order matches the field declaration order. Because all fifteen parameters are
     * Strings, swapping two arguments still compiles but stores the values under the wrong fields,
     * so callers must follow this exact order.
     */
    public GetTD(String mPayType, String mAmtType, String mWithdrawTpey, String mChannelName
            , String mChannelRate, String mMinAmt, String mMaxAmt, String mHotType
            , String mChannelCode, String mStartTime, String mEndTime
            , String mUnSupportCardName, String mPayTypeName, String mSrvFee, String mOrderType) {
        this.payType = mPayType;
        this.amtType = mAmtType;
        this.withdrawTpey = mWithdrawTpey;
        this.channelName = mChannelName;
        this.channelRate = mChannelRate;
        this.minAmt = mMinAmt;
        this.maxAmt = mMaxAmt;
        this.hotType = mHotType;
        this.channelCode = mChannelCode;
        this.startTime = mStartTime;
        this.endTime = mEndTime;
        this.unSupportCardName = mUnSupportCardName;
        this.payTypeName = mPayTypeName;
        this.srvFee = mSrvFee;
        this.orderType = mOrderType;
    }

}
