/*
 * Drives the real-name verification screens through the Device rule against the stub server store,
 * and checks where each button leads and what the store holds afterwards. Each test signs in its
 * own phone number. It edits that user's info map in the store before opening the 我的 tab (tab
 * index 2), so the screen reads the edited values. Device tracks the current activity: taps move
 * it, and assertions read its class, texts, toasts and the URL it loaded.
 */
package com.project.purse.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.Device;
import com.project.purse.R;
import com.project.purse.activity.home.web.XYKtActivity_new;
import com.project.purse.activity.selfcenter.smrz.SmrzActivity;
import com.project.purse.activity.selfcenter.smrz.auto.SmrzStep1Activity;
import com.project.purse.activity.selfcenter.smrz.auto.SmrzStep2Activity;
import com.project.purse.activity.selfcenter.smrz.auto.SmrzStep3Activity;
import com.project.purse.activity.selfcenter.smrz.auto.addPhone;
import com.project.purse.activity.selfcenter.smrz.exp.FaceDetectExpActivity;
import com.project.purse.activity.selfcenter.smrz.shiming.AuthFailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import purse.stub.Store;

/** Real-name verification (H5 pages, failure reason) and face registration. */
@RunWith(RobolectricTestRunner.class)
public class IdentityJobsTest {
    /**
     * JUnit builds a new instance of the class for every test, so each test gets its own Device.
     */
    @Rule public final Device d = new Device();

    @Test
    public void realNamePagesOpenWithTheUsersToken() {
        d.signIn("13800000011", "abc12345");
        Store.User u = d.server.store().user("13800000011");
        d.tap(d.tab(2).findViewById(R.id.rel_auths));
        d.tap("现在认证");
        assertTrue(d.current instanceof SmrzActivity);
        Activity smrz = d.current;
        d.tap(R.id.bt_zdsh);
        assertTrue(d.current instanceof XYKtActivity_new);
        // The URL must start with the web base, the page path, then merId and token taken from the
        // store user, in that order. Anything after them is allowed, and the message shows the
        // actual URL on failure.
        assertTrue(d.loadedUrl(), d.loadedUrl().startsWith(d.server.webBase() + "/flypay/html/derivative/smrz/auto/auto.html?merId=" + u.merId + "&token=" + u.token));
        // The choice screen finishes itself once the automatic-review page opens.
        assertTrue(smrz.isFinishing());

        // SmrzActivity is launched again directly because the first instance has finished.
        d.launch(SmrzActivity.class, new Intent());
        d.tap(R.id.bt_rgsh);
        // Manual review asks for confirmation first. Here the URL is only checked to contain the
        // path and parameters.
        d.tap("确认继续");
        assertTrue(d.current instanceof XYKtActivity_new);
        assertTrue(d.loadedUrl(), d.loadedUrl().contains("/smrz/ren/ren.html?merId=" + u.merId + "&token=" + u.token));
    }

    @Test
    public void failedVerificationShowsTheReasons() {
        d.signIn("13800000012", "abc12345");
        Store.User u = d.server.store().user("13800000012");
        // Status 0 marks a failed verification. The reason string is split on '#' into numbered
        // lines, so two parts give "1、…\n2、…\n", with a trailing newline.
        u.info.put("authenticationStatus", "0");
        u.info.put("authFailReason", "身份证照片模糊#银行卡信息不符");
        d.tap(d.tab(2).findViewById(R.id.rel_auths));
        d.tap("查看原因");
        assertTrue(d.current instanceof AuthFailActivity);
        assertEquals("实名认证审核失败", d.text(R.id.tvstatus0));
        assertEquals("1、身份证照片模糊\n2、银行卡信息不符\n", d.text(R.id.tvfail));
        // The button on the failure screen leads back to the verification choice.
        d.tap(R.id.bt_loginout);
        assertTrue(d.current instanceof SmrzActivity);
    }

    @Test
    public void faceRegistrationUploadsAndRefreshesTheFlags() {
        d.signIn("13800000013", "abc12345");
        Store.User u = d.server.store().user("13800000013");
        // The verified status, settlement card and pay password are set in the store before the 我的
        // tab is opened, so the screen reads them.
        u.info.put("authenticationStatus", "1");
        Device.addSettlementCardAndPayPassword(u);
        // camera and storage granted earlier (MainActivity asks on PerEvent); asked here again
        // while a request is pending, the screen would ask for ever
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        d.tap(d.tab(2).findViewById(R.id.lin_creditRating));
        d.tap("现在验证");
        assertTrue(d.current instanceof FaceDetectExpActivity);
        // settle lets detection and upload run to the end. The toast text ends in a space, and the
        // expected value keeps it.
        Device.settle();
        assertEquals("上传成功 ", d.toast());
        // Success shows in three places: the server's liveTest flag, an image stored under the
        // uploaded facePath, and the LIVETEST preference kept on the device.
        assertEquals("1", u.get("liveTest"));
        assertTrue(d.server.store().images.containsKey(u.auth.get("facePath")));
        assertEquals("1", PreferencesUtils.getString(d.current, PreferencesUtils.LIVETEST));
        assertTrue(d.current.isFinishing());
    }

    /** The native flow nothing starts: SmrzStep1 (ID, credit card) → SmrzStep2 (phone) → SmrzStep3 → applyAuthentication. */
    @Test
    public void nativeVerificationStepsWhenStarted() {
        d.signIn("13800000014", "abc12345");
        Store.User u = d.server.store().user("13800000014");
        // Step 1 is launched directly because no screen starts it.
        d.launch(SmrzStep1Activity.class, new Intent());
        d.type(R.id.et_smrz_name, "张三");
        d.type(R.id.et_mname, "张三小店");
        d.type(R.id.et_city, "北京市");
        d.type(R.id.et_smrz_idno, "110105194912310021");
        d.type(R.id.et_smrz_cardno, "6222020000000000001");
        d.type(R.id.et_smrz_idtodate, "20300101");
        d.tap(R.id.bt_step2_next);
        // The first ID number keeps the screen on step 1, while the X-ending one passes. The first
        // card number is then refused with a toast, and the second passes, with its bank name
        // shown on step 2.
        assertTrue(d.current instanceof SmrzStep1Activity);
        d.type(R.id.et_smrz_idno, "11010519491231002X");
        d.tap(R.id.bt_step2_next);
        assertEquals("请输入信用卡", d.toast());
        d.type(R.id.et_smrz_cardno, "4367420000000001");
        d.tap(R.id.bt_step2_next);
        assertTrue(d.current instanceof SmrzStep2Activity);
        assertEquals("中国建设银行", d.text(R.id.tv_khhs));
        d.type(R.id.et_phoneno, "13800000014");
        d.tap(R.id.bt_next4);
        assertTrue(d.current instanceof SmrzStep3Activity);
        d.tap(R.id.tv_ensure);
        assertEquals("认证成功", d.toast());
        // Confirming on step 3 writes the status and the typed name into the store.
        assertEquals("1", u.get("authenticationStatus"));
        assertEquals("张三", u.get("realName"));
        assertTrue(d.screen(), d.screen().contains("请申请人进行人脸识别验证"));

        // addPhone launched on its own holds no photos, so its next button asks for the ID front
        // photo first.
        d.launch(addPhone.class, new Intent());
        d.tap(R.id.mBut_license_NextStep);
        assertEquals("请传身份证正面照", d.toast());
    }
}
