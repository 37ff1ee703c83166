/*
 * Buys membership from the native MakeMoneyActivity, with the stub WeChat API set by
 * WXAPIFactory.setWeChat to control whether payment can start and how it ends. One test checks
 * that no order exists until WeChat is available, and that a cancelled payment leaves both order
 * and member flag unpaid. The other checks that a cached member flag blocks a second purchase.
 */
package com.project.purse.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.project.purse.Device;
import com.project.purse.R;
import com.project.purse.activity.home.up.BuyAgentActivity_two;
import com.project.purse.activity.home.up.MakeMoneyActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import purse.stub.Store;

/** Dormant native purchase: 开通会员 → pay by WeChat, which ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {
    @Rule public final Device d = new Device();

    @After
    public void tearDown() {
        // Puts the static WeChat stub back to the values the first tap relies on, so later tests
        // do not inherit the setting made mid-test.
        WXAPIFactory.setWeChat(0, -2);
    }

    @Test
    public void buyMembershipByWeChatEndsUnpaid() {
        d.signIn("13800001601", "abc12345");
        Store.User u = d.server.store().user("13800001601");
        d.tab(2); // 我的, whose refresh caches the member flag (isally)
        d.launch(MakeMoneyActivity.class, new Intent());
        d.tap(R.id.mImage_kthy_but);
        assertTrue(d.screen(), d.current instanceof BuyAgentActivity_two);
        assertTrue(d.screen(), d.screen().contains("99.00"));
        int before = u.orders.size();
        d.tap(R.id.rel_wepay);
        assertEquals("WeChat not installed: nothing is ordered", before, u.orders.size());

        // With this setting the order is created and the payment ends cancelled. The order keeps
        // type 300 and status I, and isally stays 0.
        WXAPIFactory.setWeChat(570425345, -2);
        d.tap(R.id.rel_wepay);
        assertEquals("用户取消", d.toast());
        assertEquals("300", u.orders.get(0).get("orderType"));
        assertEquals("I", u.orders.get(0).get("orderStatus"));
        assertEquals("0", u.get("isally"));
    }

    @Test
    public void memberNeedNotBuyAgain() {
        d.server.store().addUser("13800001602", "abc12345", "000000000000000").info.put("isally", "1");
        d.logIn("13800001602", "abc12345");
        d.tab(2);
        d.launch(MakeMoneyActivity.class, new Intent());
        d.tap(R.id.mImage_kthy_but);
        assertEquals("会员在有效期内，无需重复购买!", d.toast());
    }
}
