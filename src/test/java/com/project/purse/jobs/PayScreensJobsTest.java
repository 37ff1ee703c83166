package com.project.purse.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.project.purse.Device;
import com.project.purse.R;
import com.project.purse.activity.home.fk.FkCodeActivity;
import com.project.purse.activity.home.fk.FkPwdActivity;
import com.project.purse.activity.home.fk.FkResultActivity;
import com.project.purse.activity.home.fk.UserInfoActivity;
import com.project.purse.activity.selfcenter.smrz.exp.FaceLivenessExpActivity_fk;
import com.project.purse.activity.selfcenter.smrz.exp.FaceLivenessSJBActivity_fk;
import com.project.purse.activity.sk.yl.AddCvvActivity;
import com.project.purse.activity.sk.yl.YB_supplementActivity;
import com.project.purse.activity.sk.yl.YlOnlineCodeActivityBank;
import com.project.purse.activity.sk.yl.YlPayResultActivity_new;
import com.project.purse.activity.sk.yl.YlPaySuccessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import purse.stub.BackendServer;
import purse.stub.Store;

/** Pay screens nothing else reaches: the payee check, the pay page's ends, paying the merchant's scan by face, the result page, the CVV form. */
@RunWith(RobolectricTestRunner.class)
public class PayScreensJobsTest {
    @Rule public final Device d = new Device();

    /** The web page of the screen on top. */
    private WebView web() {
        return (WebView) ((ViewGroup) d.current.findViewById(R.id.mWebContainer)).getChildAt(0);
    }

    /** The page on top goes to this address (a link the user follows). */
    private void go(String url) {
        WebView page = web();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        Device.settle();
        d.follow();
    }

    /** 安全验证 (UserInfoActivity, started directly): the payee's surname and last 4 of the account checked by the stand-in; back cancels the collection. */
    @Test
    public void payeeCheck() throws Exception {
        Store.User payee = d.server.store().addUser("13900139021", "abc12345", null);
        payee.info.put("realName", "王五");
        Map<String, String> code = d.server.store().codes.get(PayJobsTest.code(d, payee, "20.00", ""));
        Store.User payer = d.signInReadyToPay("13800138021");
        Intent check = new Intent().putExtra("content", code.get("codeInformation")).putExtra("transAmt", "20.00").putExtra("commodityInfo", "");
        d.launch(UserInfoActivity.class, check);
        assertTrue(d.screen(), d.screen().contains("安全验证"));
        d.tap(R.id.bt_Determine);
        assertEquals("请输入收款人的姓", d.toast());
        d.type(R.id.mEditText_userinfo_realName, "王");
        d.type(R.id.mEditText_userinfo_mobile, "139");
        d.tap(R.id.bt_Determine);
        assertEquals("请输入收款人的登陆账号后4位", d.toast());
        d.type(R.id.mEditText_userinfo_realName, "李");
        d.type(R.id.mEditText_userinfo_mobile, "9021");
        d.tap(R.id.bt_Determine);
        assertEquals("收款人信息不符", d.toast());
        assertTrue(d.current instanceof UserInfoActivity && !d.current.isFinishing());
        d.type(R.id.mEditText_userinfo_realName, "王");
        d.tap(R.id.bt_Determine);
        assertEquals("验证通过", d.toast());
        assertTrue(d.screen(), d.current instanceof YlOnlineCodeActivityBank);
        assertEquals(code.get("codeInformation"), d.current.getIntent().getStringExtra("content"));
        assertEquals("20.00", d.current.getIntent().getStringExtra("transAmt"));

        // back: the stand-in lets go of the payer's claim on the code
        code.put("payer", payer.merId);
        code.put("payMoney", "20.00");
        d.launch(UserInfoActivity.class, check);
        d.tap(R.id.leftButton);
        assertTrue(d.current.isFinishing());
        assertEquals("", code.get("payer"));
        assertEquals("", code.get("payMoney"));
    }

    /** 在线支付 (YlPayResultActivity_new): the bank's page ending in payFinish opens 支付完成, which closes the pay flow. */
    @Test
    public void payPageFinishes() throws Exception {
        d.signInReadyToPay("13800138022");
        d.launch(YlPayResultActivity_new.class, new Intent().putExtra("content", d.server.webBase() + "/flypay/pay/order.html?orderNo=X1"));
        assertTrue(d.screen(), d.screen().contains("在线支付"));
        Activity page = d.current;
        go(d.server.webBase() + "/flypay/pay/payFinish?orderNo=X1");
        assertTrue(page.isFinishing());
        assertTrue(d.screen(), d.current instanceof YlPaySuccessActivity);
        assertTrue(d.screen(), d.screen().contains("支付完成"));
        d.tap(R.id.line_hb);
        assertTrue(d.current.isFinishing());
    }


    /** 资料补全: the pay page asking for the manual check (ren.html) → four photos, each uploaded → 提交 → the stand-in holds them. */
    @Test
    public void supplementPhotos() throws Exception {
        Store.User u = d.signInReadyToPay("13800138023");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        d.launch(YlPayResultActivity_new.class, new Intent().putExtra("content", d.server.webBase() + "/flypay/pay/order.html?orderNo=X2"));
        go(d.server.webBase() + "/flypay/html/ren.html?merId=" + u.merId);
        assertTrue(d.screen(), d.current instanceof YB_supplementActivity);
        assertTrue(d.screen(), d.screen().contains("资料补全"));
        Activity photos = d.current;
        d.tap(R.id.mBut_license_NextStep);
        assertEquals("请传身份证正面照", d.toast());
        int[] frames = {R.id.mImage_license_sfzz, R.id.mImage_license_sfzf, R.id.mImage_license_yhk, R.id.mImage_license_sfyhk};
        String[] missing = {"请传身份证反面照", "请传银行卡正面照", "请传手持身份证正面和银行卡正面照"};
        for (int k = 0; k < 4; k++) {
            d.photo(photos, frames[k], "yb" + k + ".jpg");
            assertEquals("上传成功 ", d.toast());
            if (k < 3) {
                d.tap(R.id.mBut_license_NextStep);
                assertEquals(missing[k], d.toast());
            }
        }
        d.tap(R.id.mBut_license_NextStep);
        assertEquals("提交成功", d.toast());
        assertTrue(photos.isFinishing());
        for (String k : new String[]{"frontIDPath", "backIDPath", "cardPath", "cardIdPath"})
            assertTrue(k, d.server.store().images.containsKey(u.auth.get(k)));
    }

    /** Opens the next screen the app started (one only), as Android would. */
    @SuppressWarnings("unchecked")
    private Activity open() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        d.current = org.robolectric.Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        Device.settle();
        return d.current;
    }

    /**
     * 首页 → 付款, paying by face (passType 1, the face screen the account's FaceStatus picks); the merchant scans the code
     * (type-222 push) → FkPwdActivity asks the stand-in for the face action → the face screen.
     */
    private Map<String, String> scannedWhilePayingByFace(Store.User u, String faceStatus, boolean faceOnFile) throws Exception {
        u.info.put("passType", "1");
        u.info.put("FaceStatus", faceStatus);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE); // granted before, at 扫一扫 and the first saved picture
        d.tab(0); // 首页 reads the account again
        d.tap(R.id.sy_mLine_fk);
        assertTrue(d.screen(), d.current instanceof FkCodeActivity);
        if (!faceOnFile) u.info.put("liveTest", "0"); // the stand-in's record changes after 首页 read it
        Map<String, String> charge = d.server.store().chargePayCode(d.text(R.id.tv_code_no), "30.00");
        d.push("{\"valideData\":\"" + charge.get("valideData") + "\",\"type\":\"222\",\"txnAmt\":\"30.00\"}");
        assertTrue(open() instanceof FkPwdActivity);
        open();
        return charge;
    }

    /** Paying by face (Baidu liveness): the live face goes to the stand-in, which checks it; then the charge goes in. An account without a face on file is refused. */
    @Test
    public void payMyCodeByFace() throws Exception {
        Store.User u = d.signInReadyToPay("13800138024");
        Activity main = d.current;
        Map<String, String> charge = scannedWhilePayingByFace(u, "0", true);
        assertTrue(d.screen(), d.current instanceof FaceLivenessExpActivity_fk);
        assertEquals("支付已提交，等待银行确认", d.toast());
        assertTrue(d.current.isFinishing());
        assertEquals(105, shadowOf(d.current).getResultCode());
        assertTrue(d.server.store().images.containsKey(u.auth.get("lastFaceVerify")));
        assertEquals("C", charge.get("status"));
        assertEquals("30.00", u.orders.get(0).get("orderAmt"));

        // the stand-in holds no face for the account: refused, nothing charged
        d.current = main;
        charge = scannedWhilePayingByFace(u, "0", false);
        assertEquals("未录入人脸，请先完成人脸认证", d.toast());
        assertTrue(d.current.isFinishing());
        assertEquals("I", charge.get("status"));
        assertEquals(1, u.orders.size());
    }

    /** Paying by face (CDPData liveness, FaceStatus 1): the SDK's screen answers with the face; it goes to the stand-in and the charge goes in. */
    @Test
    public void payMyCodeByFaceSjb() throws Exception {
        Store.User u = d.signInReadyToPay("13800138025");
        Map<String, String> charge = scannedWhilePayingByFace(u, "1", true);
        Activity face = d.current;
        assertTrue(d.screen(), face instanceof FaceLivenessSJBActivity_fk);
        // the liveness SDK's screen answers with the face; its answer goes back to the face screen
        ShadowActivity.IntentForResult asked = shadowOf(face).getNextStartedActivityForResult();
        ShadowActivity sdk = shadowOf(open());
        assertTrue(d.current.isFinishing());
        shadowOf(face).receiveResult(asked.intent, sdk.getResultCode(), sdk.getResultIntent());
        Device.settle();
        assertEquals("支付已提交，等待银行确认", d.toast());
        assertTrue(face.isFinishing());
        assertTrue(d.server.store().images.containsKey(u.auth.get("lastFaceVerify")));
        assertEquals("C", charge.get("status"));
        assertEquals("30.00", u.orders.get(0).get("orderAmt"));
    }

    /** 支付结果 (FkResultActivity, started directly): the bank's page under its name; the page ending in finishWeb closes it with result 102. */
    @Test
    public void resultPage() throws Exception {
        d.signInReadyToPay("13800138026");
        d.launch(FkResultActivity.class, new Intent().putExtra("content", d.server.webBase() + "/flypay/pay/order.html?orderNo=X3").putExtra("name", "支付结果"));
        assertTrue(d.screen(), d.screen().contains("支付结果"));
        assertTrue(shadowOf(web()).getLastLoadedUrl().endsWith("order.html?orderNo=X3"));
        go(d.server.webBase() + "/flypay/pay/payFinish");
        assertFalse(d.current.isFinishing());
        assertTrue(shadowOf(web()).getLastLoadedUrl().endsWith("payFinish"));
        go(d.server.webBase() + BackendServer.API + "/finishWeb");
        assertTrue(d.current.isFinishing());
        assertEquals(102, shadowOf(d.current).getResultCode());
        assertEquals("0", shadowOf(d.current).getResultIntent().getStringExtra("type"));
    }

    /** 补全信用卡信息 (AddCvvActivity, started directly): security code and expiry checked, then kept by the stand-in for the card. */
    @Test
    public void addCvv() throws Exception {
        Store.User u = d.signInReadyToPay("13800138027");
        Map<String, String> card = u.cards.get(0);
        d.launch(AddCvvActivity.class, new Intent().putExtra("cardId", card.get("cardId")).putExtra("cardNo", "6222 **** **** 3027"));
        assertTrue(d.screen(), d.screen().contains("补全信用卡信息") && d.screen().contains("6222 **** **** 3027"));
        d.tap(R.id.tvtwh);
        assertTrue(d.dialog().isShowing());
        d.dialog().dismiss();
        d.tap(R.id.bt_next4);
        assertEquals("请输入安全码", d.toast());
        d.type(R.id.et_aqmcode, "123");
        d.tap(R.id.bt_next4);
        assertEquals("请输入有效期", d.toast());
        d.type(R.id.et_year, "1228");
        d.tap(R.id.bt_next4);
        assertEquals("此信用卡信息已完善，请重新发起交易", d.toast());
        assertTrue(d.current.isFinishing());
        assertEquals("1", card.get("cvvSet"));
        assertEquals("1228", card.get("expiry"));
    }
}
