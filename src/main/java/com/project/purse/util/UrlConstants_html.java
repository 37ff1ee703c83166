/*
 * Builds the absolute addresses of the web pages the app opens. Each address joins the web host
 * base from UrlConstants, a fixed page path and a query string. The query string is assembled once
 * in the constructor from the stored merchant id and token, the agent id held by HttpRequest and a
 * fixed app type, and every getter reuses it unchanged. Values saved after construction appear
 * only in a new instance, while SERVER_WEB_IP is read afresh on each call.
 */
package com.project.purse.util;

import android.app.Activity;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.http.HttpRequest;

/**
 * 静态地址的连接
 */

public class UrlConstants_html {
    /**
     * Used only inside the constructors, to read the stored preferences.
     */
    private Activity mContext;
    /**
     * Starts empty, but both constructors overwrite it, so after construction it always begins
     * with ?merId=.
     */
    private String Parameter = "";

    public UrlConstants_html(Activity context) {
        this.mContext = context;
        // Values are inserted verbatim with no encoding, giving the form
        // ?merId=<id>&token=<token>&agentId=<agent>&appType=android.
        Parameter = "?merId=" + PreferencesUtils.getString(mContext, PreferencesUtils.MERID) + "&token=" + PreferencesUtils.getString(mContext, PreferencesUtils.TOKEN) + "&agentId=" + HttpRequest.agentId + "&appType=android";
    }

    /**
     * 带有参数的构造方法，Parameters 追加在默认参数之后
     */
    public UrlConstants_html(Activity context, String Parameters) {
        this.mContext = context;
        // Parameters is appended verbatim after appType=android with no separator, so it must
        // begin with &. Passing &type=2 yields ...&appType=android&type=2, while type=2 would
        // yield appType=androidtype=2.
        Parameter = "?merId=" + PreferencesUtils.getString(mContext, PreferencesUtils.MERID) + "&token=" + PreferencesUtils.getString(mContext, PreferencesUtils.TOKEN) + "&agentId=" + HttpRequest.agentId + "&appType=android" + Parameters;
    }

    /**
     * 提交证件信息页面接口
     * 默认参数
     */
    public String getUrl_license() {
        return UrlConstants.SERVER_WEB_IP + "/flypay/html/merchants/smrz/license/license.html" + Parameter;
    }

    /**
     * 提交证件信息页面接口-----快速认证
     * 默认参数
     */
    public String getUrl_fastlicense() {
        return UrlConstants.SERVER_WEB_IP + "/flypay/html/merchants/smrz/fastlicense/fastlicense.html" + Parameter;
    }

    /**
     * 提交收款行信息页面接口
     * 默认参数
     */
    public String getUrl_bank() {
        return UrlConstants.SERVER_WEB_IP + "/flypay/html/merchants/smrz/bank/bank.html" + Parameter;
    }

    /**
     * 会员会费
     * 默认参数
     */
    public String getUrl_member() {
        // Pages sit under different subtrees (merchants, derivative, alone), and this one is under
        // derivative, so a path copied from a neighbouring getter must keep its own subtree.
        return UrlConstants.SERVER_WEB_IP + "/flypay/html/derivative/home/member/member.html" + Parameter;
    }


    /**
     * 费率信息
     * 默认参数
     */
    public String getUrl_quotaexplain() {
        // The only page placed directly under flypay/html/alone, with no further subdirectory.
        return UrlConstants.SERVER_WEB_IP + "/flypay/html/alone/quotaexplain.html" + Parameter;
    }


    /**
     * 升级费率
     * 默认参数
     */
    public String getUrl_contractrate() {
        return UrlConstants.SERVER_WEB_IP + "/flypay/html/merchants/selfcenter/contractrate/contractrate.html" + Parameter;
    }

    /**
     * 商户-人工认证接口
     * 默认参数
     */
    public String getUrl_merchantuser() {
        return UrlConstants.SERVER_WEB_IP + "/flypay/html/merchants/selfcenter/merinfo/merchantuser.html" + Parameter;
    }

    /**
     * 实名认证页面
     * 默认参数
     */
    public String getUrl_auto() {
        return UrlConstants.SERVER_WEB_IP + "/flypay/html/derivative/smrz/auto/auto.html" + Parameter;
    }

    /**
     * 人脸识别页面
     * 默认参数
     */
    public String getUrl_ren() {
        return UrlConstants.SERVER_WEB_IP + "/flypay/html/derivative/smrz/ren/ren.html" + Parameter;
    }


    /**
     * 设置-----收款提醒页面
     * 默认参数
     */
    public String getUrl_SettingReal() {
        return UrlConstants.SERVER_WEB_IP + "/flypay/html/merchants/selfcenter/setting/SettingReal.html" + Parameter;
    }

    /**
     * 设置-----收款播报页面
     * 默认参数
     */
    public String getUrl_SettingBell() {
        return UrlConstants.SERVER_WEB_IP + "/flypay/html/merchants/selfcenter/setting/SettingBell.html" + Parameter;
    }

    public String getUrl_administrator() {
        return UrlConstants.SERVER_WEB_IP + "/flypay/html/derivative/selfcenter/administrator/administrator.html" + Parameter;
    }

    /**
     * 快速审核
     */
    public String getUrl_business() {
        return UrlConstants.SERVER_WEB_IP + "/flypay/html/derivative/selfcenter/business/business.html" + Parameter;
    }

    /**
     * 意见反馈
     */
    public String getUrl_suggest() {
        return UrlConstants.SERVER_WEB_IP + "/flypay/html/derivative/selfcenter/suggest/suggest.html" + Parameter;
    }

    /**
     * 免密交易
     */
    public String getUrl_SettingSecret() {
        return UrlConstants.SERVER_WEB_IP + "/flypay/html/derivative/selfcenter/setting/SettingSecret.html" + Parameter;
    }

    /**
     * 账单提醒设置
     */
    public String getUrl_SettingSelect_bill() {
        return UrlConstants.SERVER_WEB_IP + "/flypay/html/derivative/selfcenter/setting/SettingSelect_bill.html" + Parameter;
    }

    /**
     * 账单提醒设置------条款页面
     */
    public String getUrl_SettingSelect_bill_info_law() {
        return UrlConstants.SERVER_WEB_IP + "/flypay/html/derivative/selfcenter/setting/SettingSelect_bill_info_law.html" + Parameter;
    }

    /**
     * 隐私条款
     */
    public String getUrl_SettingPrivacy() {
        return UrlConstants.SERVER_WEB_IP + "/flypay/html/derivative/selfcenter/setting/SettingPrivacy.html" + Parameter;
    }

    /**
     * 实时流水
     */
    public String getUrl_tranbill() {
        return UrlConstants.SERVER_WEB_IP + "/flypay/html/derivative/home/tranbill/tranbill.html" + Parameter;
    }

    /**
     * 待办事项
     */
    public String getUrl_standby() {
        return UrlConstants.SERVER_WEB_IP + "/flypay/html/derivative/selfcenter/standby/standby.html" + Parameter;
    }

    /**
     * 信用闪付
     */
    public String getUrl_creditRating() {
        // Both credit pages share the credit_rating directory and differ only in file name.
        return UrlConstants.SERVER_WEB_IP + "/flypay/html/derivative/selfcenter/credit_rating/creditRating.html" + Parameter;
    }

    /**
     * 信用闪付
     */
    public String getUrl_creditRatingShow() {
        return UrlConstants.SERVER_WEB_IP + "/flypay/html/derivative/selfcenter/credit_rating/creditRatingShow.html" + Parameter;
    }

    /**
     * 优惠券说明
     */
    public String getUrl_coupon_info() {
        return UrlConstants.SERVER_WEB_IP + "/flypay/html/derivative/selfcenter/coupon/coupon_info.html" + Parameter;
    }

    /**
     * 优惠券使用说明
     */
    public String getUrl_coupon_info_law() {
        return UrlConstants.SERVER_WEB_IP + "/flypay/html/derivative/selfcenter/coupon/coupon_info_law.html" + Parameter;
    }

    /**
     * 提现规则
     */
    public String getUrl_amt_info() {
        return UrlConstants.SERVER_WEB_IP + "/flypay/html/derivative/selfcenter/withdrawal/amt_info.html" + Parameter;
    }

    /**
     * 费率说明
     */
    public String getUrl_my_rate() {
        // Although it concerns rates, this file lives in the coupon directory alongside
        // coupon_info.html.
        return UrlConstants.SERVER_WEB_IP + "/flypay/html/derivative/selfcenter/coupon/my_rate.html" + Parameter;
    }
}
