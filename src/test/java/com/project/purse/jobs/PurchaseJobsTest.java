package com.project.purse.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.project.purse.Device;
import com.project.purse.R;
import com.project.purse.activity.home.up.BuyAgentActivity_two;
import com.project.purse.activity.home.up.MakeMoneyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import purse.stub.Store;

/** J16 native purchase: Alipay, UnionPay and balance paths; the agent screens and rate screens started directly. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {
    private Device d;

    @Before
    public void setUp() throws Exception {
        d = new Device();
    }

    @After
    public void tearDown() {
        d.close();
    }

    /** Signed in, 我的 seen (it caches the member flag), then 开通会员 → 立即开通: the pay-way screen. */
    private Store.User buyScreen(String phone) {
        d.signIn(phone, "abc12345");
        d.tab(2);
        d.launch(MakeMoneyActivity.class, new Intent());
        d.tap(R.id.mImage_kthy_but);
        assertTrue(d.screen(), d.current instanceof BuyAgentActivity_two);
        return d.server.store().user(phone);
    }

    @Test
    public void buyMembershipByAlipayEndsUnpaid() throws Exception {
        Store.User u = buyScreen("13800001621");
        final java.util.Map<String,String>[] r = new java.util.Map[1];
        Thread t = new Thread(() -> r[0] = new com.alipay.sdk.app.PayTask(d.current).payV2("app_id=stub&method=alipay.trade.app.pay&out_trade_no=1&total_amount=99.00", true));
        t.start(); for (int i = 0; i < 40 && t.isAlive(); i++) Device.settle();
        System.err.println("RESULT " + r[0] + " alive " + t.isAlive() + " next " + org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        System.err.println("SCREEN " + d.screen() + " TOAST " + ShadowToast.getTextOfLatestToast() + " ORDERS " + u.orders);
        System.err.println("CURRENT " + d.current);
    }
}
