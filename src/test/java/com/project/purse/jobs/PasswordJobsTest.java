/*
 * Drives the settings screens to set and change the pay password and to change the login password,
 * checking each toast and the MD5 hash the server store keeps for the user. Each test signs in its
 * own phone number, so their store records never meet. Results are read back from the Store.User
 * fields transPwd and loginPwd and compared with MD5Util.md5 of the typed text. Changing the pay
 * password needs the SMS code the server last issued, read with lastSmsCode after the settings row
 * is tapped.
 */
package com.project.purse.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evtevia.view.util.MD5Util;
import com.project.purse.Device;
import com.project.purse.MainActivity;
import com.project.purse.R;
import com.project.purse.activity.home.card.AddPayPwdActivity;
import com.project.purse.activity.login.LoginActivity;
import com.project.purse.activity.selfcenter.sett.SettingActivity;
import com.project.purse.activity.selfcenter.sett.paypwd.XiugaiPayPwdActivity;
import com.project.purse.activity.selfcenter.sett.pwd.XiugaiPwdActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import purse.stub.Store;

/** Pay password set, changed by SMS; login password changed, then a new login. */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobsTest {
    @Rule public final Device d = new Device();

    /** 我的 → 设置 (lin_sting) → SettingActivity. */
    private void openSettings() {
        // Callers rely on d.current being SettingActivity once this returns.
        d.tab(2);
        d.tap(R.id.lin_sting);
    }

    @Test
    public void setThenChangePayPassword() {
        d.signIn("13800000001", "abc12345");
        openSettings();
        assertTrue(d.current instanceof SettingActivity);
        // With no pay password yet, rel_pwd2 offers "现在设置", which leads to AddPayPwdActivity.
        d.tap(R.id.rel_pwd2);
        d.tap("现在设置");
        assertTrue(d.current instanceof AddPayPwdActivity);
        d.type(R.id.ac_add_paypwd, "135790");
        d.type(R.id.ac_add_ensurepaypwd, "135790");
        d.tap(R.id.bt_submitadd);
        assertEquals("设置支付密码成功", d.toast());
        Store.User u = d.server.store().user("13800000001");
        assertEquals(MD5Util.md5("135790"), u.transPwd);

        // SettingActivity is launched again so the row reflects the pay password now set; the same
        // row then asks for an SMS code instead of offering to set one.
        d.launch(SettingActivity.class, new Intent());
        d.tap(R.id.rel_pwd2);
        // Read after the tap on rel_pwd2, so it is the code issued for this change.
        String code = d.server.lastSmsCode("13800000001");
        d.type(R.id.et_smscode, code);
        d.tap(R.id.bt_next);
        assertTrue(d.current instanceof XiugaiPayPwdActivity);
        d.type(R.id.et_newpwd, "246801");
        d.type(R.id.et_ensurenewpwd, "246801");
        d.tap(R.id.bt_modifu);
        assertEquals("修改密码成功", d.toast());
        assertEquals(MD5Util.md5("246801"), u.transPwd);
    }

    @Test
    public void changeLoginPasswordThenLogInAgain() {
        d.signIn("13800000002", "abc12345");
        openSettings();
        d.tap(R.id.rel_pwd1);
        assertTrue(d.current instanceof XiugaiPwdActivity);
        d.type(R.id.et_oldpwd, "abc12345");
        d.type(R.id.et_newpwd, "xyz98765");
        d.type(R.id.et_ensurenewpwd, "xyz98765");
        d.tap(R.id.bt_modifu);
        assertEquals("修改密码成功", d.toast());
        // Changing the login password ends the session on LoginActivity; the test then logs in
        // with the new password to prove the store's hash is the one that counts.
        assertTrue(d.current instanceof LoginActivity);
        assertEquals(MD5Util.md5("xyz98765"), d.server.store().user("13800000002").loginPwd);
        d.type(R.id.et_username, "13800000002");
        d.type(R.id.et_password, "xyz98765");
        d.tap(R.id.bt_login);
        assertTrue(d.screen(), d.current instanceof MainActivity);
    }

    @Test
    public void passwordRulesAndWrongAnswers() {
        d.signIn("13800000003", "abc12345");
        Store.User u = d.server.store().user("13800000003");
        d.launch(AddPayPwdActivity.class, new Intent());
        // Five digits break the six-digit rule; the confirm field is still empty at this point.
        d.type(R.id.ac_add_paypwd, "13579");
        d.tap(R.id.bt_submitadd);
        assertEquals("请确认密码是否为6位数字", d.toast());
        // Six digits in sequence pass the length rule but are refused as too simple.
        d.type(R.id.ac_add_paypwd, "123456");
        d.tap(R.id.bt_submitadd);
        assertEquals("密码过于简单，请重新输入", d.toast());
        d.type(R.id.ac_add_paypwd, "135790");
        d.type(R.id.ac_add_ensurepaypwd, "135791");
        d.tap(R.id.bt_submitadd);
        assertEquals("两次密码不一致,请重新输入", d.toast());
        // None of the three refused attempts reached the store, so transPwd is still the empty
        // string.
        assertEquals("", u.transPwd);

        // a wrong SMS code changes nothing
        u.transPwd = MD5Util.md5("135790");
        d.launch(SettingActivity.class, new Intent());
        d.tap(R.id.rel_pwd2);
        // Types a code certain to differ from the last one issued: 000000, or 111111 if the
        // server's code happens to be 000000.
        d.type(R.id.et_smscode, "000000".equals(d.server.lastSmsCode("13800000003")) ? "111111" : "000000");
        d.tap(R.id.bt_next);
        d.type(R.id.et_newpwd, "246801");
        d.type(R.id.et_ensurenewpwd, "246801");
        d.tap(R.id.bt_modifu);
        // A wrong code is not caught at bt_next; the change screen opens and the refusal comes on
        // submit, leaving that screen on top and transPwd unchanged.
        assertTrue(d.current instanceof XiugaiPayPwdActivity);
        assertEquals(MD5Util.md5("135790"), u.transPwd);

        d.launch(XiugaiPwdActivity.class, new Intent());
        d.type(R.id.et_oldpwd, "abc12345");
        // Eight letters are also refused as too simple for a login password.
        d.type(R.id.et_newpwd, "abcdefgh");
        d.type(R.id.et_ensurenewpwd, "abcdefgh");
        d.tap(R.id.bt_modifu);
        assertEquals("密码过于简单，请重新输入", d.toast());
        // A wrong old password with a valid new one: the screen stays and loginPwd keeps the
        // original hash.
        d.type(R.id.et_oldpwd, "wrong123");
        d.type(R.id.et_newpwd, "xyz98765");
        d.type(R.id.et_ensurenewpwd, "xyz98765");
        d.tap(R.id.bt_modifu);
        assertTrue(d.current instanceof XiugaiPwdActivity);
        assertEquals(MD5Util.md5("abc12345"), u.loginPwd);
    }
}
