/*
 * Walks a withdrawal through the wallet screens, preparing the account in the server-side store
 * before the UI reads it: the balance in avlAmt, the identified flag, and a settlement card with a
 * pay password. The first test takes the whole balance, then follows the record list to its detail
 * and matches the order id the store saved. The second feeds amounts that each trip a different
 * check, and then changes the store's fee settings so that a second minimum applies.
 */
package com.project.purse.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.project.purse.Device;
import com.project.purse.R;
import com.project.purse.activity.home.qianbao.WalletActivity;
import com.project.purse.activity.home.qianbao.WithDrawActivity;
import com.project.purse.activity.home.jyjl.MessageContentActivity;
import com.project.purse.activity.home.tixian.MessageListOldActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import purse.stub.Store;

/** The wallet, a withdrawal with the pay-password pad, its record and detail. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    @Rule public final Device d = new Device();

    /** A verified account with a settlement card, pay password 123456 and a balance, signed in; then 我的 → 提现 opens the wallet. */
    private Store.User openWallet(String phone, String balance) {
        d.signIn(phone, "abc12345");
        Store.User u = d.server.store().user(phone);
        u.info.put("authenticationStatus", "1");
        // The balance goes in as a two-decimal string, and the wallet shows it back unchanged.
        u.info.put("avlAmt", balance);
        // Done before navigating, so the wallet opens on an account that already has the card and
        // the pay password.
        Device.addSettlementCardAndPayPassword(u);
        d.tab(2);
        d.tap(R.id.text_tx);
        return u;
    }

    @Test
    public void withdrawAllThenSeeTheRecord() {
        Store.User u = openWallet("13800001201", "500.00");
        Activity wallet = d.current;
        assertTrue(d.screen(), wallet instanceof WalletActivity);
        assertEquals("500.00", d.text(R.id.tv_wallet_mymoney));
        assertEquals("尾号 3201", d.text(R.id.tv_wallet_bankno));

        d.tap(R.id.bt_withdraw);
        assertTrue(d.screen(), d.current instanceof WithDrawActivity);
        d.tap(R.id.text_qbtx);
        assertEquals("500.00", d.text(R.id.et_inputmoney));
        // With 500.00 in the field the screen shows 498.0元, so the fee settings in the store take
        // 2.00 off this amount.
        assertEquals("498.0元", d.text(R.id.tv_fee3));
        d.tap(R.id.bt_ensure_withdraw);
        d.pin("123456");
        assertEquals("发起提现成功", d.toast());
        // After the right pin the withdrawal screen finishes, avlAmt drops from 500.00 to 0.00,
        // and the first stored order has type 700.
        assertTrue(d.current.isFinishing());
        assertEquals("0.00", u.get("avlAmt"));
        assertEquals("700", u.orders.get(0).get("orderType"));

        // The withdrawal screen has finished, so the wallet is made current again to reopen
        // withdrawal and reach the record list through rightButton.
        d.current = wallet;
        d.tap(R.id.bt_withdraw);
        d.tap(R.id.rightButton);
        assertTrue(d.screen(), d.current instanceof MessageListOldActivity);
        assertTrue(d.screen(), d.screen().contains("提现记录"));
        d.openRow(R.id.homelistview, 0);
        assertTrue(d.screen(), d.current instanceof MessageContentActivity);
        // The detail must show the amount and must not show 到账方式, and it must be opened with the
        // orderId that the store gave the new order.
        assertTrue(d.screen(), d.screen().contains("500.00") && !d.screen().contains("到账方式"));
        assertEquals(u.orders.get(0).get("orderId"), d.current.getIntent().getStringExtra("orderId"));
    }

    @Test
    public void withdrawalRules() {
        Store.User u = openWallet("13800001202", "100.00");
        Activity wallet = d.current;
        d.tap(R.id.bt_withdraw);
        d.tap(R.id.bt_ensure_withdraw);
        // The checks are met in this order: empty field, more than the 100.00 balance, then under
        // the 10 floor. The amount 50 passes all of them and fails only at the pin, so the balance
        // stays 100.00.
        assertEquals("请输入提现金额", d.toast());
        d.type(R.id.et_inputmoney, "200");
        d.tap(R.id.bt_ensure_withdraw);
        assertEquals("提现金额大于余额", d.toast());
        d.type(R.id.et_inputmoney, "5");
        d.tap(R.id.bt_ensure_withdraw);
        assertEquals("提现金额不能为小于10元", d.toast());
        d.type(R.id.et_inputmoney, "50");
        d.tap(R.id.bt_ensure_withdraw);
        d.pin("654321");
        assertEquals("支付密码错误", d.toast());
        assertEquals("100.00", u.get("avlAmt"));

        // next-day (T1) withdrawals keep their own floor
        d.server.store().fees.put("dexchangeType", "1");
        d.server.store().fees.put("minFeeAmtT1", "20");
        // The fees are changed before the withdrawal screen is opened again, so the new screen is
        // built after the change. The amount 15 would pass the earlier floor of 10 but not
        // minFeeAmtT1 of 20.
        d.current = wallet;
        d.tap(R.id.bt_withdraw);
        d.type(R.id.et_inputmoney, "15");
        d.tap(R.id.bt_ensure_withdraw);
        assertEquals("提现金额不能为小于20元", d.toast());
    }
}
