package com.project.purse.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.project.purse.Device;
import com.project.purse.R;
import com.project.purse.activity.home.up.BuyAgentActivity;
import com.project.purse.activity.home.up.BuyAgentActivity_two;
import com.project.purse.activity.home.up.Cwhhr_Activity;
import com.project.purse.activity.home.up.FlbActivity;
import com.project.purse.activity.home.up.Flb_fx_Activity;
import com.project.purse.activity.home.up.MakeMoneyActivity;
import com.project.purse.activity.home.up.ScheduleActivity;
import com.project.purse.activity.sk.code.CodeActivity;
import com.project.purse.activity.sk.yl.YlOnlineActivity;
import com.project.purse.activity.sk.yl.YlPayResultActivity;
import com.project.purse.activity.sk.yl.YlSelectCardActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import purse.stub.Store;

/** Native purchase: the Alipay, UnionPay and balance paths of 开通会员; the agent and rate screens, started directly. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {
    /**
     * A fresh Device per test: its server, store and d.current, the foreground activity the
     * helpers tap on.
     */
    @Rule public final Device d = new Device();

    /** A verified account with a card and pay password 123456, signed in; 我的 seen (it caches the member flag); 开通会员 → 立即开通. */
    private Store.User buyScreen(String phone) {
        Store.User u = d.signInReadyToPay(phone);
        d.tab(2);
        d.launch(MakeMoneyActivity.class, new Intent());
        d.tap(R.id.mImage_kthy_but);
        // Both checks run before returning, so a broken route fails here rather than later as a
        // confusing payment failure.
        assertTrue(d.screen(), d.current instanceof BuyAgentActivity_two);
        assertTrue(d.screen(), d.screen().contains("支付金额：99.00元"));
        return u;
    }

    /**
     * Index 0 is read, so callers assume the newest order sits at the head of the list; a path
     * that placed no order fails with an exception here.
     */
    private static Map<String, String> lastOrder(Store.User u) {
        return u.orders.get(0);
    }

    @Test
    public void buyMembershipByAlipayEndsUnpaid() {
        Store.User u = buyScreen("13800001621");
        d.tap(R.id.rel_alipay);
        // Polls at most 40 settle rounds and stops as soon as the sign-in toast is replaced; if
        // the payment answer never comes, the next assertion reports whatever toast was showing.
        for (int i = 0; i < 40 && "登录成功".equals(d.toast()); i++) Device.settle();  // PayTask answers on its own thread
        assertEquals("支付失败", d.toast());
        // A failed payment leaves the pay screen open and not finishing, so the user can choose
        // another method.
        assertTrue(d.screen(), d.current instanceof BuyAgentActivity_two && !d.current.isFinishing());
        assertEquals("200", lastOrder(u).get("orderType"));
        assertEquals("99.00", lastOrder(u).get("orderAmt"));
        assertEquals("I", lastOrder(u).get("orderStatus"));
        assertEquals("0", u.get("isally"));
    }

    @Test
    public void buyMembershipByUnionPayEndsUnpaid() throws Exception {
        Store.User u = buyScreen("13800001622");
        d.tap(R.id.rel_ylpay);
        assertTrue(d.screen(), d.current instanceof YlOnlineActivity);
        assertTrue(d.screen(), d.screen().contains("99.00元"));
        // Taps the first card row; getChildAt(0) needs the list laid out with at least one bound
        // card, and the pay password dialog that follows takes the 123456 set up by buyScreen.
        ListView cards = (ListView) d.current.findViewById(R.id.list_msg);
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        CardPayJobsTest.password(d, (EditText) d.dialog().findViewById(R.id.set_trade_passw_edit), "123456");
        assertTrue(d.screen(), d.current instanceof YlSelectCardActivity);
        d.tap(R.id.bt_ylnexts);
        assertTrue(d.screen(), d.current instanceof YlPayResultActivity);
        // The result is a web page; the URL its view last loaded is fetched straight from the stub
        // server so its text can be checked.
        String page = PayJobsTest.fetch(shadowOf(CardPayJobsTest.web(d)).getLastLoadedUrl());
        assertTrue(page, page.contains("¥99.00") && page.contains("待银行确认"));
        assertEquals("99.00", lastOrder(u).get("orderAmt"));
        assertEquals("I", lastOrder(u).get("orderStatus"));
        assertEquals("0", u.get("isally"));
    }

    @Test
    public void buyMembershipFromBalance() {
        Store.User u = buyScreen("13800001623");
        // A balance of 50.00 is below the 99.00 price, so the balance path must refuse the
        // purchase.
        u.info.put("avlAmt", "50.00");
        d.tap(R.id.rel_walletpay);
        d.pin("123456");
        assertEquals("余额不足", d.toast());
        assertEquals("0", u.get("isally"));

        // With enough balance but a wrong password, the balance must stay untouched at 120.00.
        u.info.put("avlAmt", "120.00");
        d.tap(R.id.rel_walletpay);
        d.pin("111111");
        assertEquals("支付密码错误", d.toast());
        assertEquals("120.00", u.get("avlAmt"));

        d.tap(R.id.rel_walletpay);
        d.pin("123456");
        // With the right password, 120.00 − 99.00 leaves 21.00, isally becomes "1", and the pay
        // screen finishes.
        assertEquals("购买成功", d.toast());
        assertTrue(d.current.isFinishing());
        assertEquals("21.00", u.get("avlAmt"));
        assertEquals("1", u.get("isally"));
    }

    /** An account still under review is told to wait; nothing is bought. */
    @Test
    public void balancePathNeedsVerifiedAccount() {
        // The account is created directly in the store, not through signInReadyToPay, so its
        // authentication status can be set before login.
        Store.User u = d.server.store().addUser("13800001624", "abc12345", "000000000000000");
        u.info.put("authenticationStatus", "2");
        u.info.put("avlAmt", "120.00");
        d.logIn("13800001624", "abc12345");
        // Started with the extras the pay screen reads (type, agentType, money), all passed as
        // strings.
        d.launch(BuyAgentActivity_two.class, new Intent().putExtra("type", "0").putExtra("agentType", "25").putExtra("money", "99.00"));
        d.tap(R.id.rel_walletpay);
        assertEquals("认证中请等待", d.toast());
        // The balance is unchanged, so the status check runs before any charge.
        assertEquals("120.00", u.get("avlAmt"));
    }

    @Test
    public void rateLevelsBuyAgentByWeChatCode() {
        Store.User u = d.signInReadyToPay("13800001625");
        d.tab(2);
        d.launch(FlbActivity.class, new Intent());
        // Checks that the level image has loaded before it is tapped.
        assertNotNull(((ImageView) d.current.findViewById(R.id.mImage_gsjs_2)).getDrawable());
        d.tap(R.id.mImage_gsjs_2);
        assertTrue(d.screen(), d.current instanceof BuyAgentActivity);
        assertTrue(d.screen(), d.screen().contains("购买会员"));
        d.tap(R.id.rel_wepay);
        assertTrue(d.screen(), d.current instanceof CodeActivity);
        assertTrue(d.screen(), d.screen().contains("微信 扫一扫，扫我付款") && d.screen().contains("666"));
        assertNotNull(((ImageView) d.current.findViewById(R.id.iv_twocode)).getDrawable());
        // The WeChat code path records a type 300 order of 666.00 at status I, and merType reads
        // "24" while it stays unpaid.
        assertEquals("300", lastOrder(u).get("orderType"));
        assertEquals("666.00", lastOrder(u).get("orderAmt"));
        assertEquals("I", lastOrder(u).get("orderStatus"));
        assertEquals("24", u.get("merType"));
    }

    @Test
    public void becomeAgentScreens() {
        Store.User u = d.signInReadyToPay("13800001626");
        d.tab(2);
        d.launch(Cwhhr_Activity.class, new Intent());
        assertTrue(d.screen(), d.screen().contains("成为代理商"));
        d.tap(R.id.mText_gm);
        assertTrue(d.screen(), d.current instanceof BuyAgentActivity);
        d.tap(R.id.rel_ylpay);
        assertTrue(d.screen(), d.current instanceof YlOnlineActivity && d.screen().contains("666元"));

        // Relaunched so the second route starts from a fresh agent screen.
        d.launch(Cwhhr_Activity.class, new Intent());
        d.tap(R.id.rightButton);
        assertTrue(d.screen(), d.current instanceof Flb_fx_Activity && d.screen().contains("分享规则"));
        d.tap(R.id.mText_gm);
        assertTrue(d.screen(), d.current instanceof BuyAgentActivity);
        // The share-rules route passes agentType "22" on the intent that opens the buy screen.
        assertEquals("22", d.current.getIntent().getStringExtra("agentType"));
        d.tap(R.id.rel_alipay);
        assertTrue(d.screen(), d.current instanceof CodeActivity && d.screen().contains("支付宝 扫一扫，扫我付款"));
        assertEquals("200", lastOrder(u).get("orderType"));
        assertEquals("I", lastOrder(u).get("orderStatus"));

        // The server level is raised to 22 before the level screen refreshes, so the agent screen
        // then sees a level it cannot upgrade from.
        u.info.put("merType", "22");
        d.launch(FlbActivity.class, new Intent());  // its refresh stores the new level
        Activity cwhhr = d.launch(Cwhhr_Activity.class, new Intent());
        d.tap(R.id.mText_gm);
        assertEquals("您的等级高于或等于当前级别，无需购买!", d.toast());
        // The refusal keeps the same agent screen on top; no buy screen is opened.
        assertTrue(d.current == cwhhr);
    }

    @Test
    public void rateDetailsOpenOnTheUsersLevel() {
        Store.User u = d.signInReadyToPay("13800001627");
        // The level is set before the rate screen is launched; with "22" it opens on the tab at
        // index 2, labelled 代理商.
        u.info.put("merType", "22");
        d.tab(2);
        d.launch(ScheduleActivity.class, new Intent());
        assertTrue(d.screen(), d.screen().contains("费率详情"));
        TabLayout tabs = (TabLayout) d.current.findViewById(R.id.tl_tab);
        assertEquals(4, tabs.getTabCount());
        assertEquals("代理商", ((TextView) tabs.getTabAt(2).getCustomView().findViewById(R.id.tv_menu_item)).getText().toString());
        ViewPager pager = (ViewPager) d.current.findViewById(R.id.vp);
        assertEquals(2, pager.getCurrentItem());
        assertNotNull(((ImageView) pager.findViewById(R.id.mImage_schedule_frag)).getDrawable());
    }
}
