/*
 * Wraps one private SharedPreferences file, and every getter and putter opens it through
 * get(Context), so any Context of the app reaches the same values. The keys are shared constants
 * so that writers and readers agree on them; the event classes in this package announce changes
 * stored under some of them. Each write is committed before the putter returns.
 */
package com.evtevia.view.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's one shared preferences store of login and account state. Every key
 * holds a String except PAUSE and hasGotToken, which hold booleans.
 */
public final class PreferencesUtils {

    /**
     * Every read and write goes through get(), so changing this name moves all keys to a new,
     * empty file.
     */
    private static final String PREFERENCE_NAME = "preferences";
    /** The WeChat login data lives in its own file, which clear_wx empties. */
    private static final String PREFERENCE_NAME_WX = "wxself";

    /**
     * These strings are the stored key names: changing one leaves the data saved under the old
     * name unread.
     */
    public static final String AGENTID = "agentId";
    public static final String APPIP = "appIp";
    public static final String APPMESS = "appMess";
    public static final String AUTHADDITIONAL = "authAdditional";
    public static final String AUTHENTICATIONSTATUS = "authenticationStatus";
    public static final String AVLAMT = "avlAmt";
    public static final String AVLPOINT = "avlPoint";
    public static final String BALANCESTATUS = "balanceStatus";
    public static final String BANKICO = "bankIco";
    public static final String BANKNAME = "bankName";
    public static final String CARDNO = "cardNo";
    /**
     * CONTENT, TEXT and CONTENTFLG together hold the system notice that DialogEvent announces,
     * with CONTENTFLG "0" as that event describes.
     */
    public static final String CONTENT = "content";
    public static final String CONTENTFLG = "contentFlg";
    /**
     * COUPONPROMPT and COUPONSTATUS are part of the user info whose new storing PromptEvent
     * announces.
     */
    public static final String COUPONPROMPT = "couponPrompt";
    public static final String COUPONSIZE = "couponSize";
    public static final String COUPONSTATUS = "couponStatus";
    public static final String CREDITRATINGTYPE = "creditRatingType";
    public static final String CREDITTYPE = "creditType";
    public static final String ENDDATA = "endData";
    public static final String ENDDATA1 = "endData1";
    public static final String FACESTATUS = "faceStatus";
    /**
     * Holds the risk-control text that the page receiving FKEvent reads.
     */
    public static final String FKCONTENT = "fkContent";
    /**
     * Stores a boolean, so it must be read with getBoolean; getString on this key throws
     * ClassCastException.
     */
    public static final String hasGotToken = "hasGotToken";
    public static final String HIDE = "hide";
    public static final String ICONPATH = "iconPath";
    /**
     * The only key that getString(context, key) reads as null when it has never been stored.
     */
    public static final String IMEI = "imei";
    public static final String ISALLY = "isally";
    public static final String ISCHNL = "isChnl";
    public static final String ISPROTOCOL = "isProtocol";
    public static final String ISSETTRANSPWD = "isSetTransPwd";
    public static final String ISSHOWTRAN = "isShowTran";
    public static final String LATITUDE = "latitude";
    public static final String LIVETEST = "liveTest";
    public static final String LOANTYPE = "loanType";
    public static final String LOCATION = "location";
    public static final String LOCKAVLAMT = "lockavlamt";
    public static final String LONGITUDE = "longitude";
    public static final String MEMBERSTATUS = "memberStatus";
    public static final String MEMBERTYPE = "memberType";
    public static final String MERCHANTAUTHMSG = "merchantAuthMsg";
    public static final String MERCHANTNAME = "merchantName";
    public static final String MERCHANTPERFECTINGTYPE = "merchantPerfectingType";
    public static final String MERCHANTTYPE = "merchantType";
    public static final String MERCODE = "merCode";
    public static final String MERID = "merId";
    public static final String MERRALE = "merRale";
    public static final String MERTYPE = "merType";
    public static final String NICKNAME = "nickName";
    public static final String OPENDATE = "openDate";
    public static final String OPENPAYMENT = "openPayment";
    public static final String PASSTYPE = "passType";
    /**
     * A boolean key, read with getBoolean like hasGotToken.
     */
    public static final String PAUSE = "pause";
    public static final String PAYMENTTYPE = "paymentType";
    public static final String PERMONTHINAMT = "perMonthInAmt";
    public static final String PERMONTHOUTAMT = "perMonthOutAmt";
    public static final String PHONE = "phone";
    public static final String PRIVACYTYPE = "privacyType";
    public static final String QRCODE = "QRCode";
    public static final String RATEOTHER = "rateOther";
    public static final String REALNAME = "realName";
    public static final String REALTYPE = "realType";
    public static final String ROLETYPE = "roleType";
    public static final String SECRETTYPE = "secretType";
    public static final String SETTLEMENTSTATUS = "settlementStatus";
    public static final String SPEECHTYPE = "speechType";
    public static final String STARTDATA = "startData";
    public static final String STARTDATA1 = "startData1";
    public static final String STOP = "stop";
    public static final String TEXT = "text";
    public static final String TOKEN = "token";
    public static final String TOTALAVLAMT = "totalavlAmt";
    public static final String UNREADEDNUM = "unReadedNum";
    public static final String USERNAME = "userName";
    public static final String WITHDRAWALSTATUS = "withdrawalStatus";
    public static final String WITHDRAWALTYPE = "withdrawalType";

    private PreferencesUtils() {
    }

    /**
     * MODE_PRIVATE keeps the file to this app; the platform caches the instance per name, so
     * repeated calls are cheap and all see the same values.
     */
    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A key never stored gives "", not null, because callers call methods on the result
     * directly; the IMEI gives null, as its readers then take the phone's own.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, IMEI.equals(key) ? null : "");
    }

    /**
     * defaultValue is returned only when the key is absent; putString with a null value removes
     * the key, so it reads as defaultValue afterwards.
     */
    public static String getString(Context context, String key, String defaultValue) {
        return get(context).getString(key, defaultValue);
    }

    /** Written with commit, so a read right after sees the value. */
    public static boolean putString(Context context, String key, String value) {
        // commit blocks the calling thread until the file is written and returns false when the
        // write fails.
        return get(context).edit().putString(key, value).commit();
    }

    /**
     * defaultValue is returned only when the key is absent; a key holding a String throws
     * ClassCastException here.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return get(context).getBoolean(key, defaultValue);
    }

    /**
     * Commits synchronously and reports success, the same as putString.
     */
    public static boolean putBoolean(Context context, String key, boolean value) {
        return get(context).edit().putBoolean(key, value).commit();
    }

    /** Removes every key of this store on logout; the "self" file is left to its callers. */
    public static void clear(Context context) {
        get(context).edit().clear().commit();
    }

    /** Empties the WeChat login data (nickname, unionid, openid). */
    public static void clear_wx(Context context) {
        // clear and clear_wx each empty only their own file, so emptying both stores takes both
        // calls.
        context.getSharedPreferences(PREFERENCE_NAME_WX, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
