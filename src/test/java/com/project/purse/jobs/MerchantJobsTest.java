/*
 * Switches a user between the normal and merchant roles, and checks the merchant-opening and
 * info-completion screens against the stub store. The role is read from the store's roleType (0
 * user, 1 merchant) and changes only once authenticationStatus is 1. Several steps set d.current
 * back to an earlier activity, so the next tap acts on that screen without navigating back.
 */
package com.project.purse.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.project.purse.Device;
import com.project.purse.MainActivity;
import com.project.purse.R;
import com.project.purse.activity.home.web.XYKtActivity_new;
import com.project.purse.activity.selfcenter.sett.SettingActivity;
import com.project.purse.activity.sk.td.ZtcOponActivity;
import com.project.purse.activity_merchants.selfcenter.SelfCenterActivity_merchants;
import com.project.purse.activity_merchants.selfcenter.sett.SettingActivity_merchants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import purse.stub.Store;

/** Role switch, opening a merchant. */
@RunWith(RobolectricTestRunner.class)
public class MerchantJobsTest {
    @Rule public final Device d = new Device();

    @Test
    public void switchToMerchantAndBack() {
        d.signIn("13800000021", "abc12345");
        Store.User u = d.server.store().user("13800000021");
        View role = d.tab(2).findViewById(R.id.lin_roleType);
        assertEquals(View.VISIBLE, role.getVisibility());
        // Before verification the switch is refused and roleType stays 0.
        d.tap(role);
        assertEquals("请先完成实名认证", d.toast());
        assertEquals("0", u.roleType);

        u.info.put("authenticationStatus", "1");
        d.tap(role);
        assertTrue(d.current instanceof SelfCenterActivity_merchants);
        assertEquals("1", u.roleType);
        assertTrue(d.screen(), d.screen().contains("店铺信息"));

        d.tap(R.id.lin_sting);
        assertTrue(d.current instanceof SettingActivity_merchants);
        // Switching back from merchant settings returns to MainActivity and resets roleType to 0.
        d.tap(R.id.rel_roleType);
        assertTrue(d.current instanceof MainActivity);
        assertEquals("角色切换成功", d.toast());
        assertEquals("0", u.roleType);
    }

    /** Signs in an identified user and switches to merchant mode; returns the user's 我的 screen. */
    private Activity merchantMode(String phone) {
        // authenticationStatus is set after sign-in but before the tab is opened, so the role
        // switch is allowed.
        d.signIn(phone, "abc12345");
        d.server.store().user(phone).info.put("authenticationStatus", "1");
        Activity user = d.tab(2);
        d.tap(user.findViewById(R.id.lin_roleType));
        assertTrue(d.current instanceof SelfCenterActivity_merchants);
        return user;
    }

    private String page() {
        // Fails first, naming the actual class, if the current screen is not the web activity.
        // Otherwise it returns the content extra, which holds the opened page path.
        assertTrue(d.current.getClass().getName(), d.current instanceof XYKtActivity_new);
        return d.current.getIntent().getStringExtra("content");
    }

    @Test
    public void openMerchantFromStoreInfo() {
        Activity user = merchantMode("13800000022");
        Store.User u = d.server.store().user("13800000022");
        Activity center = d.current;
        d.tap(R.id.lin_dpxx);
        assertTrue(d.screen(), d.screen().contains("您未开通商户"));
        d.tap("开通标准商户");
        assertTrue(page().contains("/smrz/license/license.html"));
        // The web page opened on top of the merchant center. Pointing d.current back at the center
        // lets the second option be tried without going back.
        d.current = center;
        d.tap(R.id.lin_dpxx);
        d.tap("开通小额商户");
        assertTrue(page().contains("/smrz/fastlicense/fastlicense.html"));

        // merchantType 91 shows the failure screen with merchantAuthMsg, and 90 gives only a
        // toast. Each change is followed by switching role again from the saved 我的 screen before
        // the shop info is opened.
        u.info.put("merchantType", "91");
        u.info.put("merchantAuthMsg", "缺少身份证正面照");
        d.current = user;
        d.tap(user.findViewById(R.id.lin_roleType));
        d.tap(R.id.lin_dpxx);
        assertTrue(d.screen(), d.screen().contains("商户审核失败"));
        assertTrue(d.screen(), d.screen().contains("缺少身份证正面照"));

        u.info.put("merchantType", "90");
        d.current = user;
        d.tap(user.findViewById(R.id.lin_roleType));
        d.tap(R.id.lin_dpxx);
        assertEquals("商户审核中", d.toast());
    }

    @Test
    public void completeMerchantInfo() {
        d.signIn("13800000023", "abc12345");
        Store.User u = d.server.store().user("13800000023");
        // merchantPerfectingType 1 makes settings offer merchant completion. shortName and
        // shortType are set here and checked at the end to still hold after the submit.
        u.info.put("merchantPerfectingType", "1");
        u.merchant.put("shortName", "人民路1号");
        u.merchant.put("shortType", "零售");
        d.tap(d.tab(2).findViewById(R.id.lin_sting));
        assertTrue(d.current instanceof SettingActivity);
        d.tap(R.id.rel_mertype);
        assertTrue(d.screen(), d.screen().contains("完善商户信息"));
        d.tap("确定");
        assertTrue(d.current instanceof ZtcOponActivity);
        assertTrue(d.screen(), d.screen().contains("商户资料完善"));
        // Submit checks the developer ID first, then the main info, each with its own toast. Both
        // are written into the store's merchant map.
        d.tap(R.id.mBut_opon);
        assertEquals("请输入微信开发者ID", d.toast());
        d.type(R.id.et_pingan_wx_app_id, "wx0123456789");
        d.tap(R.id.mBut_opon);
        assertEquals("请输入微信主体信息", d.toast());
        d.type(R.id.et_pingan_wx_main_info, "某某商贸有限公司");
        d.tap(R.id.mBut_opon);
        assertEquals("提交成功", d.toast());
        assertTrue(d.current instanceof MainActivity);
        assertEquals("wx0123456789", u.merchant.get("pingan_wx_app_id"));
        assertEquals("某某商贸有限公司", u.merchant.get("pingan_wx_main_info"));
        assertEquals("人民路1号", u.merchant.get("shortName"));
        assertEquals("零售", u.merchant.get("shortType"));
    }
}
