package purse.stub;

import com.alibaba.fastjson.JSONObject;
import com.evtevia.view.util.MD5Util;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import purse.stub.Store.User;

import static purse.stub.Store.fmt;
import static purse.stub.Store.map;
import static purse.stub.Store.money;
import static purse.stub.Store.now;

/**
 * Endpoint table of the backend stand-in (see BackendServer): one small handler per endpoint the app
 * calls, each working on the in-memory Store. Replies carry respCode, respDesc and string values only.
 */
class Api {
    interface H {
        Map<String, Object> on(JSONObject q, User u) throws Exception;
    }

    /** Endpoints answered without a session (sent with plain post), and those that need the login's token. */
    private final Map<String, H> open = new HashMap<>(), auth = new HashMap<>();
    private final Store s;
    private String ip = "";

    Api(Store s) {
        this.s = s;
        account();
        cards();
        payments();
        wallet();
        merchant();
        content();
    }

    /** Answers one API call; null when the endpoint is not one the app calls. */
    Map<String, Object> call(String ep, JSONObject q, String token, String remoteIp) throws Exception {
        synchronized (s) {
            ip = remoteIp;
            H h = open.get(ep);
            if (h != null) return h.on(q, s.byToken(token));
            h = auth.get(ep);
            if (h == null) return null;
            User u = s.byToken(token);
            return u == null ? fail("008", "登录已失效，请重新登录") : h.on(q, u);
        }
    }

    // ---------------------------------------------------------------- accounts, passwords, settings

    private void account() {
        open.put("appVersion", (q, u) -> {
            boolean update = s.latestVersion != null && !s.latestVersion.equals(str(q, "versionId"));
            return ok("isUpdate", update ? "Y" : "N", "isForce", s.isForce, "updateContent", s.updateContent,
                    "appUrl", s.web + "/download/app.apk");
        });
        open.put("mobileExistVerify", (q, u) -> ok("isExist", s.user(str(q, "loginName")) != null ? "Y" : "N"));
        open.put("sendRegisterSms", (q, u) -> {
            String phone = str(q, "loginName", "phone", "mobile");
            if (!phone.matches("1\\d{10}")) return fail("002", "请输入正确的手机号");
            if (s.user(phone) != null) return fail("002", "手机号已注册");
            return ok("msgCode", s.sendSms(phone));
        });
        open.put("sendSms", (q, u) -> {
            String phone = str(q, "phone", "loginName", "mobile");
            if (phone.isEmpty() && u != null) phone = u.phone;
            if (s.user(phone) == null) return fail("002", "手机号未注册");
            return ok("msgCode", s.sendSms(phone));
        });
        open.put("register", (q, u) -> {
            String phone = str(q, "loginName", "phone");
            if (s.user(phone) != null) return fail("002", "手机号已注册");
            if (!s.checkSms(phone, str(q, "smsCode"), str(q, "msgCode"))) return fail("002", "验证码错误或已失效");
            if (str(q, "loginPwd").isEmpty()) return fail("002", "请设置登录密码");
            User ref = s.byInvite(str(q, "chnlId"));
            User n = s.createUser(phone, str(q, "loginPwd"), ref == null ? "" : ref.merId);
            if (ref != null) {
                ref.coupons.add(s.coupon("1", "5", "100", "1000000", "推荐红包：推荐" + mask(phone) + "注册"));
                ref.messages.add(msg("N", "推荐用户" + mask(phone) + "注册成功", "获得推荐红包5元"));
            }
            n.devices.add(str(q, "IMEI"));
            n.token = s.newToken();
            return ok("isAuthentication", n.get("authenticationStatus"), "merId", n.merId, "token", n.token);
        });
        open.put("loginCode", (q, u) -> {
            User n = s.user(str(q, "loginName"));
            if (n == null) return fail("002", "用户名或密码错误");
            boolean pwd = n.loginPwd.equals(str(q, "loginPwd")), device = n.devices.contains(str(q, "IMEI"));
            n.logins.add(0, map("CreateDate", str(q, "location").isEmpty() ? "未知" : str(q, "location"), "iMEI", str(q, "IMEI"),
                    "iP", ip, "model", "android", "time", now(), "type", pwd && device ? "1" : "0"));
            if (!pwd) return fail("002", "用户名或密码错误");
            if (!device) return fail("110", "当前设备为新设备，请验证手机号后登录");
            n.token = s.newToken();
            return ok("isAuthentication", n.get("authenticationStatus"), "merId", n.merId, "token", n.token,
                    "realName", n.get("realName"), "roleType", n.roleType, "newsInfo", new ArrayList<>(s.notices));
        });
        open.put("verifyPhone", (q, u) -> {
            User n = s.user(str(q, "loginName", "phone"));
            if (n == null) return fail("002", "手机号未注册");
            if (!s.checkSms(n.phone, str(q, "smsCode"), str(q, "msgCode"))) return fail("002", "验证码错误或已失效");
            n.devices.add(str(q, "IMEI"));
            return ok("respDesc", "验证成功");
        });
        open.put("forgetLoginPwd", (q, u) -> {
            User n = s.user(str(q, "phone", "loginName"));
            if (n == null) return fail("002", "手机号未注册");
            if (!s.checkSms(n.phone, str(q, "smsCode"), str(q, "msgCode"))) return fail("002", "验证码错误或已失效");
            if (str(q, "newPwd").isEmpty()) return fail("002", "请输入新密码");
            n.loginPwd = str(q, "newPwd");
            n.token = "";
            return ok("respDesc", "修改成功");
        });
        auth.put("updateLoginPwd", (q, u) -> {
            if (!u.loginPwd.equals(str(q, "oldPwd"))) return fail("002", "原密码错误");
            u.loginPwd = str(q, "newPwd");
            return ok("respDesc", "修改密码成功");
        });
        auth.put("createTransPwd", (q, u) -> {
            if (str(q, "newPwd").isEmpty()) return fail("002", "请输入支付密码");
            u.transPwd = str(q, "newPwd");
            return ok("respDesc", "设置支付密码成功");
        });
        auth.put("updateTransPwd", (q, u) -> {
            if (!s.checkSms(u.phone, str(q, "smsCode"), str(q, "msgCode"))) return fail("002", "验证码错误或已失效");
            u.transPwd = str(q, "newPwd");
            return ok("respDesc", "修改密码成功");
        });
        auth.put("verifyPassword", (q, u) -> {
            Map<String, Object> f = payPwd(u, q);
            return f != null ? f : ok("respDesc", "验证成功");
        });
        auth.put("queryMerInfo", (q, u) -> {
            Map<String, Object> r = ok();
            r.putAll(userInfo(u));
            return r;
        });
        auth.put("setRoleType", (q, u) -> {
            String role = str(q, "roleType");
            if ("1".equals(role) && !"1".equals(u.get("authenticationStatus")))
                return ok("roleType", u.roleType, "respDesc", "请先完成实名认证");
            u.roleType = role;
            return ok("roleType", role, "respDesc", "角色切换成功");
        });
        for (String[] t : new String[][]{{"setPrivacyType", "privacyType"}, {"setLoanType", "loanType"},
                {"setSpeech", "speechType"}, {"setNoSecret", "secretType"}, {"setReal", "realType"}}) {
            auth.put(t[0], (q, u) -> {
                u.info.put(t[1], str(q, t[1]));
                return ok(t[1], u.get(t[1]), "respDesc", "修改成功");
            });
        }
        auth.put("setNickName", (q, u) -> {
            String n = str(q, "nickName");
            if (n.isEmpty() || n.length() > 15) return fail("002", "昵称为1-15个字");
            u.info.put("nickName", n);
            return ok("respDesc", "设置成功");
        });
        auth.put("setPrompt", (q, u) -> {
            String[] keys = {"rateStatus", "quotaStatus", "selectBillStatus", "balanceStatus"};
            int i = str(q, "promptType").matches("[0-3]") ? Integer.parseInt(str(q, "promptType")) : -1;
            if (i < 0) return fail("002", "参数错误");
            u.info.put(keys[i], "0");
            return ok();
        });
        auth.put("applyAuthentication", (q, u) -> {
            String[] b = Store.bin(Store.clearCard(str(q, "cardNo")));
            if (str(q, "realName").isEmpty() || str(q, "idNo").isEmpty()) return fail("002", "请填写姓名和身份证号");
            if (b == null) return fail("002", "无法识别的银行卡，请核对卡号");
            for (String k : new String[]{"realName", "idNo", "IDtoDate", "reservedPhone", "cardNo", "cardType", "merchantCity",
                    "merchantName", "frontIDPath", "backIDPath", "cardIDPath", "handfrontIDBackPath"}) u.auth.put(k, str(q, k));
            u.info.put("realName", str(q, "realName"));
            u.info.put("idNo", str(q, "idNo"));
            if (u.get("merchantName").isEmpty()) u.info.put("merchantName", str(q, "merchantName"));
            u.info.put("authenticationStatus", "1");
            u.info.put("authFailReason", "");
            if (findCard(u, str(q, "cardNo")) == null) addCard(u, str(q, "cardNo"), str(q, "reservedPhone"), q);
            return ok("respDesc", "认证成功");
        });
        auth.put("queryAuthFailureReason", (q, u) -> ok("errorContent", u.get("authFailReason"),
                "idNo", Store.clearId(u.get("idNo")), "nickName", u.get("nickName"), "authenticationStatus", u.get("authenticationStatus")));
        auth.put("ybSupplemPhoto", (q, u) -> {
            for (String k : new String[]{"frontIDPath", "backIDPath", "cardPath", "cardIdPath"}) u.auth.put(k, str(q, k));
            return ok("respDesc", "提交成功", "content", "");
        });
        auth.put("baiduFaceVerifyType", (q, u) -> {
            String[] acts = "1".equals(u.get("FaceStatus")) ? new String[]{"YAW", "BLINK", "NOD", "MOUTH"}
                    : new String[]{"Eye", "Mouth", "HeadLeftOrRight"};
            return ok("FaceType", acts[s.next() % acts.length]);
        });
        auth.put("queryLoginInfo", (q, u) -> ok("loginInfodata", new ArrayList<>(u.logins.subList(0, Math.min(10, u.logins.size())))));
        auth.put("myReferrer", (q, u) -> {
            User r = s.byMerId(u.referrer), d = r == null ? null : s.byMerId(r.referrer);
            Map<String, Object> m = ok();
            if (r != null) m.put("Referrer", referrer(r));
            if (d != null) m.put("Daferrer", referrer(d));
            return m;
        });
        auth.put("searchRebateMerInfo", (q, u) -> ok("tgCodeNo", s.web + "/flypay/html/register/register.html?inviteCode=" + u.merCode,
                "Sharetitle", "邀请你注册", "Sharecontent", "注册时填写我的推荐码" + u.merCode + "，领取推荐红包",
                "merName", u.get("realName").isEmpty() ? mask(u.phone) : u.get("realName"), "merCode", u.merCode));
    }

    // ---------------------------------------------------------------- bank cards

    private void cards() {
        auth.put("validateBankCode", (q, u) -> {
            String[] b = Store.bin(str(q, "bankCode").replace(" ", ""));
            if (b == null) return fail("002", "无法识别的银行卡，请核对卡号");
            return ok("bankId", b[1], "bankName", b[2], "cardType", b[3], "bankCode", b[4]);
        });
        auth.put("addBankCard", (q, u) -> {
            if (findCard(u, str(q, "cardNo")) != null) return fail("002", "该卡已绑定");
            return ok("cardId", addCard(u, str(q, "cardNo"), str(q, "reservedPhone"), q).get("cardId"), "respDesc", "添加完成");
        });
        auth.put("queryMerTransCard", (q, u) -> {
            List<Map<String, String>> l = new ArrayList<>();
            for (Map<String, String> c : u.cards) if (str(q, "cardType").isEmpty() || str(q, "cardType").equals(c.get("cardType"))) l.add(c);
            return ok("ordersInfo", l, "supportCardYB", "1", "supportCardYL", "1");
        });
        auth.put("deleteBankCard", (q, u) -> {
            Map<String, String> c = u.card(str(q, "cardId"));
            if (c == null) return fail("002", "银行卡不存在");
            if ("1".equals(c.get("isSettlmentCard"))) return fail("002", "结算卡不可删除");
            u.cards.remove(c);
            return ok("respDesc", "删除成功");
        });
        auth.put("updateSettlementBankCard", (q, u) -> {
            Map<String, String> c = findCard(u, str(q, "cardNo"));
            return c != null ? settle(u, c, false) : settle(u, addCard(u, str(q, "cardNo"), str(q, "reservedPhone"), q), true);
        });
        auth.put("updateSltBankCard", (q, u) -> {
            Map<String, String> c = u.card(str(q, "cardId"));
            return c == null ? fail("002", "银行卡不存在") : settle(u, c, false);
        });
        auth.put("applyManualMerchantBank", (q, u) -> {
            for (String k : new String[]{"realName", "cardNo", "bankName", "bankNumber", "openBranAddress", "branchName", "branchCode",
                    "companyName", "phone"}) u.merchant.put(k, str(q, k));
            if (!str(q, "companyName").isEmpty()) return ok("respDesc", "绑定成功"); // 对公: the company's account, not a card of the user's
            Map<String, String> c = findCard(u, str(q, "cardNo"));
            return c != null ? settle(u, c, false) : settle(u, addCard(u, str(q, "cardNo"), str(q, "phone"), q), true);
        });
        auth.put("updateAddCvv", (q, u) -> {
            Map<String, String> c = u.card(str(q, "bankid"));
            if (c == null) return fail("002", "银行卡不存在");
            c.put("cvvSet", str(q, "aqmcode").isEmpty() ? "0" : "1");
            c.put("expiry", str(q, "year"));
            return ok("respDesc", "此信用卡信息已完善");
        });
        auth.put("queryBankList", (q, u) -> {
            Map<String, Map<String, String>> banks = new LinkedHashMap<>();
            for (String[] b : Store.BINS) banks.put(b[1], map("bankId", b[1], "bankName", b[2], "bankIco", s.image("bank_" + b[1] + ".png")));
            return ok("ordersInfo", new ArrayList<>(banks.values()));
        });
        auth.put("queryBankName", (q, u) -> {
            Map<String, Map<String, String>> banks = new LinkedHashMap<>();
            for (String[] b : Store.BINS) if (b[2].contains(str(q, "bankName"))) banks.put(b[1], map("bankName", b[2], "bankCode", b[4]));
            return ok("banknameInfo", new ArrayList<>(banks.values()));
        });
        auth.put("queryBranchName", (q, u) -> {
            List<Map<String, String>> l = new ArrayList<>();
            for (String[] br : branches()) if (br[3].equals(str(q, "bankCode")) && br[0].contains(str(q, "branchName")))
                l.add(map("bankName", br[0], "bankLineNumber", br[1], "financeAreaCode", br[2]));
            return ok("bankBranchInfo", l);
        });
        auth.put("queryBranch", (q, u) -> {
            List<Map<String, String>> l = new ArrayList<>();
            for (String[] br : branches()) if (br[0].contains(str(q, "bankAddress"))) l.add(map("bankAddress", br[0], "line_number", br[1]));
            return ok("data", page(l, q));
        });
    }

    // ---------------------------------------------------------------- payments and collection codes

    private void payments() {
        H pagePay = (q, u) -> {
            Map<String, String> o = cardOrder(u, q);
            return o == null ? fail("002", "请选择银行卡并输入正确金额") : ok("content", payPage(o), "orderNum", o.get("orderNum"));
        };
        auth.put("createOnlineBankPay", pagePay);
        auth.put("createOnlineThroughBankPayJFForYiBao", pagePay);
        auth.put("createOnlineThroughBankPay", (q, u) -> {
            Map<String, String> o = cardOrder(u, q);
            return o == null ? fail("002", "请选择银行卡并输入正确金额") : ok("orderNum", o.get("orderNum"));
        });
        auth.put("createOnlineThroughBankPayZT", (q, u) -> {
            Map<String, String> o = cardOrder(u, q);
            return o == null ? fail("002", "请选择银行卡并输入正确金额") : ok("type", "2", "content", payPage(o), "orderNum", o.get("orderNum"));
        });
        auth.put("createOnlineThroughBankPayJF", (q, u) -> {
            Map<String, String> o = str(q, "orderNo").isEmpty() ? cardOrder(u, q) : u.order("orderNum", str(q, "orderNo"));
            if (o == null) return fail("002", "请选择银行卡并输入正确金额");
            Map<String, String> c = u.card(o.get("cardId"));
            if (!"1".equals(c.get("signed")))
                return ok("type", "3", "content", s.web + "/flypay/pay/sign.html?orderNo=" + o.get("orderNum"), "orderNo", o.get("orderNum"));
            String tid = "T" + s.next();
            s.transactions.put(tid, map("merId", u.merId, "orderNum", o.get("orderNum"), "phone", c.get("cardPhone")));
            s.sendSms(c.get("cardPhone"));
            return ok("type", "1", "transactionId", tid, "orderId", o.get("orderId"), "payCardId", c.get("cardId"),
                    "payAmount", o.get("orderAmt"), "orderNo", o.get("orderNum"));
        });
        auth.put("createOnlineVerify", (q, u) -> {
            Map<String, String> t = s.transactions.get(str(q, "transactionId"));
            if (t == null || !t.get("merId").equals(u.merId)) return fail("002", "交易不存在");
            if (!s.checkSms(t.get("phone"), str(q, "authCode"), "")) return fail("002", "验证码错误");
            s.transactions.remove(str(q, "transactionId"));
            return ok("respDesc", "已提交银行处理，请留意交易记录");
        });
        auth.put("scan", (q, u) -> {
            BigDecimal amt = money(str(q, "transAmt"));
            if (amt == null || amt.signum() <= 0) return fail("002", "金额错误");
            Map<String, String> o = order(u, "1200", fmt(amt), "1", "I", "10", str(q, "acctype"), null);
            o.put("channelType", str(q, "channelCode"));
            useCoupon(u, o, str(q, "couponId"));
            return ok("content", payPage(o));
        });
        String[][] qr = {{"WXQR", "300"}, {"ALQR", "200"}, {"BDQR", "1000"}, {"JDQR", "900"}, {"QQQR", "1300"}, {"YLQR", "1200"}, {"YZFQR", "1100"}};
        H wallet = (q, u) -> {
            BigDecimal amt = money(str(q, "transAmt"));
            if (amt == null || amt.signum() <= 0) return fail("002", "金额错误");
            String type = "1200";
            for (String[] t : qr) if (t[0].equals(str(q, "transType"))) type = t[1];
            Map<String, String> o = order(u, type, fmt(amt), "1", "I", str(q, "transPayType"), str(q, "accType"), null);
            return ok("transQrUrl", payPage(o));
        };
        auth.put("createWxQrPay", wallet);
        auth.put("throughtrain", wallet);
        auth.put("unionpay/createQrcode", (q, u) -> {
            Map<String, String> c = str(q, "cardId").isEmpty() ? (u.cards.isEmpty() ? null : u.cards.get(0)) : u.card(str(q, "cardId"));
            if (c == null) return fail("002", "请先绑定银行卡");
            if (!"1".equals(c.get("signed"))) return ok("respCode", "002", "respDesc", "该卡未开通银联二维码支付，请先开通",
                    "openCardUrl", s.web + "/flypay/pay/sign.html?merId=" + u.merId + "&cardId=" + c.get("cardId"));
            String code = "62" + String.format("%017d", Math.abs((long) s.next() * 7919L + System.nanoTime() % 100000000000L));
            s.payCodes.values().removeIf(p -> p.get("merId").equals(u.merId));
            s.payCodes.put(code, map("merId", u.merId, "cardId", c.get("cardId")));
            return ok("qrCode", code, "cardId", c.get("cardId"), "bankName", c.get("openBankName"));
        });
        auth.put("uninpay/addnRecevie", (q, u) -> {
            Map<String, String> p = s.fkPays.get(str(q, "valideData"));
            if (p == null || !p.get("merId").equals(u.merId) || !"I".equals(p.get("status"))) return fail("002", "交易不存在或已处理");
            p.put("status", "C");
            order(u, "1210", p.get("txnAmt"), "-1", "I", "10", "", u.card(p.get("cardId"))).put("valideData", p.get("valideData"));
            return ok("respDesc", "支付已提交，等待银行确认");
        });
        auth.put("getCollectionCode", (q, u) -> ok("payUrl", code(u, "", "", "").get("codeInformation")));
        auth.put("createCollectionCode", (q, u) -> {
            BigDecimal m = str(q, "money").isEmpty() ? BigDecimal.ZERO : money(str(q, "money")); // "0": no amount, as the amount screen sends it
            if (m == null || m.signum() < 0) return fail("002", "金额错误");
            String ct = str(q, "couponType");
            Map<String, String> cp = null;
            for (Map<String, String> c : u.coupons) if ("0".equals(c.get("used")) && c.get("couponType").equals(ct)) cp = c;
            if (!ct.equals("66") && cp == null && (!ct.isEmpty() || unused(u) == 0)) ct = "99";
            Map<String, String> code = code(u, m.signum() == 0 ? "" : fmt(m), str(q, "reason"), ct);
            return ok("codeInformation", code.get("codeInformation"), "codeHDLink", code.get("codeHDLink"),
                    "sameMin", cp == null ? "10.00" : fmt(money(cp.get("couponMin"))),
                    "rateStatus", u.get("rateStatus"), "quotaStatus", u.get("quotaStatus"), "selectBillStatus", u.get("selectBillStatus"),
                    "couponType", ct, "rate", "0.01", "rateOther", "0.003", "rateOtherAdditional", "1",
                    "couponAmt", cp == null ? "100" : cp.get("couponAmt"), "couponMax", cp == null ? "50000" : cp.get("couponMax"),
                    "couponMin", cp == null ? "100" : cp.get("couponMin"), "returnRate", "0.45%");
        });
        H validation = (q, u) -> {
            Map<String, String> c = s.codes.get(str(q, "codeInformation"));
            if (c == null) return fail("002", "无效的收款码");
            User payee = s.byMerId(c.get("merId"));
            c.put("payer", u.merId);
            Map<String, Object> r = ok("reason", c.get("reason"), "realName", maskName(payee.get("realName")), "iconPath", payee.get("iconPath"),
                    "sameMin", "10.00", "sameMax", "999999.99");
            if (!c.get("money").isEmpty()) r.put("money", c.get("money"));
            return r;
        };
        auth.put("validationTwo", validation);
        auth.put("validation", validation);
        auth.put("AddMoneyCollection", (q, u) -> {
            Map<String, String> c = s.codes.get(str(q, "codeInformation", "content"));
            BigDecimal m = money(str(q, "money", "transAmt"));
            if (c == null) return fail("002", "无效的收款码");
            if (m == null || m.signum() <= 0) return fail("002", "金额错误");
            c.put("payer", u.merId);
            c.put("payMoney", fmt(m));
            c.put("payReason", str(q, "reason", "commodityInfo"));
            return ok("codeInformation", c.get("codeInformation"), "transAmt", fmt(m));
        });
        auth.put("checkReceiveUserInfo", (q, u) -> {
            Map<String, String> c = s.codes.get(str(q, "codeInformation"));
            User payee = c == null ? null : s.byMerId(c.get("merId"));
            if (payee == null) return fail("002", "无效的收款码");
            boolean match = !str(q, "Username").isEmpty() && payee.get("realName").startsWith(str(q, "Username"))
                    && str(q, "Mobile").length() == 4 && payee.phone.endsWith(str(q, "Mobile"));
            return match ? ok("respDesc", "验证通过") : fail("002", "收款人信息不符");
        });
        auth.put("cancelCollection", (q, u) -> {
            Map<String, String> c = s.codes.get(str(q, "codeInformation"));
            if (c != null && u.merId.equals(c.get("payer"))) {
                c.put("payer", "");
                c.put("payMoney", "");
            }
            return ok("respDesc", "已取消");
        });
        auth.put("wechatpay/unifiedOrder", (q, u) -> {
            BigDecimal fen = money(str(q, "total_fee"));
            if (fen == null || fen.signum() <= 0) return fail("002", "金额错误");
            Map<String, String> o = order(u, "300", fmt(fen.movePointLeft(2)), "-1", "I", "20", "", null);
            o.put("remark", str(q, "body"));
            u.lastWxOrder = o.get("orderNum");
            String nonce = Long.toHexString(System.nanoTime()), ts = String.valueOf(System.currentTimeMillis() / 1000);
            // The sign is an MD5 over prepayid, noncestr and timestamp with no key, and appid and
            // partnerid are fixed; WeChat Pay instead signs the sorted key=value fields with the
            // merchant key.
            return ok("appid", "wxstubappid", "partnerid", "1900000000", "prepayid", "wx" + o.get("orderNum"), "noncestr", nonce,
                    "timestamp", ts, "sign", MD5Util.md5("wx" + o.get("orderNum") + nonce + ts).toUpperCase(), "orderNum", o.get("orderNum"));
        });
        auth.put("wechatpay/getOrder", (q, u) -> {
            Map<String, String> o = u.order("orderNum", u.lastWxOrder);
            if (o == null) return fail("002", "订单不存在");
            String st = o.get("orderStatus");
            return ok("trade_state", st.equals("S") ? "SUCCESS" : st.equals("F") ? "PAYERROR" : "NOTPAY");
        });
        auth.put("alipay/unifiedOrder", (q, u) -> {
            BigDecimal amt = money(str(q, "total_amount"));
            if (amt == null || amt.signum() <= 0) return fail("002", "金额错误");
            Map<String, String> o = order(u, "200", fmt(amt), "-1", "I", "20", "", null);
            o.put("remark", str(q, "body"));
            // Unlike Alipay's app order string, out_trade_no, total_amount and subject sit at the
            // top level instead of inside biz_content, the values are not URL-encoded, and there
            // is no sign or sign_type.
            return ok("payInfo", "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + o.get("orderNum") + "&total_amount=" + fmt(amt)
                    + "&subject=" + str(q, "body"), "orderNum", o.get("orderNum"));
        });
        auth.put("alipay/getOrder", (q, u) -> {
            Map<String, String> o = u.order("orderNum", str(q, "out_trade_no"));
            if (o == null) return fail("002", "订单不存在");
            String st = o.get("orderStatus");
            return ok("trade_status", st.equals("S") ? "TRADE_SUCCESS" : st.equals("F") ? "TRADE_CLOSED" : "WAIT_BUYER_PAY");
        });
    }

    // ---------------------------------------------------------------- wallet, records, commission

    private void wallet() {
        auth.put("queryMerFeeInfo", (q, u) -> {
            Map<String, Object> r = ok("isSetTransPwd", u.transPwd.isEmpty() ? "0" : "1");
            r.putAll(s.fees);
            return r;
        });
        auth.put("doAllyOut", (q, u) -> {
            Map<String, Object> f = payPwd(u, q);
            if (f != null) return f;
            Map<String, String> c = u.settlementCard();
            if (c == null) return fail("002", "请先绑定结算卡");
            boolean t0 = "T0".equals(str(q, "transType"));
            BigDecimal amt = money(str(q, "transAmt")), min = money(s.fees.get(t0 ? "minFeeAmtT0" : "minFeeAmtT1"));
            if (amt == null || amt.compareTo(min) < 0 || amt.compareTo(money(s.fees.get(t0 ? "maxFeeAmtT0" : "maxFeeAmtT1"))) > 0)
                return fail("002", "提现金额超出范围");
            BigDecimal fee = money(s.fees.get("feeT0")).multiply(BigDecimal.valueOf(amt.doubleValue() >= 30000 ? 2 : 1));
            if (money(u.get("avlAmt")).compareTo(amt) < 0) return fail("002", "余额不足");
            u.info.put("avlAmt", fmt(money(u.get("avlAmt")).subtract(amt)));
            u.info.put("lockavlamt", fmt(money(u.get("lockavlamt")).add(amt)));
            Map<String, String> o = order(u, "700", fmt(amt), "-1", "I", "10", t0 ? "0" : "1", c);
            o.put("orderFee", fmt(fee));
            o.put("withdrawalFee", fmt(fee));
            u.messages.add(msg("A", "提现申请已提交", "提现" + fmt(amt) + "元至" + c.get("openBankName") + "，手续费" + fmt(fee) + "元"));
            return ok("respDesc", "发起提现成功");
        });
        auth.put("doTrfToMer", (q, u) -> {
            String to = str(q, "inMerId", "toMerId", "payee", "payeeMerId", "receiveMerId", "phone", "mobile");
            User p = s.byMerId(to) != null ? s.byMerId(to) : s.user(to);
            if (p == null || p == u) return fail("002", "收款方不存在");
            Map<String, Object> f = payPwd(u, q);
            if (f != null) return f;
            BigDecimal amt = money(str(q, "transAmt", "amt"));
            if (amt == null || amt.signum() <= 0) return fail("002", "金额错误");
            if (money(u.get("avlAmt")).compareTo(amt) < 0) return fail("002", "余额不足");
            u.info.put("avlAmt", fmt(money(u.get("avlAmt")).subtract(amt)));
            p.info.put("avlAmt", fmt(money(p.get("avlAmt")).add(amt)));
            order(u, "800", fmt(amt), "-1", "S", "10", "0", null).put("remark", "转账给" + mask(p.phone));
            order(p, "800", fmt(amt), "1", "S", "10", "0", null).put("remark", "来自" + mask(u.phone) + "的转账");
            p.messages.add(msg("A", "收到转账", mask(u.phone) + "向你转账" + fmt(amt) + "元"));
            return ok("respDesc", "转账成功");
        });
        auth.put("payAgentByBill", (q, u) -> {
            Map<String, Object> f = payPwd(u, q);
            if (f != null) return f;
            BigDecimal amt = money(str(q, "transAmt"));
            if (amt == null || amt.signum() <= 0) return fail("002", "金额错误");
            if (money(u.get("avlAmt")).compareTo(amt) < 0) return fail("002", "余额不足");
            u.info.put("avlAmt", fmt(money(u.get("avlAmt")).subtract(amt)));
            String type = str(q, "agentType").isEmpty() ? "25" : str(q, "agentType");
            if (type.equals("25")) {
                u.info.put("isally", "1");
                u.info.put("memberType", "1");
            } else {
                u.info.put("merType", type);
            }
            order(u, "800", fmt(amt), "-1", "S", "20", "0", null).put("remark", "余额购买");
            return ok("respDesc", "购买成功");
        });
        auth.put("queryOrderList", (q, u) -> {
            List<String> types = str(q, "orderType").isEmpty() ? null : Arrays.asList(str(q, "orderType").split("\\|"));
            String stat = str(q, "transStat"), from = str(q, "startDate"), to = str(q, "endDate"), today = now().substring(0, 8);
            List<Map<String, String>> l = new ArrayList<>();
            BigDecimal day = BigDecimal.ZERO, month = BigDecimal.ZERO;
            for (Map<String, String> o : u.orders) {
                String st = o.get("orderStatus"), t = o.get("createDateTime").substring(0, 12);
                if ((types != null && !types.contains(o.get("orderType")))
                        || (!stat.isEmpty() && !(stat.equals("I") ? !st.equals("S") && !st.equals("F") : stat.equals(st)))
                        || (!from.isEmpty() && t.compareTo(from) < 0) || (!to.isEmpty() && t.compareTo(to) > 0)
                        || (!str(q, "cdType").isEmpty() && !str(q, "cdType").equals(o.get("cdType")))
                        || (!str(q, "couponType").isEmpty() && !str(q, "couponType").equals(o.get("couponType")))) continue;
                l.add(o);
                if (st.equals("S") && t.startsWith(today.substring(0, 6))) month = month.add(money(o.get("orderAmt")));
                if (st.equals("S") && t.startsWith(today)) day = day.add(money(o.get("orderAmt")));
            }
            return ok("ordersInfo", page(l, q), "tradeAmt", fmt(day), "throughAmt", fmt(month));
        });
        auth.put("addOrderRemark", (q, u) -> {
            Map<String, String> o = u.order("orderId", str(q, "orderId"));
            if (o == null) return fail("002", "订单不存在");
            if (str(q, "remark").isEmpty() || str(q, "remark").length() > 10) return fail("002", "备注为1-10个字");
            o.put("remark", str(q, "remark"));
            return ok("respDesc", "提交成功!");
        });
        auth.put("doRebateOut", (q, u) -> {
            Map<String, Object> f = payPwd(u, q);
            if (f != null) return f;
            Map<String, String> c = u.settlementCard();
            if (c == null) return fail("002", "请先绑定结算卡");
            BigDecimal amt = money(str(q, "amt")), fee = money(s.fees.get("rebateFee"));
            if (amt == null || amt.compareTo(money(s.fees.get("minRebateFee"))) < 0 || amt.compareTo(money(s.fees.get("maxRebateFee"))) > 0)
                return fail("002", "提现金额超出范围");
            if (money(u.get("rebateAmt")).compareTo(amt) < 0) return fail("002", "佣金余额不足");
            u.info.put("rebateAmt", fmt(money(u.get("rebateAmt")).subtract(amt)));
            u.rebateOuts.add(0, map("orderAmt", fmt(amt), "createDateTime", now(), "orderStatus", "I", "cardNo", maskCard(c.get("cardNo")),
                    "bankName", c.get("openBankName"), "orderNum", now().substring(2) + s.next(), "orderFee", fmt(fee), "orderType", "710"));
            return ok("respDesc", "提现申请提交成功");
        });
        auth.put("queryRebateOutList", (q, u) -> ok("ordersInfo", page(u.rebateOuts, q)));
        H coupons = (q, u) -> {
            long week = System.currentTimeMillis() + 7L * 86400000L;
            List<Map<String, String>> l = new ArrayList<>();
            for (Map<String, String> c : u.coupons)
                if ("0".equals(c.get("used")) && (str(q, "couponType").isEmpty() || str(q, "couponType").equals(c.get("couponType")))
                        && (!"7".equals(str(q, "effectiveDay")) || Long.parseLong(c.get("expires")) <= week)) l.add(c);
            return ok("couponInfo", l, "rate", "0.01", "rateOther", "0.003", "rateOtherAdditional", "1");
        };
        auth.put("queryCoupon", coupons);
        auth.put("queryCouponTwo", coupons);
        auth.put("sendCouponInfo", (q, u) -> ok());
    }

    // ---------------------------------------------------------------- merchant onboarding

    private void merchant() {
        H keep = (q, u) -> {
            for (String k : q.keySet()) if (!COMMON.contains(k) && !str(q, k).isEmpty()) u.merchant.put(k, str(q, k));
            if (!str(q, "merchantName").isEmpty()) u.info.put("merchantName", str(q, "merchantName"));
            if (!"2".equals(u.get("merchantPerfectingType"))) u.info.put("merchantPerfectingType", "1"); // 资料填写中/待认证
            if (!"1".equals(u.get("authenticationStatus")) && !str(q, "realName").isEmpty()) {
                u.info.put("realName", str(q, "realName"));
                u.info.put("idNo", str(q, "idNo"));
            }
            return ok("respDesc", "提交成功");
        };
        auth.put("applyManualMerchantUser", keep);
        auth.put("creatCommercial", keep);
        auth.put("creatCommercialAgain", keep);
        H photos = (q, u) -> {
            keep.on(q, u);
            List<String> missing = new ArrayList<>();
            String[][] need = {{"frontIDPath", "身份证正面照"}, {"backIDPath", "身份证反面照"}};
            for (String[] n : need) if (!s.images.containsKey(str(q, n[0]))) missing.add(n[1]);
            u.info.put("merchantType", missing.isEmpty() ? (str(q, "licensePath").isEmpty() ? "10" : "1") : "91");
            u.info.put("merchantAuthMsg", missing.isEmpty() ? "" : "缺少" + String.join("、", missing));
            return ok("respDesc", "提交成功");
        };
        auth.put("applyManualMerchantPhoto", photos);
        auth.put("applyManualMerchantAuthentication", photos);
        auth.put("queryAuthMerchantUser", (q, u) -> {
            Map<String, Object> r = ok("phone", u.phone, "realName", u.get("realName"), "shortName", val(u.merchant, "shortName"),
                    "shortType", val(u.merchant, "shortType").isEmpty() ? val(u.merchant, "industryName") : val(u.merchant, "shortType"),
                    "merchantName", u.get("merchantName"), "idNo", Store.clearId(u.get("idNo")));
            if (u.get("merchantType").matches("1|10|50")) r.put("merchantRecognitionID", u.merId);
            return r;
        });
        auth.put("getContractRate", (q, u) -> ok("contractInfo", new ArrayList<>(s.rates)));
        String[][][] tables = {{{"queryIndustryName", "industryNameInfo", "industryName", "industryCode", ""}},
                {{"queryProvinceName", "provinceInfo", "provinceName", "provinceCode", ""}},
                {{"queryCityName", "cityInfo", "cityName", "cityCode", "provinceCode"}},
                {{"queryAreaName", "areaInfo", "areaName", "areaCode", "cityCode"}}};
        String[][][] rows = {Store.INDUSTRIES, Store.PROVINCES, Store.CITIES, Store.AREAS};
        for (int i = 0; i < tables.length; i++) {
            String[] t = tables[i][0];
            String[][] data = rows[i];
            auth.put(t[0], (q, u) -> {
                List<Map<String, String>> l = new ArrayList<>();
                for (String[] d : data) if (t[4].isEmpty() || str(q, t[4]).isEmpty() || str(q, t[4]).equals(d[2])) l.add(map(t[2], d[0], t[3], d[1]));
                return ok(t[1], l);
            });
        }
    }

    // ---------------------------------------------------------------- home content and messages

    private void content() {
        auth.put("getTextList", (q, u) -> {
            List<Map<String, String>> l = new ArrayList<>();
            for (String t : s.marquee) l.add(map("text1", t));
            return ok("channelInfo", l);
        });
        auth.put("getBannerInfoData", (q, u) -> ok("banners", new ArrayList<>(s.banners)));
        auth.put("NewsInforQueryThere", (q, u) -> ok("list", page(s.news, q)));
        auth.put("DisplaySwitch", (q, u) -> {
            Map<String, Object> r = ok("list", new ArrayList<>(s.grid));
            r.put("respCode", "0000");
            return r;
        });
        auth.put("queryInfoList", (q, u) -> {
            List<Map<String, String>> l = new ArrayList<>();
            for (int i = u.messages.size() - 1; i >= 0; i--) if (u.messages.get(i).get("msgType").equals(str(q, "msgType"))) l.add(u.messages.get(i));
            List<Map<String, String>> p = page(l, q);
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> m : p) {
                m.put("read", "1");
                out.add(map("title", m.get("title"), "content", m.get("content"), "createDateTime", m.get("createDateTime")));
            }
            return ok("ordersInfo", out);
        });
        auth.put("addFeedback", (q, u) -> {
            if (str(q, "msgCon").isEmpty()) return fail("002", "请输入反馈内容");
            u.feedback.add(map("type", "feedback", "msgCon", str(q, "msgCon"), "createDateTime", now()));
            return ok("respDesc", "反馈成功");
        });
        auth.put("addBusiness", (q, u) -> {
            u.feedback.add(map("type", "business", "contactor", str(q, "contactor"), "contactPhone", str(q, "contactPhone"),
                    "busType", str(q, "busType"), "companyNet", str(q, "companyNet"), "busDesc", str(q, "busDesc"), "createDateTime", now()));
            return ok("respDesc", "提交成功");
        });
    }

    // ---------------------------------------------------------------- multipart uploads

    Map<String, Object> upload(String ep, Map<String, String> fields, String fileName, byte[] data, String token) {
        synchronized (s) {
            User u = s.byToken(token != null ? token : fields.get("token"));
            if (!Arrays.asList("uploadImage", "uploadFaceImg", "baiduFaceRegister", "baiduFaceVerify").contains(ep)) return null;
            if (u == null) return fail("008", "登录已失效，请重新登录");
            if (data == null || data.length == 0) return fail("002", "未收到图片");
            String name = "up" + s.next() + (fileName != null && fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
            s.images.put(name, data);
            switch (ep) {
                case "uploadImage":
                    return ok("fileName", name);
                case "uploadFaceImg":
                    u.info.put("iconPath", name);
                    return ok("respDesc", "上传成功");
                case "baiduFaceRegister":
                    u.auth.put("facePath", name);
                    u.info.put("liveTest", "1");
                    u.info.put("LiveTest", "1");
                    return ok("respDesc", "上传成功");
                default:
                    if (!"1".equals(u.get("liveTest"))) return fail("1003", "未录入人脸，请先完成人脸认证");
                    u.auth.put("lastFaceVerify", name);
                    return ok("respDesc", "认证成功");
            }
        }
    }

    // ---------------------------------------------------------------- web pages

    private static final Map<String, String> TITLES = new HashMap<>();

    static {
        String[] t = {"license", "开通标准商户", "fastlicense", "开通小额商户", "bank", "绑定结算卡", "member", "开通会员",
                "quotaexplain", "银行限额表", "contractrate", "签约费率", "merchantuser", "店铺信息", "auto", "自动审核", "ren", "人工认证",
                "SettingReal", "实时入账", "SettingBell", "语音设置", "administrator", "我的推荐人", "business", "商务合作",
                "suggest", "意见反馈", "SettingSecret", "小额免密", "SettingSelect_bill", "账单设置", "SettingSelect_bill_info_law", "账单须知",
                "SettingPrivacy", "隐私设置", "tranbill", "交易账单", "standby", "待办事项", "creditRating", "信用评级",
                "creditRatingShow", "我的信用", "coupon_info", "红包明细", "coupon_info_law", "使用规则", "amt_info", "提现规则",
                "my_rate", "我的费率", "payResult", "支付结果", "register", "邀请注册", "activity", "活动", "creditcard", "信用卡申请"};
        for (int i = 0; i < t.length; i += 2) TITLES.put(t[i], t[i + 1]);
    }

    /** A page of the web server: HTML, "Location: url" for a redirect, or null when there is none. */
    String page(String path, Map<String, String> q) throws Exception {
        synchronized (s) {
            User cu = s.byMerId(val(q, "merId"));
            Map<String, String> card = cu == null ? null : cu.card(val(q, "cardId"));
            if (path.equals("/flypay/pay/sign.html") && card != null)
                return html("开通银联二维码支付", "<p>" + card.get("openBankName") + " " + maskCard(card.get("cardNo")) + "</p><a href=\"" + s.web
                        + "/flypay/pay/sign?merId=" + cu.merId + "&cardId=" + card.get("cardId") + "\">同意协议并开通</a>");
            if (path.equals("/flypay/pay/sign") && card != null) {
                card.put("signed", "1");
                return "Location: " + s.web + BackendServer.API + "/finishWeb";
            }
            if (path.equals(BackendServer.API + "/finishWeb")) return html("开通完成", "<p>银行卡已开通</p>");
            if (path.equals("/flypay/pay/order.html") || path.equals("/flypay/pay/sign.html")) {
                Map<String, String> o = findOrder(val(q, "orderNum") + val(q, "orderNo"));
                if (o == null) return html("订单", "<p>订单不存在</p>");
                String rows = "<p>订单号：" + o.get("orderNum") + "</p><p>金额：¥" + o.get("orderAmt") + "</p><p>状态："
                        + (o.get("orderStatus").equals("S") ? "成功" : o.get("orderStatus").equals("F") ? "失败" : "待银行确认") + "</p>";
                return path.endsWith("order.html") ? html("订单支付", rows + "<p>支付由银行处理，本页不收取款项。</p>")
                        : html("开通快捷支付", rows + "<p>开通银行卡快捷支付</p><a href=\"" + s.web + "/flypay/pay/sign?orderNo="
                        + o.get("orderNum") + "\">同意协议并开通</a>");
            }
            if (path.equals("/flypay/pay/sign")) {
                Map<String, String> o = findOrder(val(q, "orderNo"));
                if (o == null) return null;
                for (User u : s.users.values()) if (u.orders.contains(o)) u.card(o.get("cardId")).put("signed", "1");
                return "Location: " + s.web + "/flypay/pay/payFinish?orderNo=" + o.get("orderNum");
            }
            if (path.equals("/flypay/pay/payFinish")) return html("开通完成", "<p>银行卡已开通快捷支付</p>");
            if (path.equals("/flypay/pay/code.html")) {
                Map<String, String> c = s.codes.get(s.web + path + "?code=" + val(q, "code"));
                User payee = c == null ? null : s.byMerId(c.get("merId"));
                return html("收款码", payee == null ? "<p>无效的收款码</p>" : "<p>向 " + esc(maskName(payee.get("realName")))
                        + " 付款" + (c.get("money").isEmpty() ? "" : " ¥" + c.get("money")) + "</p><p>请使用钱包App扫码付款</p>");
            }
            if (path.endsWith("/payResult.html") && q.containsKey("content")) return codePayment(query(val(q, "content")));
            if (!path.startsWith("/flypay/html/") || !path.endsWith(".html")) return null;
            String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
            StringBuilder b = new StringBuilder("<table>");
            for (Map.Entry<String, String> e : q.entrySet())
                b.append("<tr><td>").append(esc(e.getKey())).append("</td><td>").append(esc(e.getValue())).append("</td></tr>");
            return html(TITLES.getOrDefault(name, name), b.append("</table>").toString());
        }
    }

    /** The payer's card payment of a scanned collection code (the page Utils.getUrlEncode builds): orders on both sides, pending at the bank. */
    private String codePayment(Map<String, String> p) {
        Map<String, String> c = s.codes.get(val(p, "content"));
        User payer = s.byMerId(val(p, "merIdPay")), payee = c == null ? null : s.byMerId(c.get("merId"));
        Map<String, String> card = payer == null ? null : payer.card(val(p, "cardIdPay"));
        String amt = c == null ? "" : c.get("money").isEmpty() ? val(c, "payMoney") : c.get("money");
        if (payee == null || card == null || amt.isEmpty()) return html("支付结果", "<p>收款码或银行卡无效</p>");
        Map<String, String> o = null;
        for (Map<String, String> x : payee.orders)
            if (c.get("codeInformation").equals(x.get("codeInformation")) && payer.merId.equals(x.get("payerMerId")) && "I".equals(x.get("orderStatus"))) o = x;
        if (o == null) {
            o = order(payee, "1210", amt, "1", "I", "10", "0", null);
            o.put("codeInformation", c.get("codeInformation"));
            o.put("payerMerId", payer.merId);
            o.put("remark", c.get("reason").isEmpty() ? val(c, "payReason") : c.get("reason"));
            order(payer, "1210", amt, "-1", "I", "10", "0", card).put("remark", "付款给" + maskName(payee.get("realName")));
            c.put("payMoney", "");
        }
        return html("支付结果", "<p>订单号：" + o.get("orderNum") + "</p><p>金额：¥" + amt + "</p><p>已提交银行处理，待银行确认</p>");
    }

    // ---------------------------------------------------------------- helpers

    private static final List<String> COMMON = Arrays.asList("agentId", "versionId", "appType", "roleType", "appip", "merId", "IMEI",
            "longitude", "latitude", "location", "appmess");

    private Map<String, Object> userInfo(User u) {
        Map<String, Object> m = new LinkedHashMap<>(u.info);
        m.remove("authFailReason");
        m.remove("rebateAmt");
        m.remove("idNo");
        Map<String, String> c = u.settlementCard();
        m.put("isSetTransPwd", u.transPwd.isEmpty() ? "0" : "1");
        m.put("settlementStatus", c == null ? "0" : "1");
        m.put("bankName", c == null ? "" : c.get("openBankName"));
        m.put("cardNo", c == null ? "" : c.get("cardNo"));
        m.put("bankIco", c == null ? "" : c.get("bankIco"));
        m.put("totalavlAmt", fmt(money(u.get("avlAmt")).add(money(u.get("lockavlamt")))));
        BigDecimal in = BigDecimal.ZERO, out = BigDecimal.ZERO;
        String month = now().substring(0, 6);
        for (Map<String, String> o : u.orders)
            if (o.get("orderStatus").equals("S") && o.get("createDateTime").startsWith(month)) {
                if (o.get("cdType").equals("1")) in = in.add(money(o.get("orderAmt")));
                else out = out.add(money(o.get("orderAmt")));
            }
        m.put("perMonthInAmt", fmt(in));
        m.put("perMonthOutAmt", fmt(out));
        int unread = 0;
        for (Map<String, String> x : u.messages) if ("0".equals(x.get("read"))) unread++;
        m.put("unReadedNum", String.valueOf(unread));
        m.put("couponSize", String.valueOf(unused(u)));
        return m;
    }

    private int unused(User u) {
        int n = 0;
        for (Map<String, String> c : u.coupons) if ("0".equals(c.get("used"))) n++;
        return n;
    }

    private Map<String, Object> payPwd(User u, JSONObject q) {
        if (u.transPwd.isEmpty()) return fail("002", "请先设置支付密码");
        return u.transPwd.equals(str(q, "transPwd")) ? null : fail("002", "支付密码错误");
    }

    private Map<String, String> findCard(User u, String cardNo) {
        if (cardNo.isEmpty()) return null;
        String clear = Store.clearCard(cardNo);
        for (Map<String, String> c : u.cards) if (Store.clearCard(c.get("cardNo")).equals(clear)) return c;
        return null;
    }

    /** Binds a card; bank name, icon and type come from the BIN table, else from what the app sent. */
    private Map<String, String> addCard(User u, String cardNo, String phone, JSONObject q) {
        String clear = Store.clearCard(cardNo);
        String[] b = Store.bin(clear);
        if (b == null) b = new String[]{"", str(q, "openBankId", "bankid"), str(q, "openBranchName", "bankName"), str(q, "cardType"), ""};
        Map<String, String> c = map("cardId", String.valueOf(s.next()), "cardNo", Store.encCard(clear), "cardType", b[3],
                "openBankName", b[2], "bankId", b[1], "bankIco", s.image("bank_" + b[1] + ".png"), "cardPhone", phone,
                "isSettlmentCard", "0", "cvvSet", "0", "signed", "0");
        u.cards.add(c);
        return c;
    }

    /** Makes the card the settlement card; a card just added for it is taken off again when refused. */
    private Map<String, Object> settle(User u, Map<String, String> c, boolean added) {
        if (!"J".equals(c.get("cardType"))) {
            if (added) u.cards.remove(c);
            return fail("002", "结算卡须为储蓄卡");
        }
        for (Map<String, String> x : u.cards) x.put("isSettlmentCard", x == c ? "1" : "0");
        return ok("respDesc", "绑定成功");
    }

    private List<String[]> branches() {
        List<String[]> l = new ArrayList<>();
        Map<String, String[]> banks = new LinkedHashMap<>();
        for (String[] b : Store.BINS) banks.put(b[1], b);
        for (String[] b : banks.values())
            for (String[] br : Store.BRANCHES) l.add(new String[]{b[2] + br[0], b[1] + br[1] + "00001", br[2], b[4]});
        return l;
    }

    /** A pending card collection for the chosen card (orderType 500, money in). */
    private Map<String, String> cardOrder(User u, JSONObject q) {
        Map<String, String> c = u.card(str(q, "cardId"));
        BigDecimal amt = money(str(q, "transAmt"));
        if (c == null || amt == null || amt.signum() <= 0) return null;
        Map<String, String> o = order(u, "500", fmt(amt), "1", "I", str(q, "transPayType").isEmpty() ? "10" : str(q, "transPayType"),
                str(q, "accType"), c);
        o.put("cardId", c.get("cardId"));
        o.put("channelType", str(q, "channelCode"));
        o.put("agentType", str(q, "agentType"));
        return o;
    }

    private Map<String, String> order(User u, String type, String amt, String cdType, String status, String payType, String accType,
                                      Map<String, String> card) {
        int n = s.next();
        String t = now();
        Map<String, String> o = map("orderId", String.valueOf(n), "orderNum", t.substring(2) + n, "fullOrderNum", "F" + t + n,
                "orderType", type, "orderStatus", status, "orderAmt", amt, "orderFee", "0.00", "cdType", cdType, "transPayType", payType,
                "channelType", "", "createDateTime", t, "cardNo", card == null ? "" : maskCard(card.get("cardNo")),
                "bankName", card == null ? "" : card.get("openBankName"), "accType", accType, "finishStatus", "", "couponType", "",
                "remark", "", "finishErrorInfo", "", "finishDate", "", "couponAmt", "", "withdrawalFee", "", "withdrawalFeeReturn", "");
        u.orders.add(0, o);
        return o;
    }

    private void useCoupon(User u, Map<String, String> o, String couponId) {
        for (Map<String, String> c : u.coupons)
            if (c.get("couponId").equals(couponId) && "0".equals(c.get("used"))) {
                c.put("used", "1");
                o.put("couponType", c.get("couponType"));
                o.put("couponAmt", c.get("couponAmt"));
            }
    }

    /** The user's collection code for this amount, remark and coupon; reused while they stay the same. */
    private Map<String, String> code(User u, String money, String reason, String couponType) {
        for (Map<String, String> c : s.codes.values())
            if (c.get("merId").equals(u.merId) && c.get("money").equals(money) && c.get("reason").equals(reason)
                    && c.get("couponType").equals(couponType)) return c;
        int n = s.next();
        Map<String, String> c = map("codeInformation", s.web + "/flypay/pay/code.html?code=C" + n, "codeHDLink", s.image("code_" + n + ".png"),
                "merId", u.merId, "money", money, "reason", reason, "couponType", couponType, "payer", "", "payMoney", "");
        s.codes.put(c.get("codeInformation"), c);
        return c;
    }

    private Map<String, String> findOrder(String orderNum) {
        for (User u : s.users.values()) {
            Map<String, String> o = u.order("orderNum", orderNum);
            if (o != null) return o;
        }
        return null;
    }

    private String payPage(Map<String, String> o) {
        return s.web + "/flypay/pay/order.html?orderNum=" + o.get("orderNum");
    }

    private Map<String, String> referrer(User r) {
        return map("mobile", r.phone, "privacyType", r.get("privacyType"), "nickName", r.get("nickName"),
                "type", r.get("merType"), "CreateDate", r.created);
    }

    private Map<String, String> msg(String type, String title, String content) {
        return map("msgType", type, "title", title, "content", content, "createDateTime", now(), "read", "0");
    }

    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static String maskName(String name) {
        return name.isEmpty() ? "" : "*" + name.substring(1);
    }

    private static String maskCard(String enc) {
        String c = Store.clearCard(enc);
        return c.length() < 10 ? c : c.substring(0, 6) + "******" + c.substring(c.length() - 4);
    }

    static <T> List<T> page(List<T> l, JSONObject q) {
        int n = str(q, "pageNum").matches("\\d+") ? Math.max(1, Integer.parseInt(str(q, "pageNum"))) : 1;
        int size = str(q, "pageSize").matches("\\d+") ? Math.max(1, Integer.parseInt(str(q, "pageSize"))) : 10;
        return new ArrayList<>(l.subList(Math.min(l.size(), (n - 1) * size), Math.min(l.size(), n * size)));
    }

    /** The first non-empty value among the keys (pageNum may come as a number), trimmed; "" if none. */
    static String str(JSONObject q, String... keys) {
        for (String k : keys) {
            Object v = q == null ? null : q.get(k);
            if (v != null && !v.toString().trim().isEmpty()) return v.toString().trim();
        }
        return "";
    }

    private static String val(Map<String, String> m, String k) {
        return m.get(k) == null ? "" : m.get(k);
    }

    static Map<String, String> query(String raw) throws Exception {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) m.put(decode(p.substring(0, i)), decode(p.substring(i + 1)));
        }
        return m;
    }

    /** Page queries arrive as the app built them, not always encoded: a stray % is kept as it is. */
    private static String decode(String v) throws Exception {
        try {
            return URLDecoder.decode(v, "UTF-8");
        } catch (IllegalArgumentException e) {
            return v;
        }
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("respCode", "000");
        m.put("respDesc", "成功");
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] instanceof List || kv[i + 1] instanceof Map ? kv[i + 1] : String.valueOf(kv[i + 1]));
        return m;
    }

    static Map<String, Object> fail(String code, String desc) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("respCode", code);
        m.put("respDesc", desc);
        return m;
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }
}
