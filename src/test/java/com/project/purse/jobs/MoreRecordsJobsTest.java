/*
 * Covers records screens and commission withdrawal: the home marquee and its notice dialog, the
 * member entry, the home bill, collections filtered through ShaixuanActivity, the merchant bill
 * filtered through its search screen, and the withdrawal success path and input rules. Accounts
 * come from RecordsJobsTest.account with a status string and an order count. The filter and pick
 * helpers also come from RecordsJobsTest. Store fields are changed before the screen under test
 * loads them. For accounts made with status "2", the home entries give a 实名认证中 toast and stay on
 * home.
 */
package com.project.purse.jobs;

import static com.project.purse.jobs.RecordsJobsTest.account;
import static com.project.purse.jobs.RecordsJobsTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
import com.project.purse.activity_merchants.trading.SearchActivity_merchants;
import com.project.purse.activity_merchants.trading.TransactActivity_merchants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import purse.stub.Store;

/** Home marquee, member page, home bill / 收款交易 / merchant bill, commission withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class MoreRecordsJobsTest {
    @Rule public final Device d = new Device();

    /**
     * Counts data rows only: the list's adapter is a HeaderViewListAdapter, and its wrapped
     * adapter excludes header and footer rows. Several screens are read this way, each through a
     * homelistview id.
     */
    private int rows() {
        return ((HeaderViewListAdapter) ((ListView) d.current.findViewById(R.id.homelistview)).getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void homeMarqueeAndItsNotice() {
        Store store = d.server.store();
        // Clearing first leaves exactly the two items below for the home screen to load.
        store.marquee.clear();
        store.marquee.add("新版收款上线");
        store.marquee.add("周末到账不停");
        account(d, "13800001811", "1", 0);
        // d.tab returns the activity shown for the tab.
        Activity home = d.tab(0);
        assertTrue(d.screen(), home instanceof FuzhuActivityTwo);
        String marquee = d.text(R.id.tv_notice);
        assertTrue(marquee, marquee.contains("新版收款上线") && marquee.contains("周末到账不停"));
        d.tap(R.id.tv_notice);
        // Tapping the ticker opens a Dialog on the home screen instead of a new activity.
        Dialog notice = d.dialog();
        assertTrue(d.screen(), notice.isShowing());
        assertTrue(d.screen(), d.screen().contains("快报"));
        assertTrue(d.screen(), d.screen().contains("新版收款上线"));
    }

    /** 首页 as the user comes back to it: its first refresh stores the member flag, the next resume shows the member entries. */
    private Activity home() {
        // The second tap is made with d.current set back to the screen current before the first
        // one.
        Activity main = d.current;
        d.tab(0);
        d.current = main;
        return d.tab(0);
    }

    @Test
    public void memberPageFromHome() {
        Store.User u = account(d, "13800001611", "1", 0);
        home();
        assertEquals(View.VISIBLE, d.current.findViewById(R.id.sy_mLine_kthy).getVisibility());
        d.tap(R.id.sy_mLine_kthy);
        assertTrue(d.screen(), d.current instanceof XYKtActivity_new);
        String url = d.current.getIntent().getStringExtra("content");
        // The member page URL is built from the server web base, merId, token and appType=android,
        // in that order.
        assertTrue(url, url.startsWith(d.server.webBase()) && url.contains("/member/member.html?merId=" + u.merId));
        assertTrue(url, url.contains("&token=" + u.token) && url.endsWith("&appType=android"));

        // The second account must not reach the member page.
        account(d, "13800001612", "2", 0);
        Activity home = home();
        // Clears earlier toasts so d.toast() returns the one this tap produces.
        ShadowToast.reset();
        d.tap(R.id.sy_mLine_kthy);
        assertEquals("实名认证中", d.toast());
        // No screen opened; the home activity is still current.
        assertTrue(d.current == home);
    }

    @Test
    public void homeBillEntry() {
        account(d, "13800001411", "1", 3);
        d.tab(0);
        d.tap(R.id.sy_mLine_jyzd);
        assertTrue(d.screen(), d.current instanceof TransactActivity);
        // An account made with 3 orders lists 3 rows totalling ¥3.00 today.
        assertEquals(3, rows());
        assertEquals("¥3.00", d.text(R.id.mText_transact_today));

        account(d, "13800001412", "2", 0);
        Activity home = d.tab(0);
        ShadowToast.reset();
        d.tap(R.id.sy_mLine_jyzd2);
        assertEquals("实名认证中", d.toast());
        assertTrue(d.current == home);
    }

    @Test
    public void collectionsFilteredByShaixuan() {
        // A zero commission balance is enough here; only the three orders matter.
        Store.User u = earner("13800001413", "0.00", 3);
        d.tab(2);
        d.tap(R.id.text_tx);
        d.tap(R.id.tv_zhangdan);
        Activity list = d.current;
        assertTrue(d.screen(), list instanceof MessageListActivity);
        assertEquals(3, rows());
        assertEquals("¥3.00", d.text(R.id.tv_amt));
        d.tap(R.id.tv_right);
        assertTrue(d.screen(), d.current instanceof ShaixuanActivity);
        // A state choice plus an end date narrows the three collections to one.
        d.tap(R.id.rel_state2);
        pick(d, R.id.tv_endtime);
        d.tap(R.id.line_ensure);
        d.back(list);
        assertEquals(1, rows());
        assertEquals("1笔", d.text(R.id.tv_num));
        // Row 0 here is the order at index 0, so the remark saved below lands on u.orders.get(0).
        d.openRow(R.id.homelistview, 0);
        assertTrue(d.screen(), d.current instanceof MessageContentActivity);
        assertTrue(d.screen(), d.screen().contains("3.00"));
        d.tap(R.id.mTextRemarks);
        d.type(R.id.mEditText_setting_remarks, "房租");
        d.tap(R.id.bt_Determine);
        assertEquals("提交成功!", d.toast());
        assertEquals("房租", u.orders.get(0).get("remark"));
    }

    @Test
    public void merchantBillFilteredBySearch() {
        Store.User u = account(d, "13800001414", "1", 3);
        // Three distinct orderTypes, so each of the three search filters below leaves exactly one
        // row.
        u.orders.get(1).put("orderType", "520");
        u.orders.get(2).put("orderType", "320");
        Activity bill = d.launch(TransactActivity_merchants.class, new Intent());
        assertEquals(3, rows());
        // Each filter call opens the search screen from the bill, picks one option and returns to
        // the same bill activity.
        RecordsJobsTest.filter(d, bill, SearchActivity_merchants.class, R.id.mRela_search_yl);
        assertEquals(1, rows());
        RecordsJobsTest.filter(d, bill, SearchActivity_merchants.class, R.id.mRela_search_wx);
        assertEquals(1, rows());
        assertTrue(d.screen(), d.screen().contains("1.00"));
        RecordsJobsTest.filter(d, bill, SearchActivity_merchants.class, R.id.mRela_search_sk_F);
        assertEquals(1, rows());
        d.openRow(R.id.homelistview, 0);
        assertTrue(d.screen(), d.current instanceof MessageContentActivity);
        assertTrue(d.screen(), d.screen().contains("3.00"));
    }

    /** A verified account with a settlement card, pay password 123456 and a commission balance. */
    private Store.User earner(String phone, String rebate, int orders) {
        // Status "1" is used so the withdrawal screens are reachable. The settlement card and the
        // 123456 pay password are added on top.
        Store.User u = account(d, phone, "1", orders);
        u.info.put("rebateAmt", rebate);
        Device.addSettlementCardAndPayPassword(u);
        return u;
    }

    /**
     * Enters the pay password in the dialog, runs queued work so the submission completes, then
     * calls d.follow() so d.current can follow any screen the submission opened.
     */
    private void payPwd(String pwd) {
        ((TextView) d.dialog().findViewById(R.id.set_trade_passw_edit)).setText(pwd);
        Device.settle();
        d.follow();
    }

    @Test
    public void commissionWithdrawal() {
        Store.User u = earner("13800001211", "300.00", 0);
        d.launch(ShareWithDrawActivity.class, new Intent().putExtra("money", "300.00"));
        assertEquals("佣金提现", d.text(R.id.tv_title));
        assertEquals("300.00", d.text(R.id.tv_holemoney));
        // This link fills the input with the whole balance.
        d.tap(R.id.tv_hwithdraw);
        assertEquals("300.00", d.text(R.id.et_inputmoney));
        d.tap(R.id.bt_sharewithdraw);
        // A confirmation stating the amount comes before the password.
        assertTrue(d.screen(), d.screen().contains("提现300.00元"));
        payPwd("123456");
        assertEquals("提现申请提交成功", d.toast());
        assertTrue(d.screen(), d.current instanceof ShareWithDrawSuccessActivity);
        // A successful withdrawal zeroes the stored commission balance.
        assertEquals("0.00", u.get("rebateAmt"));

        d.tap(R.id.tv_withdraw_record);
        assertTrue(d.screen(), d.current instanceof ShareWithDrawListActivity);
        // The record list shows the one withdrawal just made.
        assertEquals(1, rows());
        assertTrue(d.screen(), d.screen().contains("300.00"));
    }

    @Test
    public void commissionWithdrawalRules() {
        Store.User u = earner("13800001212", "50.00", 0);
        d.launch(ShareWithDrawActivity.class, new Intent().putExtra("money", "50.00"));
        // The checks run in order: empty, zero, below the 10.0 floor, above the 50.0 balance.
        d.tap(R.id.bt_sharewithdraw);
        assertEquals("请输入提现金额", d.toast());
        d.type(R.id.et_inputmoney, "0");
        d.tap(R.id.bt_sharewithdraw);
        assertEquals("提现金额不能为0", d.toast());
        d.type(R.id.et_inputmoney, "5");
        d.tap(R.id.bt_sharewithdraw);
        assertEquals("不能低于最低限额10.0元", d.toast());
        d.type(R.id.et_inputmoney, "80");
        d.tap(R.id.bt_sharewithdraw);
        assertTrue(d.toast(), d.toast().startsWith("最多可提现50.0"));
        d.type(R.id.et_inputmoney, "20");
        d.tap(R.id.bt_sharewithdraw);
        // The wrong password is refused: the screen stays and the balance keeps its 50.00.
        payPwd("654321");
        assertTrue(d.current instanceof ShareWithDrawActivity);
        assertEquals("50.00", u.get("rebateAmt"));
    }
}
