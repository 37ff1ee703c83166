/*
 * Builds the absolute URLs of the app's mobile service endpoints. Two static base addresses are
 * set once by the static initializer. Each getter concatenates SERVER_IP with a fixed path at call
 * time and returns a new string, so any later reassignment of SERVER_IP is seen by every
 * subsequent call. SERVER_WEB_IP is not read in this class; UrlConstants_html appends page paths
 * and query parameters to it. uploadHeadImageHtml is the one getter that trims the base instead of
 * appending a slash-prefixed segment.
 */
package com.project.purse.util;

/**
 * All members are static, so this configuration is process-wide: a value written to any field is
 * seen by every later reader in the same process.
 */
public class UrlConstants {
    /**
     * 真实服务器IP地址配置：发布一定别点成了测试环境
     * 测试 true
     * 正式 false
     */
    public static Boolean IF_SERVER_IP = false;
    /**
     * 真实服务器与测试服务器配置：发布一定别点成了测试环境
     * 测试服务启用打印功能
     * 测试 true
     * 正式 false
     */
    public static Boolean IF_LOG = true;
    /**
     * 测试专属
     */
    public static String CESHIUSER = ""; //用户名
    public static String CESHIPASS = "";
    /**
     * Declared null and then assigned in the static block below. Class initialisation runs that
     * block before any static method here executes, so getters see the production address unless
     * other code reassigns it. If it were set to null, string concatenation would produce URLs
     * beginning with the text null rather than throwing, except in uploadHeadImageHtml, which
     * calls methods on it.
     */
    public static String SERVER_IP = null;
    /**
     * Base for the HTML pages built by UrlConstants_html; unlike SERVER_IP it carries an explicit
     * port and no path segment, so page paths appended to it start at the host root.
     */
    public static String SERVER_WEB_IP = null;

    static {
        //正式服
        SERVER_IP = "https://pay-service.example/flypayfx/mobile"; //真实服务器IP地址
        // The IF_SERVER_IP and IF_LOG flags are not consulted in this block, so these two literal
        // assignments alone decide which hosts the getters use.
        SERVER_WEB_IP = "https://web.pay-service.example:8443"; //服务器IP地址
    }

    /**
     * 注册时，获得推荐人信息
     * method=queryAgentId
     */
    public static String getAgentIdUrl() {
        return SERVER_IP + "/queryAgentId";
    }

    /**
     * 注册时，获取验证码
     * method=sendRegisterSms
     */
    public static String getSmsUrl() {
        return SERVER_IP + "/sendRegisterSms";
    }

    /**修改登陆中心接口
     * method=sendSms
     */
    public static String getModifySmsUrl() {
        // This is a different endpoint from getSmsUrl: registration uses /sendRegisterSms, while
        // this returns /sendSms.
        return SERVER_IP + "/sendSms";
    }

    /**
     * 银行卡归属地校验接口(不用卡别)
     * method=validateBankCode
     */
    public static String getvalidateBankCodeUrl() {
        return SERVER_IP + "/validateBankCode";
    }

    /**
     * 新版本查询订单接口
     * method=queryOrderList
     */
    public static String getqueryOrderListUrl() {
        return SERVER_IP + "/queryOrderList";
    }

    /**
     * 注册请求地址
     */
    public static String getRegUrl() {
        return SERVER_IP + "/register";
    }


    /**
     * 修改忘记密码---app
     */
    public static String forgetLoginPwd() {
        return SERVER_IP + "/forgetLoginPwd";
    }


    /**
     * 修改登录密码
     */
    public static String getupdateLoginPwdUrl() {
        return SERVER_IP + "/updateLoginPwd"; // 修改登录密码
    }

    /**
     * 修改交易密码
     */
    public static String getupdateTransPwdPwdUrl() {
        return SERVER_IP + "/updateTransPwd"; // 修改交易密码
    }

    /**
     * 申请认证
     */
    public static String getAuthen() {
        return SERVER_IP + "/applyAuthentication";
    }

    /**
     * 意见反馈
     */
    public static String getFeedBack() {
        return SERVER_IP + "/addFeedback";
    }

    /**
     * 添加商户行业
     */
    static public String addBusiness() {
        return SERVER_IP + "/addBusiness";
    }

    /**
     * 查询认证失败原因
     */
    static public String queryAuthFailureReason() {
        return SERVER_IP + "/queryAuthFailureReason";
    }

    /**
     * 查询商城声明/单笔限额/银行列表
     */
    public static String queryInfoList() {
        return SERVER_IP + "/queryInfoList";
    }

    /**
     * 生成二维收款码
     * method=getCollectionCode
     */
    static public String getCollectionCode() {
        return SERVER_IP + "/getCollectionCode";
    }


    /**
     * 上传头像
     * method=uploadImage
     */
    public static String uploadHeadImage() {
        // Returns the generic /uploadImage path; uploadFaceImg uses its own endpoint, and
        // uploadHeadImageHtml gives the page-based upload address.
        return SERVER_IP + "/uploadImage";
    }

    /**
     * 人脸识别上传头像
     * method=uploadFaceImg
     */
    public static String uploadFaceImg() {
        return SERVER_IP + "/uploadFaceImg";
    }

    /**
     * 商户人工认证（重置）
     * method=applyManualAuthentication
     */
    public static String applyRgsh() {
        // The path /applyManualAuthentication cannot be derived from the method name, so search by
        // path when matching a getter to a server call.
        return SERVER_IP + "/applyManualAuthentication";
    }

    /**
     * 企业提交证件信息的接口----注册审核
     */
    static public String AddMerAu() {

        // Returns /applyManualMerchantAuthentication, a different endpoint from the
        // /applyManualAuthentication path of applyRgsh.
        return SERVER_IP + "/applyManualMerchantAuthentication";
    }

    /**
     * 添加结算卡
     */

    public static String addBankCard() {
        return SERVER_IP + "/addBankCard";
    }

    /**
     * 获得银行卡列表
     */
    public static String getBindCardList() {
        // Returns /queryMerTransCard, not a path named after the method.
        return SERVER_IP + "/queryMerTransCard";
    }

    /**
     * 查询商户开通交易接口
     */
    public static String getValidateBankQuery() {
        return SERVER_IP + "/validateBankQuery";
    }

    /**
     * APP版本升级
     */
    public static String appVersion() {
        return SERVER_IP + "/appVersion";
    }

    /**
     * 更新结算卡
     */
    public static String updateSltBankCard() {
        return SERVER_IP + "/updateSltBankCard";
    }

    /**
     * 解绑结算卡接口
     */
    public static String deleteBankCard() {
        return SERVER_IP + "/deleteBankCard";
    }

    /**
     * 网银支付下单
     * method=createOnlineBankPay
     */
    public static String getOnlinePay() {
        return SERVER_IP + "/createOnlineBankPay";
    }

    /**
     * 直通车接口
     */
    public static String getCreateOnlineThroughBankPayJFForYiBao() {
        // Four getters share the createOnlineThroughBankPay stem and differ only in suffix
        // (JFForYiBao here, JF, none, ZT). Picking the wrong one silently targets another
        // endpoint, because nothing checks the choice.
        return SERVER_IP + "/createOnlineThroughBankPayJFForYiBao";
    }

    /**
     * 交易接口
     */
    public static String getOnlinePayJF() {
        return SERVER_IP + "/createOnlineThroughBankPayJF";
    }

    /**
     * 网银支付直通车
     */
    public static String getOnlineThroughBankPay() {
        return SERVER_IP + "/createOnlineThroughBankPay";
    }

    /**
     * 在途交易
     */
    public static String getCreateOnlineThroughBankPayZT() {
        return SERVER_IP + "/createOnlineThroughBankPayZT";
    }

    /**
     * online 交易--实名下单
     * method=createOnlineVerify
     */
    public static String getCreateOnlineVerify() {
        return SERVER_IP + "/createOnlineVerify";
    }

    /**
     * 更改结算卡
     */
    public static String getUpdateCard() {
        return SERVER_IP + "/updateSettlementBankCard";
    }

    /**
     * 提现接口
     */
    public static String getWithDraw() {
        // The withdrawal getter maps to the /doLiq path.
        return SERVER_IP + "/doLiq";
    }

    /**
     * 获取银行列表(主要是开通交易)
     */
    public static String getQueryBankList() {
        return SERVER_IP + "/queryBankList";
    }

    /**
     * 商户费率接口
     */
    public static String getMerFeeInfo() {
        return SERVER_IP + "/queryMerFeeInfo";
    }

    /**
     * 设置密码
     */
    public static String getAddPayPwd() {
        // Returns /createTransPwd despite the AddPayPwd name.
        return SERVER_IP + "/createTransPwd";
    }

    /**
     * 微信
     */
    public static String getWePaygetPwd() {
        // Returns /createWxQrPay.
        return SERVER_IP + "/createWxQrPay";
    }

    /**
     * 查询用户下级代理商接口
     */
    public static String queryAgentList() {
        return SERVER_IP + "/queryAgentList";
    }

    /**
     * 查询代理商分润列表
     */
    public static String queryRebateList() {
        return SERVER_IP + "/queryRebateList";
    }

    /**
     * 查询代理商分润
     */
    public static String queryRebateListTwo() {
        // Returns /myBrokerageDeatilTwo; the path does not share the queryRebateList stem.
        return SERVER_IP + "/myBrokerageDeatilTwo";
    }

    /**
     * 代理商提现
     */
    public static String doRebateOut() {
        return SERVER_IP + "/doRebateOut";
    }

    /**
     * 代理商提现记录列表
     */
    public static String queryRebateOutList() {
        return SERVER_IP + "/queryRebateOutList";
    }

    /**
     * 查询商户信息接口
     */
    public static String searchRebateMerInfo() {
        return SERVER_IP + "/searchRebateMerInfo";
    }

    /**
     * 转账接口
     */
    public static String doTrfToMer() {
        return SERVER_IP + "/doTrfToMer";
    }

    /**
     * 代理商P豆还款
     */
    public static String payAgentByBill() {
        return SERVER_IP + "/payAgentByBill";
    }

    /**
     * 手机号验证是否注册检查接口------验证码的
     */
    public static String mobileExistVerify() {
        return SERVER_IP + "/mobileExistVerify";
    }

    /**
     * 通道限制
     */
    public static String queryChannelLimitList() {
        return SERVER_IP + "/queryChannelLimitList";
    }

    /**
     * 查询P豆专享费率信息
     */
    public static String queryUserPoint() {
        return SERVER_IP + "/queryUserPoint";
    }

    /**
     * 查询P豆用户权限
     */
    public static String queryUserPointNew() {
        return SERVER_IP + "/queryUserPointNew";
    }

    /**
     * 校验P豆用户权限
     */
    public static String queryUserPointChck() {
        return SERVER_IP + "/queryUserPointChck";
    }

    /**
     * 使用P豆专享品券的接口
     */
    public static String consumeUserPointByReduceChlRate() {
        return SERVER_IP + "/consumeUserPointByReduceChlRate";
    }

    /**
     * 使用P豆专享品券的接口----在途定时
     */
    public static String consumeUserPointChlRateZTH() {
        // The path is /consumePointChlRateZTH, which drops the User part present in the method
        // name and in the /consumeUserPointByReduceChlRate path above.
        return SERVER_IP + "/consumePointChlRateZTH";
    }

    /**
     * 查询通道接口
     */
    public static String getQueryfeethroughtrain() {
        return SERVER_IP + "/queryfeethroughtrain";
    }

    /**
     * 通过点金币查询费率
     */
    public static String getThroughtrainCheck() {
        return SERVER_IP + "/throughtrainCheck";
    }

    /**
     * 下单接口
     */
    public static String getCreatCommercial() {
        return SERVER_IP + "/creatCommercial";
    }

    /**
     * 下单接口----重新提交
     */
    public static String getCreatCommercialAgain() {
        return SERVER_IP + "/creatCommercialAgain";
    }

    public static String getThroughtrain() {
        // Shares the throughtrain stem with /queryfeethroughtrain and /throughtrainCheck above,
        // but returns a separate endpoint.
        return SERVER_IP + "/throughtrain";
    }

    /**
     * 成员数量/收益信息,今日
     */
    public static String getQuerEearnings() {
        return SERVER_IP + "/querEearnings";
    }

    /**
     * 收益明细列表----二级
     */
    public static String getQuerEearningsTwo() {
        return SERVER_IP + "/querEearningsTwo";
    }

    /**
     * 收益明细列表----三级
     */
    public static String getQuerEearningsThere() {
        return SERVER_IP + "/querEearningsThere";
    }

    public static String getQuerEearningsFour() {
        return SERVER_IP + "/querEearningsFour";
    }

    public static String getMyReferrer() {
        return SERVER_IP + "/myReferrer";
    }

    public static String getQuerEearningsTwoList() {
        return SERVER_IP + "/querEearningsTwoList";
    }

    public static String getQuerEearningsList() {
        return SERVER_IP + "/querEearningsList";
    }

    public static String getChannelList() {
        return SERVER_IP + "/channelList";
    }

    public static String getChannelDetails() {
        return SERVER_IP + "/channelDetails";
    }

    public static String getTextList() {
        return SERVER_IP + "/getTextList";
    }

    public static String getBannerInfoData() {
        return SERVER_IP + "/getBannerInfoData";
    }

    public static String getNewsInforQueryThere() {
        // This path segment starts with a capital letter, unlike most here. It is sent exactly as
        // written, so keep its case when editing; the same holds for WeiXinCode,
        // AddMoneyCollection and DisplaySwitch.
        return SERVER_IP + "/NewsInforQueryThere";
    }

    public static String getWeiXinCode() {
        return SERVER_IP + "/WeiXinCode";
    }

    public static String getloginWeiXin() {
        return SERVER_IP + "/loginWeiXin";
    }

    public static String getloginCode() {
        return SERVER_IP + "/loginCode";
    }

    public static String getUpdateAddCvv() {
        return SERVER_IP + "/updateAddCvv";
    }

    public static String getSetPrivacyType() {
        return SERVER_IP + "/setPrivacyType";
    }


    public static String getSetRoleType() {
        return SERVER_IP + "/setRoleType";
    }

    public static String getSetLoanType() {
        return SERVER_IP + "/setLoanType";
    }

    public static String getSetSpeech() {
        return SERVER_IP + "/setSpeech";
    }

    public static String getApplyManualMerchantUser() {
        return SERVER_IP + "/applyManualMerchantUser";
    }

    public static String getApplyManualMerchantBank() {
        return SERVER_IP + "/applyManualMerchantBank";
    }

    public static String getApplyManualMerchantPhoto() {
        return SERVER_IP + "/applyManualMerchantPhoto";
    }

    public static String getQueryAuthMerchantUser() {
        return SERVER_IP + "/queryAuthMerchantUser";
    }

    /**
     * Here the path itself keeps the get prefix, /getContractRate, as getTextList and getShowTran
     * do.
     */
    public static String getContractRate() {
        return SERVER_IP + "/getContractRate";
    }

    /**
     * 用于测试接口
     */
    public static String getHuifuFunctionStorage() {
        // Unlike the others, the result ends with a question mark, so callers append query pairs
        // directly: adding a=1 gives .../mobile/storage?a=1. Adding another ? would put a second
        // question mark in the URL.
        return SERVER_IP + "/storage?";
    }

    public static String getHuifuFunctionScan() {
        return SERVER_IP + "/scan";
    }

    public static String getVerifyPassword() {
        return SERVER_IP + "/verifyPassword";
    }

    public static String getVerifyPhone() {
        return SERVER_IP + "/verifyPhone";
    }

    public static String getQueryBranch() {
        return SERVER_IP + "/queryBranch";
    }

    public static String getBaiduFaceRegister() {
        return SERVER_IP + "/baiduFaceRegister";
    }

    public static String getBaiduFaceVerify() {
        return SERVER_IP + "/baiduFaceVerify";
    }

    public static String getBaiduFaceVerifyType() {
        return SERVER_IP + "/baiduFaceVerifyType";
    }


    public static String getDoAllyOut() {
        return SERVER_IP + "/doAllyOut";
    }

    /**
     * 查询支行信息列表数据----银行名称列表
     */
    public static String getQueryBankName() {
        return SERVER_IP + "/queryBankName";
    }

    /**
     * 查询支行信息列表数据-----支行列表
     */
    public static String getQueryBranchName() {
        return SERVER_IP + "/queryBranchName";
    }

    /**
     * 主营行业服务列表
     */
    public static String getQueryIndustryName() {
        return SERVER_IP + "/queryIndustryName";
    }

    /**
     * 获得省名称信息
     */
    public static String getQueryProvinceName() {
        return SERVER_IP + "/queryProvinceName";
    }

    /**
     * 城市名称信息
     */
    public static String getQueryCityName() {
        return SERVER_IP + "/queryCityName";
    }

    /**
     * 区域名称信息
     */
    public static String getQueryAreaName() {
        return SERVER_IP + "/queryAreaName";
    }

    /**
     * 获取优惠券列表
     */
    public static String getQueryCoupon() {
        return SERVER_IP + "/queryCoupon";
    }

    /**
     * 民生补充资料
     */
    public static String getYbSupplemPhoto() {
        return SERVER_IP + "/ybSupplemPhoto";
    }

    /**
     * 生成银联收款二维码
     */
    public static String getSkCreateQrcode() {
        // The path includes a subdirectory, so the result lies two segments below the base:
        // .../mobile/unionpay/createQrcode.
        return SERVER_IP + "/unionpay/createQrcode";
    }

    /**
     * 银联查询收款信息
     */
    public static String getSkAddnRecevie() {
        return SERVER_IP + "/uninpay/addnRecevie";
    }

    /**
     * 设置交易免密
     */
    public static String getSetNoSecret() {
        return SERVER_IP + "/setNoSecret";
    }

    /**
     * 设置交易后通知
     */
    public static String getSetPayment() {
        return SERVER_IP + "/setPayment";
    }

    /**
     * 设置超级管理
     */
    public static String getSetReal() {
        return SERVER_IP + "/setReal";
    }

    /**
     * 微信统一下单接口
     */
    public static String getUnifiedOrder() {
        // The WeChat and Alipay getters end in the same unifiedOrder and getOrder names and differ
        // only in the wechatpay or alipay directory.
        return SERVER_IP + "/wechatpay/unifiedOrder";
    }

    /**
     * 微信查询订单状态接口
     */
    public static String getGetOrder() {
        return SERVER_IP + "/wechatpay/getOrder";
    }

    /**
     * 支付宝统一下单接口
     */
    public static String getUnifiedOrder_z() {
        return SERVER_IP + "/alipay/unifiedOrder";
    }

    /**
     * 支付宝查询订单状态接口
     */
    public static String getGetOrder_z() {
        return SERVER_IP + "/alipay/getOrder";
    }


    /**
     * 上传头像--html源地址
     * 去掉 SERVER_IP 末尾的 "mobile" 后拼接页面路径
     */
    public static String uploadHeadImageHtml() {
        return (SERVER_IP.substring(0, SERVER_IP.length() - 6) + "pageManage/picUpload");
    }

    /**
     * 查询登录信息
     */
    public static String getQueryLoginInfo() {
        return SERVER_IP + "/queryLoginInfo";
    }

    /**
     * 创建收款码
     */
    public static String getCreateCollectionCode() {
        return SERVER_IP + "/createCollectionCode";
    }

    /**
     * getValidationTwo returns /validationTwo and getHuifuFunctionValidation below returns
     * /validation; they are distinct endpoints.
     */
    public static String getValidationTwo() {
        return SERVER_IP + "/validationTwo";
    }

    public static String getHuifuFunctionValidation() {
        return SERVER_IP + "/validation";
    }

    public static String getCheckReceiveUserInfo() {
        return SERVER_IP + "/checkReceiveUserInfo";
    }

    public static String getCancelCollection() {
        return SERVER_IP + "/cancelCollection";
    }

    public static String getAddMoneyCollection() {
        // The path segment is capitalised, unlike getCancelCollection just above.
        return SERVER_IP + "/AddMoneyCollection";
    }

    /**
     * 收款添加备注
     */
    public static String getAddOrderRemark() {
        return SERVER_IP + "/addOrderRemark";
    }

    public static String getDisplaySwitch() {
        return SERVER_IP + "/DisplaySwitch";
    }

    public static String getSetNickName() {
        return SERVER_IP + "/setNickName";
    }

    public static String getSendCouponInfo() {
        return SERVER_IP + "/sendCouponInfo";
    }

    public static String getSetPrompt() {
        return SERVER_IP + "/setPrompt";
    }

    public static String getShowTran() {
        return SERVER_IP + "/getShowTran";
    }

    public static String getUserInfo() {
        // Returns /queryMerInfo, not a path named after the method.
        return SERVER_IP + "/queryMerInfo";
    }

    /**
     * 查询优惠券(减免类型和费率类型均包括用)
     */
    public static String getQueryCouponTwo() {
        // A separate endpoint from /queryCoupon, which getQueryCoupon returns.
        return SERVER_IP + "/queryCouponTwo";
    }
}
