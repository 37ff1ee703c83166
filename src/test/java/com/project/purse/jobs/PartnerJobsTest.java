/*
 * Signs in through ShareJobsTest.signedIn, taps the partner entries on the home tab (tab 0) and
 * the self tab (tab 2), and checks each opened web screen's title and loaded URL, most of which
 * end in the agentId query. The first test also calls the page's JavaScript bridge to share an
 * invitation and checks the shared link through ShareJobsTest.lastShared. After each web screen
 * opens, d.current is set back to the tab's screen, so the next tap looks up its id there. The
 * second test checks the refusals shown before these pages when the account lacks real-name status
 * or a settlement card.
 */
package com.project.purse.jobs;

import static com.project.purse.jobs.ShareJobsTest.PHONE;
import static com.project.purse.jobs.ShareJobsTest.signedIn;
import static com.project.purse.jobs.ShareJobsTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.project.purse.Device;
import com.project.purse.R;
import com.project.purse.activity.home.web.XYKtActivity;
import com.project.purse.activity.home.web.XYKtActivity_new;
import com.project.purse.http.HttpRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import purse.stub.Store;

/** The partner web pages opened from 首页 and 我的. */
@RunWith(RobolectricTestRunner.class)
public class PartnerJobsTest {
    @Rule public final Device d = new Device();

    @Test
    public void partnerPagesOpenWithTheUsersParameters() throws Exception {
        // The extra key/value pairs set authenticationStatus and FaceStatus to 1 on the account,
        // so taps that the second test shows being refused go through here.
        Activity main = signedIn(d, "authenticationStatus", "1", "FaceStatus", "1");
        Store.User u = d.server.store().user(PHONE);
        Device.addSettlementCardAndPayPassword(u); // set earlier
        // Suffix reused by most URLs below: if HttpRequest.agentId were "A1", this gives
        // "?agentId=A1".
        String agent = "?agentId=" + HttpRequest.agentId;

        // The home tab's screen is kept, so d.current can be restored after each tap moves it to a
        // web screen.
        Activity home = d.tab(0);
        d.tap(R.id.sy_mLine_wybk);
        assertTrue(d.current instanceof XYKtActivity);
        assertEquals("我要办卡", title(d));
        assertEquals("http://portal.example/bank/bank_super.html" + agent, d.loadedUrl());
        // the page's script asks the app to share, on the WebView's bridge thread: the invitation goes out
        Object bridge = shadowOf(Device.web(d.current.getWindow().getDecorView())).getJavascriptInterface("android");
        // getMethod only finds public methods; setAccessible lets invoke work even when the
        // bridge's class itself is not public.
        java.lang.reflect.Method share = bridge.getClass().getMethod("showShare");
        share.setAccessible(true);
        // The call runs on its own thread, as a page's bridge calls do; join and then settle let
        // whatever it posted to the main thread run before the assertion.
        Thread page = new Thread(() -> {
            try {
                share.invoke(bridge);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        page.start();
        page.join();
        Device.settle();
        // The invitation link carries the signed-in user's merCode as inviteCode.
        assertEquals(d.server.webBase() + "/flypay/html/register/register.html?inviteCode=" + u.merCode, ShareJobsTest.lastShared().targetUrl);
        d.current = home;
        d.tap(R.id.sy_mLine_wyjq);
        assertEquals("http://portal.example/bank/loan.html" + agent, d.loadedUrl());
        d.current = home;
        d.tap((android.view.View) d.find("信用卡申请").getParent()); // the tile
        assertEquals("信用卡申请", title(d));
        assertEquals(d.server.webBase() + "/flypay/html/home/creditcard.html" + agent, d.loadedUrl());
        d.current = home;
        d.tap(R.id.mIma_upgrade);
        assertEquals("活动", title(d));
        assertEquals(d.server.webBase() + "/flypay/html/home/activity.html" + agent, d.loadedUrl());

        d.current = main;
        Activity self = d.tab(2);
        d.tap(R.id.lin_creditRating);
        assertTrue(d.screen(), d.current instanceof XYKtActivity_new);
        // Unlike the other pages, this URL is built from merId, token, agentId and appType rather
        // than the agentId suffix alone.
        assertEquals(d.server.webBase() + "/flypay/html/derivative/selfcenter/credit_rating/creditRating.html?merId=" + u.merId
                + "&token=" + u.token + "&agentId=" + HttpRequest.agentId + "&appType=android", d.loadedUrl());
        d.current = self;
        d.tap(R.id.lin_assistant);
        assertEquals("小助手", title(d));
        // The assistant and info addresses come from string resources, so the expected value is
        // read through the activity instead of being written out.
        assertEquals(d.current.getString(R.string.xzs_url) + agent, d.loadedUrl());
        d.current = self;
        d.tap(R.id.lin_info);
        assertEquals(d.current.getString(R.string.info_url) + agent, d.loadedUrl());
    }

    @Test
    public void gatesBeforeThePartnerPages() throws Exception {
        Activity main = signedIn(d);
        Activity home = d.tab(0);
        d.tap(R.id.sy_mLine_wybk);
        // The same screen stays on top, so no web screen was opened.
        assertSame(home, d.current);
        assertTrue(d.screen().contains("您未实名认证，请先认证！"));
        d.tap(R.id.sy_mLine_xzs); // the assistant needs no check
        assertEquals("小助手", title(d));

        // The store changes after sign-in; the home tab is selected again before opening tab 2,
        // and since no settlement card was added, the credit rating entry is refused.
        d.server.store().user(PHONE).info.put("authenticationStatus", "1");
        d.current = main;
        d.tab(0);
        d.current = main;
        Activity self = d.tab(2);
        d.tap(R.id.lin_creditRating);
        assertSame(self, d.current);
        assertTrue(d.screen(), d.screen().contains("您未绑定结算储蓄卡"));
    }
}
