/*
 * Robolectric tests that drive the merchant side of the app, each starting from merchantMode with
 * its own phone number. merchantMode signs in, marks the stub store's user record as identified,
 * opens tab 2 and taps the role row. It returns that record so later assertions can read the
 * values the screens saved. The tests then tap rows or launch settings screens directly. They
 * check the next activity, its intent extras, the screen text, toasts and the saved user fields.
 */
package com.project.purse.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ToggleButton;

import com.project.purse.Device;
import com.project.purse.R;
import com.project.purse.activity.home.web.XYKtActivity_new;
import com.project.purse.activity_merchants.selfcenter.SelfCenterActivity_merchants;
import com.project.purse.activity_merchants.sk.New_Soukuan_Activity_merchants;
import com.project.purse.zxing.android.CaptureActivity;
import com.project.purse.activity_merchants.selfcenter.cashiers.CashiersActivity_merchants;
import com.project.purse.activity_merchants.selfcenter.cashiers.CashiersAddActivity_merchants;
import com.project.purse.activity_merchants.selfcenter.next.ContractedRatesActivity_merchants;
import com.project.purse.activity_merchants.selfcenter.next.SettingRealActivity;
import com.project.purse.activity_merchants.selfcenter.sett.SettingBellActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import purse.stub.Store;

/** The merchant self-center rows and the store settings screens. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
    /**
     * A new Device is built for each test method, since JUnit creates a fresh test instance per
     * test, so sessions and store state are not shared between tests.
     */
    @Rule public final Device d = new Device();

    /** Signs in an identified user, opens 我的 and switches to merchant mode. */
    private Store.User merchantMode(String phone) {
        d.signIn(phone, "abc12345");
        Store.User u = d.server.store().user(phone);
        // The status is written to the record before the role row is tapped; the assertion below
        // then confirms the merchant center opened.
        u.info.put("authenticationStatus", "1");
        d.tab(2);
        d.tap(R.id.lin_roleType);
        assertTrue(d.current instanceof SelfCenterActivity_merchants);
        return u;
    }

    private String page() {
        // The actual class name is the failure message, so a wrong screen shows what opened
        // instead.
        assertTrue(d.current.getClass().getName(), d.current instanceof XYKtActivity_new);
        // getStringExtra gives null when the extra is absent, so callers' contains checks would
        // throw rather than fail.
        return d.current.getIntent().getStringExtra("content");
    }

    @Test
    public void merchantCenterRows() {
        merchantMode("13800000031");
        Activity center = d.current;
        d.tap(R.id.lin_yysz);
        assertTrue(page(), page().contains("/setting/SettingBell.html") && page().contains("&speechType=2"));
        // Resetting to the saved center makes the next tap act on the center screen, not the web
        // page opened by the previous tap.
        d.current = center;
        d.tap(R.id.lin_qyfl);
        assertTrue(page(), page().contains("/contractrate/contractrate.html") && page().contains("&authAdditional=1"));
        d.current = center;
        d.tap(R.id.lin_ssrz);
        // This row does not navigate: the user stays on the center and a notice appears in the
        // screen text.
        assertTrue(d.current instanceof SelfCenterActivity_merchants);
        assertTrue(d.screen(), d.screen().contains("您未开通商户"));
    }

    @Test
    public void voiceBroadcast() {
        Store.User u = merchantMode("13800000032");
        d.launch(SettingBellActivity.class, new Intent());
        ToggleButton bell = d.current.findViewById(R.id.mToBut_bell), ttf = d.current.findViewById(R.id.mToBut_ttf),
                no = d.current.findViewById(R.id.mToBut_no);
        assertTrue(bell.isChecked());
        d.tap(ttf);
        assertEquals("修改成功", d.toast());
        // Tapping the second toggle saves speechType "3" and clears the first toggle. Tapping it
        // again checks the third toggle and saves "1".
        assertEquals("3", u.get("speechType"));
        assertFalse(bell.isChecked());
        d.tap(ttf);
        assertTrue(no.isChecked());
        assertEquals("1", u.get("speechType"));
    }

    @Test
    public void realTimeAlert() {
        Store.User u = merchantMode("13800000033");
        d.launch(SettingRealActivity.class, new Intent());
        ToggleButton real = d.current.findViewById(R.id.mToBut_no);
        assertTrue(real.isChecked());
        d.tap(real);
        assertEquals("修改成功", d.toast());
        // The toggle starts checked; the first tap saves realType "1" and the second saves "0".
        assertEquals("1", u.get("realType"));
        d.tap(real);
        assertEquals("0", u.get("realType"));
    }

    @Test
    public void contractRatesAndCashiers() {
        merchantMode("13800000034");
        d.launch(ContractedRatesActivity_merchants.class, new Intent());
        String s = d.screen();
        assertTrue(s, s.contains("签约费率") && s.contains("支付宝") && s.contains("微信") && s.contains("银联钱包"));

        d.launch(CashiersActivity_merchants.class, new Intent());
        assertTrue(d.screen(), d.screen().contains("收银员"));
        d.tap(R.id.mBut_cashires_addcashires);
        assertTrue(d.current instanceof CashiersAddActivity_merchants);
        assertTrue(d.screen(), d.screen().contains("添加收银员"));
    }

    @Test
    public void collectByAmount() {
        merchantMode("13800000035");
        d.launch(New_Soukuan_Activity_merchants.class, new Intent());
        d.tap(R.id.mLine_QueDing);
        assertEquals("请输入交易金额", d.toast());
        // The shared amount-entry checks run against this same Device and screen.
        CollectScreensJobsTest.amountRules(d);
        d.tap(R.id.mImage_clea);
        // After clearing, keys 1 then 2 give 12, which reaches the scanner formatted with two
        // decimals as "12.00".
        d.tap(R.id.line1);
        d.tap(R.id.line2);
        d.tap(R.id.mLine_QueDing);
        assertTrue(d.current.getClass().getName(), d.current instanceof CaptureActivity);
        assertEquals("12.00", d.current.getIntent().getStringExtra("money"));
    }
}
