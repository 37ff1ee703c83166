package com.project.purse.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;

import com.project.purse.Device;
import com.project.purse.R;
import com.project.purse.activity.home.up.BuyAgentActivity_two;
import com.project.purse.activity.home.up.MakeMoneyActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import purse.stub.Store;

/** J16 (dormant native purchase): 开通会员 → pay by WeChat, which ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {
    private Device d;

    @Before
    public void setUp() throws Exception {
        d = new Device();
    }

    @After
    public void tearDown() {
        WXAPIFactory.setWeChat(0, -2);
        d.close();
    }

    /** 我的 (line_bottom4), whose refresh caches the member flag (isally); built from the tab's intent (Robolectric's TabHost starts none). */
    @SuppressWarnings("unchecked")
    private void mine() throws Exception {
        TabActivity main = (TabActivity) d.current;
        main.findViewById(R.id.line_bottom4).performClick();
        Intent i = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup();
        Device.settle();
    }

    @Test
    public void buyMembershipByWeChatEndsUnpaid() throws Exception {
        d.signIn("13800001601", "abc12345");
        Store.User u = d.server.store().user("13800001601");
        mine();
        d.launch(MakeMoneyActivity.class, new Intent());
        d.tap(R.id.mImage_kthy_but);
        assertTrue(d.screen(), d.current instanceof BuyAgentActivity_two);
        assertTrue(d.screen(), d.screen().contains("99.00"));
        int before = u.orders.size();
        d.tap(R.id.rel_wepay);
        assertEquals("WeChat not installed: nothing is ordered", before, u.orders.size());

        WXAPIFactory.setWeChat(570425345, -2);
        d.tap(R.id.rel_wepay);
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertEquals("300", u.orders.get(0).get("orderType"));
        assertEquals("I", u.orders.get(0).get("orderStatus"));
        assertEquals("0", u.get("isally"));
    }

    @Test
    public void memberNeedNotBuyAgain() throws Exception {
        d.server.store().addUser("13800001602", "abc12345", "000000000000000").info.put("isally", "1");
        d.launch(com.project.purse.activity.login.LoginActivity.class, new Intent());
        d.type(R.id.et_username, "13800001602");
        d.type(R.id.et_password, "abc12345");
        d.tap(R.id.bt_login);
        mine();
        d.launch(MakeMoneyActivity.class, new Intent());
        d.tap(R.id.mImage_kthy_but);
        assertEquals("会员在有效期内，无需重复购买!", ShadowToast.getTextOfLatestToast());
    }
}
