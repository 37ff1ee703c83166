package com.project.purse.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;

import com.project.purse.Device;
import com.project.purse.MainActivity;
import com.project.purse.R;
import com.project.purse.activity.home.web.XYKtActivity_new;
import com.project.purse.activity.selfcenter.sett.SettingActivity;
import com.project.purse.activity.sk.td.ZtcOponActivity;
import com.project.purse.activity_merchants.selfcenter.SelfCenterActivity_merchants;
import com.project.purse.activity_merchants.selfcenter.sett.SettingActivity_merchants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import purse.stub.Store;

/** J21 role switch, J22 opening a merchant. */
@RunWith(RobolectricTestRunner.class)
public class MerchantJobsTest {
    private Device d;

    @Before
    public void setUp() throws Exception {
        d = new Device();
    }

    @After
    public void tearDown() {
        d.close();
    }

    /** Taps 我的 and opens the tab's screen as the TabHost would (Robolectric's TabHost starts none). */
    @SuppressWarnings("unchecked")
    private Activity selfCenter() {
        TabActivity main = (TabActivity) d.current;
        main.findViewById(R.id.line_bottom4).performClick();
        Intent i = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(((ShadowTabHost) Shadow.extract(main.getTabHost()))
                .getCurrentTabSpec())).getContentAsIntent();
        try {
            Activity tab = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
            ((ShadowActivityGroup) Shadow.extract(main)).setCurrentActivity(tab);
            Device.settle();
            return tab;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void switchToMerchantAndBack() {
        d.signIn("13800000021", "abc12345");
        Store.User u = d.server.store().user("13800000021");
        View role = selfCenter().findViewById(R.id.lin_roleType);
        assertEquals(View.VISIBLE, role.getVisibility());
        d.tap(role);
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
        assertEquals("0", u.roleType);

        u.info.put("authenticationStatus", "1");
        d.tap(role);
        assertTrue(d.current instanceof SelfCenterActivity_merchants);
        assertEquals("1", u.roleType);
        assertTrue(d.screen(), d.screen().contains("店铺信息"));

        d.tap(R.id.lin_sting);
        assertTrue(d.current instanceof SettingActivity_merchants);
        d.tap(R.id.rel_roleType);
        assertTrue(d.current instanceof MainActivity);
        assertEquals("角色切换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0", u.roleType);
    }

    /** Signs in an identified user and switches to merchant mode; returns the user's 我的 screen. */
    private Activity merchantMode(String phone) {
        d.signIn(phone, "abc12345");
        d.server.store().user(phone).info.put("authenticationStatus", "1");
        Activity user = selfCenter();
        d.tap(user.findViewById(R.id.lin_roleType));
        assertTrue(d.current instanceof SelfCenterActivity_merchants);
        return user;
    }

    private String page() {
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
        d.current = center;
        d.tap(R.id.lin_dpxx);
        d.tap("开通小额商户");
        assertTrue(page().contains("/smrz/fastlicense/fastlicense.html"));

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
        assertEquals("商户审核中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void completeMerchantInfo() {
        d.signIn("13800000023", "abc12345");
        Store.User u = d.server.store().user("13800000023");
        u.info.put("merchantPerfectingType", "1");
        d.tap(selfCenter().findViewById(R.id.lin_sting));
        assertTrue(d.current instanceof SettingActivity);
        d.tap(R.id.rel_mertype);
        assertTrue(d.screen(), d.screen().contains("完善商户信息"));
        d.tap("确定");
        assertTrue(d.current instanceof ZtcOponActivity);
        assertTrue(d.screen(), d.screen().contains("商户资料完善"));
        d.tap(R.id.mBut_opon);
        assertEquals("请输入微信开发者ID", ShadowToast.getTextOfLatestToast());
        d.type(R.id.et_pingan_wx_app_id, "wx0123456789");
        d.tap(R.id.mBut_opon);
        assertEquals("请输入微信主体信息", ShadowToast.getTextOfLatestToast());
        d.type(R.id.et_pingan_wx_main_info, "某某商贸有限公司");
        d.tap(R.id.mBut_opon);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(d.current instanceof MainActivity);
        assertEquals("wx0123456789", u.merchant.get("pingan_wx_app_id"));
        assertEquals("某某商贸有限公司", u.merchant.get("pingan_wx_main_info"));
    }
}
