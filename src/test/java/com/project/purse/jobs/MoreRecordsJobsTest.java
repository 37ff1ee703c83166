package com.project.purse.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.project.purse.Device;
import com.project.purse.R;
import com.project.purse.activity.home.FuzhuActivityTwo;
import com.project.purse.activity.home.jyjl.MessageContentActivity;
import com.project.purse.activity.home.jyjl.MessageListActivity;
import com.project.purse.activity.home.jyjl.ShaixuanActivity;
import com.project.purse.activity.home.jyjl.TransactActivity;
import com.project.purse.activity.home.tixian.ShareWithDrawActivity;
import com.project.purse.activity.home.tixian.ShareWithDrawListActivity;
import com.project.purse.activity.home.tixian.ShareWithDrawSuccessActivity;
import com.project.purse.activity.home.web.XYKtActivity_new;
import com.project.purse.activity.login.LoginActivity;
import com.project.purse.activity_merchants.trading.SearchActivity_merchants;
import com.project.purse.activity_merchants.trading.TransactActivity_merchants;
import com.project.purse.util.ImportUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import purse.stub.Store;

/** J18 home marquee, J16 member page, J14 home bill / 收款交易 / merchant bill, J12 commission withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class MoreRecordsJobsTest {
    private Device d;

    @Before
    public void setUp() throws Exception {
        d = new Device();
    }

    @After
    public void tearDown() {
        d.close();
    }

    /** An account with the given real-name state and count collections of 1.00 … count.00 now (the last failed), signed in by hand. */
    private Store.User account(String phone, String auth, int count) {
        Store.User u = d.server.store().addUser(phone, "abc12345", "000000000000000");
        u.info.put("authenticationStatus", auth);
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        for (int i = 1; i <= count; i++) {
            Map<String, String> o = new HashMap<>();
            String[] kv = {"orderId", "9" + i, "orderNum", "N" + i, "fullOrderNum", "F" + i, "orderType", "500",
                    "orderStatus", i == count ? "F" : "S", "orderAmt", i + ".00", "orderFee", "0.00", "cdType", "1",
                    "transPayType", "10", "channelType", "", "createDateTime", now, "cardNo", "622202******0123",
                    "bankName", "中国工商银行", "accType", "0", "finishStatus", "", "couponType", "", "remark", "",
                    "finishErrorInfo", "", "finishDate", "", "couponAmt", "", "withdrawalFee", "", "withdrawalFeeReturn", ""};
            for (int k = 0; k < kv.length; k += 2) o.put(kv[k], kv[k + 1]);
            u.orders.add(0, o);
        }
        d.launch(LoginActivity.class, new Intent());
        d.type(R.id.et_username, phone);
        d.type(R.id.et_password, "abc12345");
        d.tap(R.id.bt_login);
        return u;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int rows() {
        return ((HeaderViewListAdapter) ((ListView) d.current.findViewById(R.id.homelistview)).getAdapter()).getWrappedAdapter().getCount();
    }

    private void openRow(int i) {
        ListView l = (ListView) d.current.findViewById(R.id.homelistview);
        int p = l.getHeaderViewsCount() + i;
        l.performItemClick(l.getAdapter().getView(p, null, l), p, 0);
        Device.settle();
        d.follow();
    }

    /** Confirms the wheel picker a tap opened, at its default (now). */
    private void pick(int id) {
        d.tap(id);
        d.dialog().findViewById(R.id.ev_picker_confirm).performClick();
        Device.settle();
    }

    /** The filter screen on top finished with a result: the screen below gets it, as Android gives it. */
    private void back(Activity below) {
        Activity filter = d.current;
        assertTrue(filter.isFinishing());
        shadowOf(below).receiveResult(new Intent(below, filter.getClass()), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        Device.settle();
        d.current = below;
    }

    @Test
    public void homeMarqueeAndItsNotice() {
        Store store = d.server.store();
        store.marquee.clear();
        store.marquee.add("新版收款上线");
        store.marquee.add("周末到账不停");
        account("13800001811", "1", 0);
        Activity home = d.tab(0);
        assertTrue(d.screen(), home instanceof FuzhuActivityTwo);
        String marquee = text(home, R.id.tv_notice);
        assertTrue(marquee, marquee.contains("新版收款上线") && marquee.contains("周末到账不停"));
        d.tap(R.id.tv_notice);
        Dialog notice = d.dialog();
        assertTrue(d.screen(), notice.isShowing());
        assertTrue(d.screen(), d.screen().contains("快报"));
        assertTrue(d.screen(), d.screen().contains("新版收款上线"));
    }

    /** 首页 as the user comes back to it: its first refresh stores the member flag, the next resume shows the member entries. */
    private Activity home() {
        Activity main = d.current;
        d.tab(0);
        d.current = main;
        return d.tab(0);
    }

    @Test
    public void memberPageFromHome() {
        Store.User u = account("13800001611", "1", 0);
        home();
        assertEquals(View.VISIBLE, d.current.findViewById(R.id.sy_mLine_kthy).getVisibility());
        d.tap(R.id.sy_mLine_kthy);
        assertTrue(d.screen(), d.current instanceof XYKtActivity_new);
        String url = d.current.getIntent().getStringExtra("content");
        assertTrue(url, url.startsWith(d.server.webBase()) && url.contains("/member/member.html?merId=" + u.merId));
        assertTrue(url, url.contains("&token=" + u.token) && url.endsWith("&appType=android"));

        account("13800001612", "2", 0);
        Activity home = home();
        ShadowToast.reset();
        d.tap(R.id.sy_mLine_kthy);
        assertEquals("实名认证中", toast());
        assertTrue(d.current == home);
    }

    @Test
    public void homeBillEntry() {
        account("13800001411", "1", 3);
        d.tab(0);
        d.tap(R.id.sy_mLine_jyzd);
        assertTrue(d.screen(), d.current instanceof TransactActivity);
        assertEquals(3, rows());
        assertEquals("¥3.00", text(d.current, R.id.mText_transact_today));

        account("13800001412", "2", 0);
        Activity home = d.tab(0);
        ShadowToast.reset();
        d.tap(R.id.sy_mLine_jyzd2);
        assertEquals("实名认证中", toast());
        assertTrue(d.current == home);
    }

    @Test
    public void collectionsFilteredByShaixuan() {
        earner("13800001413", "0.00", 3);
        d.tab(2);
        d.tap(R.id.text_tx);
        d.tap(R.id.tv_zhangdan);
        Activity list = d.current;
        assertTrue(d.screen(), list instanceof MessageListActivity);
        assertEquals(3, rows());
        assertEquals("¥3.00", text(list, R.id.tv_amt));
        d.tap(R.id.tv_right);
        assertTrue(d.screen(), d.current instanceof ShaixuanActivity);
        d.tap(R.id.rel_state2);
        pick(R.id.tv_endtime);
        d.tap(R.id.line_ensure);
        back(list);
        assertEquals(1, rows());
        assertEquals("1笔", text(list, R.id.tv_num));
        openRow(0);
        assertTrue(d.screen(), d.current instanceof MessageContentActivity);
        assertTrue(d.screen(), d.screen().contains("3.00"));
    }

    @Test
    public void merchantBillFilteredBySearch() {
        account("13800001414", "1", 3);
        Activity bill = d.launch(TransactActivity_merchants.class, new Intent());
        assertEquals(3, rows());
        d.tap(R.id.mLin_transact_sx);
        assertTrue(d.screen(), d.current instanceof SearchActivity_merchants);
        d.tap(R.id.mRela_search_sk_F);
        pick(R.id.mLin_search_end_date);
        pick(R.id.mLin_search_end_time);
        d.tap(R.id.mRela_search_confirm);
        back(bill);
        assertEquals(1, rows());
        openRow(0);
        assertTrue(d.screen(), d.current instanceof MessageContentActivity);
        assertTrue(d.screen(), d.screen().contains("3.00"));
    }

    /** A verified account with a settlement card, pay password 123456 and a commission balance. */
    private Store.User earner(String phone, String rebate, int orders) {
        Store.User u = account(phone, "1", orders);
        u.info.put("rebateAmt", rebate);
        u.transPwd = MD5Util.md5("123456");
        Map<String, String> c = new HashMap<>();
        String[] kv = {"cardId", "1", "cardNo", ImportUtil.getEncCardNo("6222021234567890123"), "cardType", "J",
                "openBankName", "中国工商银行", "bankId", "102", "bankIco", "bank_102.png", "isSettlmentCard", "1"};
        for (int k = 0; k < kv.length; k += 2) c.put(kv[k], kv[k + 1]);
        u.cards.add(c);
        return u;
    }

    private void payPwd(String pwd) {
        ((TextView) d.dialog().findViewById(R.id.set_trade_passw_edit)).setText(pwd);
        Device.settle();
        d.follow();
    }

    @Test
    public void commissionWithdrawal() {
        Store.User u = earner("13800001211", "300.00", 0);
        d.launch(ShareWithDrawActivity.class, new Intent().putExtra("money", "300.00"));
        assertEquals("佣金提现", text(d.current, R.id.tv_title));
        assertEquals("300.00", text(d.current, R.id.tv_holemoney));
        d.tap(R.id.tv_hwithdraw);
        assertEquals("300.00", text(d.current, R.id.et_inputmoney));
        d.tap(R.id.bt_sharewithdraw);
        assertTrue(d.screen(), d.screen().contains("提现300.00元"));
        payPwd("123456");
        assertEquals("提现申请提交成功", toast());
        assertTrue(d.screen(), d.current instanceof ShareWithDrawSuccessActivity);
        assertEquals("0.00", u.get("rebateAmt"));

        d.tap(R.id.tv_withdraw_record);
        assertTrue(d.screen(), d.current instanceof ShareWithDrawListActivity);
        assertEquals(1, rows());
        assertTrue(d.screen(), d.screen().contains("300.00"));
    }

    @Test
    public void commissionWithdrawalRules() {
        Store.User u = earner("13800001212", "50.00", 0);
        d.launch(ShareWithDrawActivity.class, new Intent().putExtra("money", "50.00"));
        d.tap(R.id.bt_sharewithdraw);
        assertEquals("请输入提现金额", toast());
        d.type(R.id.et_inputmoney, "0");
        d.tap(R.id.bt_sharewithdraw);
        assertEquals("提现金额不能为0", toast());
        d.type(R.id.et_inputmoney, "5");
        d.tap(R.id.bt_sharewithdraw);
        assertEquals("不能低于最低限额10.0元", toast());
        d.type(R.id.et_inputmoney, "80");
        d.tap(R.id.bt_sharewithdraw);
        assertTrue(toast(), toast().startsWith("最多可提现50.0"));
        d.type(R.id.et_inputmoney, "20");
        d.tap(R.id.bt_sharewithdraw);
        payPwd("654321");
        assertTrue(d.current instanceof ShareWithDrawActivity);
        assertEquals("50.00", u.get("rebateAmt"));
    }
}
