/*
 * Accounts and pending state sit in plain maps and lists, and only some accessors are synchronized
 * on the Store. The constructor seeds fixed sample content. The single counter next() starts at
 * 1001, and merIds, merCodes, coupon ids, msgCodes and valideData all draw from that one
 * increasing sequence.
 */
package purse.stub;

import com.evtevia.view.util.MD5Util;
import com.project.purse.util.ImportUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * In-memory store of the backend stand-in (see BackendServer): accounts keyed by phone, their cards,
 * orders, messages and records, the SMS codes "sent", uploaded images and the content the operator
 * would put in (banners, marquee, home grid, notices, news). Tests read and seed it directly.
 */
public class Store {

    /** One account. Everything the app caches from /queryMerInfo lives in info (all strings). */
    public static class User {
        public final String phone, merId, merCode, created = String.valueOf(System.currentTimeMillis());
        public String loginPwd, transPwd = "", token = "", roleType = "0", referrer = "", lastWxOrder = "";
        public final Map<String, String> info = new LinkedHashMap<>();
        public final Map<String, String> auth = new LinkedHashMap<>(), merchant = new LinkedHashMap<>();
        public final List<Map<String, String>> cards = new ArrayList<>(), orders = new ArrayList<>(),
                messages = new ArrayList<>(), logins = new ArrayList<>(), coupons = new ArrayList<>(),
                rebateOuts = new ArrayList<>(), feedback = new ArrayList<>();
        public final Set<String> devices = new HashSet<>();

        User(String phone, String loginPwd, String merId, String merCode) {
            this.phone = phone;
            this.loginPwd = loginPwd;
            this.merId = merId;
            this.merCode = merCode;
            String[] kv = {"merType", "24", "authenticationStatus", "-1", "isally", "0", "settlementStatus", "0",
                    "isSetTransPwd", "0", "FaceStatus", "0", "liveTest", "-1", "LiveTest", "-1", "passType", "0",
                    "creditRatingType", "0", "merchantType", "0", "merchantAuthMsg", "", "memberStatus", "1",
                    "memberType", "0", "couponStatus", "1", "couponPrompt", "0", "balanceStatus", "1", "isShowTran", "1",
                    "isProtocol", "0", "paymentType", "1", "openPayment", "0", "QRCode", "0", "loanType", "1",
                    "withdrawalType", "1", "withdrawalStatus", "1", "privacyType", "1", "secretType", "0",
                    "speechType", "2", "realType", "0", "authAdditional", "1", "avlAmt", "0.00", "lockavlamt", "0.00",
                    "rebateAmt", "0.00", "avlPoint", "0", "iconPath", "", "realName", "", "nickName", "", "idNo", "",
                    "merchantName", "", "isChnl", "0", "creditType", "0", "merRale", "0.45%+3", "rateOther", "0.59%+3",
                    "rateStatus", "1", "quotaStatus", "1", "selectBillStatus", "1", "authFailReason", ""};
            for (int i = 0; i < kv.length; i += 2) info.put(kv[i], kv[i + 1]);
            info.put("phone", phone);
            info.put("merCode", merCode);
            info.put("openDate", now().substring(0, 8));
        }

        public String get(String k) {
            String v = info.get(k);
            return v == null ? "" : v;
        }

        public Map<String, String> settlementCard() {
            for (Map<String, String> c : cards) if ("1".equals(c.get("isSettlmentCard"))) return c;
            return null;
        }

        public Map<String, String> card(String cardId) {
            for (Map<String, String> c : cards) if (c.get("cardId").equals(cardId)) return c;
            return null;
        }

        public Map<String, String> order(String key, String value) {
            for (Map<String, String> o : orders) if (value.equals(o.get(key))) return o;
            return null;
        }
    }

    /** Card BINs: prefix, bankId, bank name, card type (J debit / X credit), head-office line number. */
    public static final String[][] BINS = {
            {"622202", "102", "中国工商银行", "J", "102100099996"}, {"621226", "102", "中国工商银行", "J", "102100099996"},
            {"622848", "103", "中国农业银行", "J", "103100000026"}, {"621661", "104", "中国银行", "J", "104100000004"},
            {"621700", "105", "中国建设银行", "J", "105100000017"}, {"436742", "105", "中国建设银行", "X", "105100000017"},
            {"622262", "301", "交通银行", "J", "301290000007"}, {"622588", "308", "招商银行", "J", "308584000013"},
            {"622575", "308", "招商银行", "X", "308584000013"}, {"625809", "308", "招商银行", "X", "308584000013"}};
    /** Branch cities: name suffix, branch line number suffix, finance area code. */
    static final String[][] BRANCHES = {{"北京分行营业部", "1000", "1000"}, {"上海分行营业部", "2900", "2900"},
            {"广州分行营业部", "5810", "5810"}, {"深圳分行营业部", "5840", "5840"}};
    static final String[][] INDUSTRIES = {{"餐饮", "5812"}, {"超市", "5411"}, {"便利店", "5499"}, {"服装", "5651"}};
    static final String[][] PROVINCES = {{"北京市", "110000"}, {"上海市", "310000"}, {"广东省", "440000"}};
    static final String[][] CITIES = {{"北京市", "110100", "110000"}, {"上海市", "310100", "310000"},
            {"广州市", "440100", "440000"}, {"深圳市", "440300", "440000"}};
    static final String[][] AREAS = {{"东城区", "110101", "110100"}, {"海淀区", "110108", "110100"},
            {"浦东新区", "310115", "310100"}, {"天河区", "440106", "440100"}, {"南山区", "440305", "440300"}};

    public final Map<String, User> users = new LinkedHashMap<>();
    /** phone → {code, msgCode} of the last SMS "sent". */
    public final Map<String, String[]> sms = new LinkedHashMap<>();
    public final Map<String, byte[]> images = new LinkedHashMap<>();
    public final Set<String> handedOut = new HashSet<>();
    /** codeInformation → collection code {merId, money, reason, couponType, payer, payMoney}. */
    public final Map<String, Map<String, String>> codes = new LinkedHashMap<>();
    /** payment code → {merId, cardId}; valideData → pending payment-code charge {payCode, merId, txnAmt, status}. */
    public final Map<String, Map<String, String>> payCodes = new LinkedHashMap<>(), fkPays = new LinkedHashMap<>();
    /** transactionId → {merId, orderNum, authCode} of a card payment awaiting its SMS code. */
    public final Map<String, Map<String, String>> transactions = new LinkedHashMap<>();
    public final List<Map<String, String>> banners = new ArrayList<>(), grid = new ArrayList<>(),
            notices = new ArrayList<>(), news = new ArrayList<>(), rates = new ArrayList<>();
    public final List<String> marquee = new ArrayList<>();
    /** Withdrawal fees and limits (/queryMerFeeInfo). */
    public final Map<String, String> fees = map("feeT0", "2", "dexchangeType", "0", "minFeeAmtT0", "10",
            "maxFeeAmtT0", "50000", "minFeeAmtT1", "10", "maxFeeAmtT1", "50000", "rebateFee", "2",
            "minRebateFee", "10", "maxRebateFee", "50000");
    /** Newest app version; null means every version is current (no update is offered). isForce "1": it must be installed. */
    public String latestVersion, updateContent = "", isForce = "0";
    final String web;
    private final Random random = new Random();
    private int seq = 1000;

    Store(String web) {
        this.web = web;
        banners.add(map("imgUrl", image("banner_1.png"), "actionUrl", web + "/flypay/html/home/activity.html", "name", "活动"));
        marquee.add("欢迎使用示例钱包，收款实时到账");
        marquee.add("绑定结算卡后即可提现");
        grid.add(map("img", web + "/flypayfx/mobile/getImage/" + image("grid_bill.png"), "name", "账单", "type", "1", "webUrl", ""));
        grid.add(map("img", web + "/flypayfx/mobile/getImage/" + image("grid_member.png"), "name", "会员", "type", "1", "webUrl", ""));
        grid.add(map("img", web + "/flypayfx/mobile/getImage/" + image("grid_card.png"), "name", "信用卡申请", "type", "2",
                "webUrl", web + "/flypay/html/home/creditcard.html"));
        notices.add(map("title", "系统公告", "news", "服务升级已完成，感谢使用。"));
        news.add(map("text1", "&ldquo;收款码&rdquo;使用指南", "createTime", String.valueOf(System.currentTimeMillis()),
                "photo1_url", web + "/flypayfx/mobile/getImage/" + image("news_1.png")));
        String[][] r = {{"230", "0.0038"}, {"330", "0.0038"}, {"1230", "0.0045"}};
        for (String[] x : r) rates.add(map("payType", x[0], "contractRate", x[1]));
    }

    // ---- test and start accessors ----

    public synchronized User user(String phone) {
        return users.get(phone);
    }

    /** Seeds an account with a plain login password (stored as MD5Util makes it); the device list is open to IMEI. */
    public synchronized User addUser(String phone, String plainPwd, String imei) {
        User u = createUser(phone, MD5Util.md5(plainPwd), "");
        if (imei != null) u.devices.add(imei);
        return u;
    }

    public synchronized String lastSmsCode(String phone) {
        String[] s = sms.get(phone);
        return s == null ? null : s[0];
    }

    /** A merchant scans the payer's payment code: records the charge the payer must confirm (pushed as type 222). */
    public synchronized Map<String, String> chargePayCode(String payCode, String txnAmt) {
        Map<String, String> pc = payCodes.get(payCode);
        if (pc == null) return null;
        Map<String, String> p = map("payCode", payCode, "merId", pc.get("merId"), "cardId", pc.get("cardId"),
                "txnAmt", txnAmt, "status", "I", "valideData", "VD" + next());
        fkPays.put(p.get("valideData"), p);
        return p;
    }

    // ---- helpers used by Api ----

    User createUser(String phone, String loginPwd, String referrer) {
        int n = next();
        // For n = 1001 this gives merId M101001 and merCode UA00RT, because the offset 10·36⁴ is
        // A0000 in base 36.
        User u = new User(phone, loginPwd, "M" + (100000 + n), "U" + Integer.toString(36 * 36 * 36 * 36 * 10 + n, 36).toUpperCase());
        u.referrer = referrer;
        u.coupons.add(coupon("0", "10", "100", "1000000", "新人红包，收款满100元可用"));
        u.messages.add(map("msgType", "A", "title", "注册成功", "content", "欢迎使用，完成实名认证后即可收款。",
                "createDateTime", now(), "read", "0"));
        users.put(phone, u);
        return u;
    }

    Map<String, String> coupon(String type, String amt, String min, String max, String content) {
        return map("couponId", String.valueOf(next()), "couponType", type, "couponAmt", amt, "couponMin", min,
                "couponMax", max, "couponDate", "30天后过期", "couponContent", content, "used", "0",
                "expires", String.valueOf(System.currentTimeMillis() + 30L * 86400000L));
    }

    User byMerId(String merId) {
        for (User u : users.values()) if (u.merId.equals(merId)) return u;
        return null;
    }

    User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users.values()) if (token.equals(u.token)) return u;
        return null;
    }

    User byInvite(String code) {
        for (User u : users.values()) if (u.merCode.equalsIgnoreCase(code) || u.phone.equals(code)) return u;
        return null;
    }

    String sendSms(String phone) {
        // Codes are random six-digit strings with leading zeros kept, so 42 becomes 000042. A new
        // send to the same phone replaces the earlier code and msgCode.
        String code = String.format("%06d", random.nextInt(1000000)), msgCode = "SMS" + next();
        sms.put(phone, new String[]{code, msgCode});
        System.out.println("[backend stand-in] SMS to " + phone + ": 验证码 " + code + " (msgCode " + msgCode + ")");
        return msgCode;
    }

    /** The code must match the last one sent to the phone (and its msgCode when the app echoes one); it is used up. */
    boolean checkSms(String phone, String code, String msgCode) {
        String[] s = sms.get(phone);
        // msgCode must not be null, and an empty one skips the msgCode check. A failed check
        // leaves the stored code in place, so the user can try again.
        if (s == null || !s[0].equals(code) || (!msgCode.isEmpty() && !s[1].equals(msgCode))) return false;
        sms.remove(phone);
        return true;
    }

    String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
    }

    synchronized int next() {
        return ++seq;
    }

    /** Names the stand-in hands out itself; /getImage/ serves a small PNG for each. */
    String image(String name) {
        handedOut.add(name);
        return name;
    }

    /** BIN row for a card number in clear, or null. */
    static String[] bin(String cardNo) {
        for (String[] b : BINS) if (cardNo.startsWith(b[0])) return b;
        return null;
    }

    /** The card number in clear, whether it came in clear or as ImportUtil encrypts it. */
    static String clearCard(String cardNo) {
        String c = cardNo.replace(" ", "");
        // Only a string of 12 to 19 digits counts as clear. Anything else is decrypted by
        // ImportUtil, and unlike in clearId, a failure there is not caught.
        return c.isEmpty() || c.matches("\\d{12,19}") ? c : ImportUtil.getDecCardNo(cardNo);
    }

    /** An ID number for display: as stored when in clear, else decrypted the way card numbers are. */
    static String clearId(String idNo) {
        if (idNo.isEmpty() || idNo.matches("\\d{14,17}[0-9Xx]")) return idNo;
        try {
            return ImportUtil.getDecCardNo(idNo);
        } catch (RuntimeException e) {
            return idNo;
        }
    }

    static String encCard(String cardNo) {
        return ImportUtil.getEncCardNo(clearCard(cardNo));
    }

    static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    static BigDecimal money(String s) {
        try {
            // Unparsable input gives null. Under HALF_UP, 1.005 becomes 1.01.
            return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (Exception e) {
            return null;
        }
    }

    static String fmt(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }
}
