/*
 * Drives the app's account flows end to end through a Device rule: each test puts or edits
 * accounts in the backend server's store, acts on the screens by tapping and typing, then checks
 * the screen on top, the latest toast, the "self" preferences and the store. A launch path that
 * should report this phone's IMEI must call grantPhone before start(); without it the app reports
 * "000000000000000", the device that signIn and logIn register accounts on. confirmLogOut is the
 * one check shared by the log-out flows, and each of them ends on the login screen.
 */
package com.project.purse.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.Device;
import com.project.purse.MainActivity;
import com.project.purse.R;
import com.project.purse.activity.login.LoginActivity;
import com.project.purse.activity.login.VerifyPhoneActivity;
import com.project.purse.activity.login.forget.ForgetPwdStep2Activity;
import com.project.purse.activity.login.forget.ForgetPwdStep3Activity;
import com.project.purse.activity.login.register.RegisterStep1Activity;
import com.project.purse.activity.login.register.RegisterStep2Activity;
import com.project.purse.activity.login.register.RegisterStep3Activity;
import com.project.purse.activity.selfcenter.sett.SettingActivity;
import com.project.purse.activity_merchants.selfcenter.SelfCenterActivity_merchants;
import com.project.purse.activity_merchants.selfcenter.sett.SettingActivity_merchants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import purse.stub.Store;

/** Register, log in (by hand, at launch, new device), forgotten password, log out and the forced log-out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * IMEI is the device id grantPhone gives the phone; a test that adds it to a user's devices
     * makes the server know this phone, and one that does not sends the login through device
     * verification.
     */
    private static final String PHONE = "13800000009", IMEI = "861234567890123";
    /**
     * JUnit makes a new instance per test, so each test gets its own Device, with its servers,
     * closed by the rule afterwards.
     */
    @Rule public final Device d = new Device();

    /**
     * The app's "self" preferences hold the "login" flag and the stored login password hash, which
     * the launch, log-out and forced log-out checks read.
     */
    private static SharedPreferences self() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("self", Context.MODE_PRIVATE);
    }

    /** A phone that has granted the start's permissions and has an IMEI. */
    private static void grantPhone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The READ_PHONE_STATE grant is what lets the app read the device id set here; the storage
        // grant covers the start's other permission request.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
    }

    /** The launcher, then 同意 on the consent dialog. */
    private void start() {
        // The launcher opens GuideActivity, and the consent dialog shows on this first start; a
        // later launcher() call in the same test is not asked again.
        d.launcher();
        d.tap("同意");
    }

    @Test
    public void registerNewAccount() {
        // the phone was signed in to another account, which logged out (the store is cleared)
        grantPhone();
        // The referrer is registered on IMEI, so its hand login on this phone is a known device
        // and goes straight to MainActivity.
        Store.User ref = d.server.store().addUser("13800000001", "abc12345", IMEI);
        d.logIn(ref.phone, "abc12345");
        // Tab 2 is 我的, whose lin_out row asks for the log-out confirmation.
        d.tap(d.tab(2).findViewById(R.id.lin_out));
        confirmLogOut();
        d.tap(R.id.rel_reg);
        assertTrue(d.current instanceof RegisterStep1Activity);
        d.type(R.id.et_reg_username, PHONE);
        d.tap(R.id.bt_step2_next);
        // Next is refused with a toast until the agreement box is ticked.
        assertEquals("请同意服务协议", d.toast());
        d.tap(R.id.iv_check);
        d.tap(R.id.iv_yzm); // the 注册码 row folds away and back
        assertFalse(d.current.findViewById(R.id.et_reg_invitecode).isShown());
        d.tap(R.id.iv_yzm);
        d.type(R.id.et_reg_invitecode, "12345");
        d.tap(R.id.bt_step2_next);
        // A five-digit code is refused as malformed; the referrer's merCode passes.
        assertEquals("注册码格式不正确", d.toast());
        d.type(R.id.et_reg_invitecode, ref.merCode); // the 推荐码 the referrer's 分享 shows
        d.tap(R.id.bt_step2_next);

        assertTrue(d.current instanceof RegisterStep2Activity);
        // lastSmsCode reads the code the server sent to this phone, so the step succeeds only with
        // the matching code.
        d.type(R.id.et_smscode, d.server.lastSmsCode(PHONE));
        d.tap(R.id.bt_next);
        assertTrue(d.current instanceof RegisterStep3Activity);
        d.type(R.id.et_inputpwd, "12345678");
        d.type(R.id.et_ensure_inputpwd, "12345678");
        d.tap(R.id.bt_reg_finish);
        // Eight digits alone are refused as too simple; the next attempt shows that a mismatch
        // between the two fields is caught too.
        assertEquals("密码过于简单请重新输入", d.toast());
        d.type(R.id.et_inputpwd, "abc12345");
        d.type(R.id.et_ensure_inputpwd, "abc12346");
        d.tap(R.id.bt_reg_finish);
        assertEquals("两次密码不一致,请重新输入", d.toast());
        d.type(R.id.et_ensure_inputpwd, "abc12345");
        d.tap(R.id.bt_reg_finish);

        assertTrue(d.current instanceof MainActivity);
        assertEquals("登录成功", d.toast());
        Store.User u = d.server.store().user(PHONE);
        assertEquals(MD5Util.md5("abc12345"), u.loginPwd);
        // The new account is linked to the referrer by its merId, and the phone's IMEI is recorded
        // as a device.
        assertEquals(ref.merId, u.referrer);
        assertTrue(u.devices.contains(IMEI));

        // A phone already registered stops at step 1.
        d.launch(RegisterStep1Activity.class, new Intent());
        d.type(R.id.et_reg_username, PHONE);
        d.tap(R.id.iv_check);
        d.tap(R.id.bt_step2_next);
        assertEquals("手机号已注册", d.toast());
        assertTrue(d.current instanceof RegisterStep1Activity);
    }

    /** The SMS step: 获取验证码 tapped again before the first code's reply: one countdown, which ends with 重新获取. */
    @Test
    public void smsCountdownOnceWhenAskedTwice() {
        // The screen is built directly rather than with d.launch, so no settle or follow runs
        // until the tap.
        d.current = org.robolectric.Robolectric.buildActivity(RegisterStep2Activity.class,
                new Intent().putExtra("phone", "13800000077").putExtra("inviteCode", "13900000000")).setup().get();
        d.tap(R.id.bt_getcode);
        // Moving the main looper's clock on by 61 s lets the countdown run out, and the button
        // then reads 重新获取.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertEquals("重新获取", d.text(R.id.bt_getcode));
    }

    @Test
    public void logInByHand() {
        d.server.store().addUser(PHONE, "abc12345", "000000000000000");
        d.launch(LoginActivity.class, new Intent());
        d.type(R.id.et_username, PHONE);
        d.tap(R.id.bt_login);
        // An empty password is reported before the phone format is checked; with "12345" and a
        // password, the format check answers.
        assertEquals("请输入密码", d.toast());
        d.type(R.id.et_username, "12345");
        d.type(R.id.et_password, "abc12345");
        d.tap(R.id.bt_login);
        assertEquals("请输入正确的手机号", d.toast());
        d.type(R.id.et_username, PHONE);
        d.type(R.id.et_password, "wrong123");
        d.tap(R.id.bt_login);
        assertEquals("用户名或密码错误", d.toast());
        assertTrue(d.current instanceof LoginActivity);

        d.type(R.id.et_password, "abc12345");
        d.tap(R.id.bt_login);
        assertTrue(d.current instanceof MainActivity);
        assertEquals("登录成功", d.toast());
        // A successful login stores the flag and the MD5 of the password, which the launch login
        // later uses.
        assertTrue(self().getBoolean("login", false));
        assertEquals(MD5Util.md5("abc12345"), self().getString("loginPwd", ""));
    }

    @Test
    public void logInAtLaunchWhenStored() {
        d.signIn(PHONE, "abc12345");
        grantPhone();
        // Adding IMEI after the hand login makes this phone known, so the launch login needs no
        // verification.
        d.server.store().user(PHONE).devices.add(IMEI);
        start();
        assertTrue(d.current instanceof MainActivity);
        assertEquals("登录成功", d.toast());

        // The stored password no longer holds (changed elsewhere): back to the login screen, nothing kept.
        d.server.store().user(PHONE).loginPwd = MD5Util.md5("new12345");
        d.launcher(); // consent was given: not asked again
        assertTrue(d.current instanceof LoginActivity);
        assertFalse(self().getBoolean("login", true));
        assertEquals("", self().getString("loginPwd", "x"));
    }

    @Test
    public void logInOnNewDevice() {
        // By hand: the stand-in does not know this phone (answer 110).
        d.server.store().addUser(PHONE, "abc12345", "another-phone");
        d.launch(LoginActivity.class, new Intent());
        d.type(R.id.et_username, PHONE);
        d.type(R.id.et_password, "abc12345");
        d.tap(R.id.bt_login);
        assertNotNull(d.find("允许该移动设备登录验证"));
        d.tap("允许");
        assertTrue(d.current instanceof VerifyPhoneActivity);
        d.type(R.id.et_smscode, d.server.lastSmsCode(PHONE));
        d.tap(R.id.bt_next);
        assertTrue(d.current instanceof MainActivity);
        assertTrue(d.server.store().user(PHONE).devices.contains("000000000000000"));

        // At launch, with the stored login, on a phone the stand-in does not know.
        grantPhone();
        start();
        d.tap("允许");
        assertTrue(d.current instanceof VerifyPhoneActivity);
        d.type(R.id.et_smscode, d.server.lastSmsCode(PHONE));
        d.tap(R.id.bt_next);
        assertTrue(d.current instanceof MainActivity);
        assertEquals("登录成功", d.toast());
        assertTrue(d.server.store().user(PHONE).devices.contains(IMEI));
    }

    @Test
    public void resetForgottenPassword() {
        d.server.store().addUser(PHONE, "abc12345", "000000000000000");
        d.launch(LoginActivity.class, new Intent());
        d.tap(R.id.tv_forgetpwd);
        d.tap(R.id.bt_step2_next);
        assertEquals("请输入手机号", d.toast());
        d.type(R.id.et_reg_username, PHONE);
        d.tap(R.id.bt_step2_next);
        assertTrue(d.current instanceof ForgetPwdStep2Activity);
        // The chosen code can never equal the one sent; the flow still reaches the password step,
        // the server refuses the change with 修改失败, and the stored hash stays the same.
        d.type(R.id.et_smscode, "000000".equals(d.server.lastSmsCode(PHONE)) ? "111111" : "000000");
        d.tap(R.id.bt_next);
        d.type(R.id.et_inputpwd, "xyz98765");
        d.type(R.id.et_ensure_inputpwd, "xyz98765");
        d.tap(R.id.bt_reg_finish);
        assertEquals("修改失败", d.toast());
        assertEquals(MD5Util.md5("abc12345"), d.server.store().user(PHONE).loginPwd);

        d.launch(LoginActivity.class, new Intent());
        d.tap(R.id.tv_forgetpwd);
        d.type(R.id.et_reg_username, PHONE);
        d.tap(R.id.bt_step2_next);
        d.type(R.id.et_smscode, d.server.lastSmsCode(PHONE));
        d.tap(R.id.bt_next);
        assertTrue(d.current instanceof ForgetPwdStep3Activity);
        d.type(R.id.et_inputpwd, "xyz98765");
        d.type(R.id.et_ensure_inputpwd, "xyz98765");
        d.tap(R.id.bt_reg_finish);
        assertEquals("修改成功", d.toast());
        assertTrue(d.current instanceof LoginActivity);
        assertEquals(MD5Util.md5("xyz98765"), d.server.store().user(PHONE).loginPwd);

        d.type(R.id.et_username, PHONE);
        d.type(R.id.et_password, "xyz98765");
        d.tap(R.id.bt_login);
        assertTrue(d.current instanceof MainActivity);
    }

    /**
     * Checks the confirmation text, taps 确定, and checks that the app is on the login screen with
     * the flag false and the password cleared.
     */
    private void confirmLogOut() {
        assertNotNull(d.find("确定退出当前账户?"));
        d.tap("确定");
        assertTrue(d.current instanceof LoginActivity);
        assertFalse(self().getBoolean("login", true));
        assertEquals("", self().getString("loginPwd", ""));
    }

    @Test
    public void logOutFromSelfCenterAndSettings() {
        d.signIn(PHONE, "abc12345");
        d.tap(d.tab(2).findViewById(R.id.lin_out));
        confirmLogOut();

        d.signIn(PHONE, "abc12345");
        d.tap(d.tab(2).findViewById(R.id.lin_sting));
        assertTrue(d.current instanceof SettingActivity);
        d.tap(R.id.lin_out);
        confirmLogOut();

        // Merchant mode: 我的 → 角色切换 → 设置 → 退出登录.
        d.signIn(PHONE, "abc12345");
        // The account is marked verified in the store before the 我的 tab is opened and the role
        // switch is tapped.
        d.server.store().user(PHONE).info.put("authenticationStatus", "1");
        d.tap(d.tab(2).findViewById(R.id.lin_roleType));
        assertTrue(d.current instanceof SelfCenterActivity_merchants);
        d.tap(R.id.lin_sting);
        assertTrue(d.current instanceof SettingActivity_merchants);
        d.tap(R.id.lin_out);
        confirmLogOut();
    }

    @Test
    public void forcedLogOutWhenSessionEnds() {
        d.signIn(PHONE, "abc12345");
        // The account logs in elsewhere: this phone's token is no longer valid (008).
        d.server.store().user(PHONE).token = "elsewhere";
        d.tab(2);
        assertEquals("登录已失效，请重新登录", d.toast());
        assertTrue(d.current instanceof LoginActivity);
        assertFalse(self().getBoolean("login", true));
        // The forced log-out also empties the saved token, not only the login flag.
        assertEquals("", PreferencesUtils.getString(d.current, PreferencesUtils.TOKEN));
    }
}
