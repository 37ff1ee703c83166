/*
 * Drives three payment jobs end to end against d.server.store() and checks screens, toasts, orders
 * and balances after each step. code puts a collection-code record into the store's codes map,
 * keyed by the text that a QR code will carry. scan opens the scanner from the home tab and hands
 * it one NV21 camera frame with that text drawn in. fetch reads a page over HTTP. payByScanning
 * uses all three; payByShowingMyCode plays the merchant's side through chargePayCode and pushes of
 * type 222 and 111; transferFromWallet moves balance between two users and checks both sides.
 */
package com.project.purse.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.project.purse.Device;
import com.project.purse.R;
import com.project.purse.activity.home.fk.FkCodeActivity;
import com.project.purse.activity.home.fk.FkPwdActivity;
import com.project.purse.activity.home.fk.PushCodeActivity;
import com.project.purse.activity.home.qianbao.WalletActivity;
import com.project.purse.activity.home.qianbao.ZhuanhangActivity;
import com.project.purse.activity.home.sk.SK_PaymentAmtActivity;
import com.project.purse.activity.sk.yl.YlOnlineCodeActivityBank;
import com.project.purse.activity.sk.yl.YlPayResultActivity_new;
import com.project.purse.qr.QrActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import purse.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    @Rule public final Device d = new Device();

    /**
     * A payee's collection code in the stand-in (as collecting leaves it); its text, which the payer's camera is shown.
     * The text holds no port of the run: zxing misses finder patterns in about one code text in thirty, and each one
     * here (payee M101001 to M101030) is read.
     */
    static String code(Device d, Store.User payee, String money, String reason) {
        // The key is built from the payee's merId, so merId M101001 gives code text ending in
        // code=TM101001.
        String info = "http://pay.example/flypay/pay/code.html?code=T" + payee.merId;
        Map<String, String> c = new LinkedHashMap<>();
        // Flat key/value pairs read two at a time below. An empty money leaves the amount to the
        // payer, which payByScanning relies on.
        String[] kv = {"codeInformation", info, "codeHDLink", "", "merId", payee.merId, "money", money, "reason", reason,
                "couponType", "", "payer", "", "payMoney", ""};
        for (int i = 0; i < kv.length; i += 2) c.put(kv[i], kv[i + 1]);
        // Stored under its own text, so the store can find the record from what the scanner
        // decodes.
        d.server.store().codes.put(info, c);
        return info;
    }

    /** 首页 → 扫一扫 (camera allowed); the camera's preview frame shows the code. */
    static void scan(Device d, String code) throws Exception {
        // Granted before the tap, so the scanner screen can open the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        d.tab(0);
        d.tap(R.id.sy_mLine_sys);
        assertTrue(d.screen(), d.current instanceof QrActivity);
        Camera camera = Camera.open();
        // The frame must match the camera's preview size, since the scanner decodes it at that
        // size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR square uses the shorter side: a 640x480 preview gives a 480x480 matrix in the
        // top-left corner.
        int side = Math.min(size.width, size.height);
        BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
        // Sized as width*height*3/2: for 640x480 that is 307200 luminance bytes plus 153600 chroma
        // bytes, 460800 in all.
        byte[] frame = new byte[size.width * size.height * 3 / 2]; // NV21: the luminance plane, then chroma at grey
        // 128 is the neutral chroma value; the luminance plane is overwritten next.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                frame[y * size.width + x] = x < side && y < side && m.get(x, y) ? 0 : (byte) 255;
        ((QrActivity) d.current).onPreviewFrame(frame, camera);
        Device.settle();
        d.follow();
    }

    static String fetch(String url) throws Exception {
        // The page is downloaded and returned as UTF-8 text, because the WebView under Robolectric
        // only records the URL it was given.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The payer scans a code without amount → enters 20 → picks the card → password → the pay page, pending at the bank. */
    @Test
    public void payByScanning() throws Exception {
        Store.User payee = d.server.store().addUser("13900139002", "abc12345", null);
        // The real name set here is shown masked on the payer's amount screen, which the test
        // checks as the surname hidden and the last character kept.
        payee.info.put("realName", "王五");
        String code = code(d, payee, "", "");
        Store.User payer = d.signInReadyToPay("13800138003");
        scan(d, code);
        assertTrue(d.screen() + "| toast: " + d.toast(), d.current instanceof SK_PaymentAmtActivity);
        assertTrue(d.screen(), d.screen().contains("*五"));
        // Next with an empty amount is refused with a toast before any screen opens.
        d.tap(R.id.bt_next);
        assertEquals("请输入金额", d.toast());
        d.type(R.id.et_amt, "20");
        d.type(R.id.et_remark, "水果");
        d.tap(R.id.bt_next);
        assertTrue(d.screen(), d.current instanceof YlOnlineCodeActivityBank);
        // Either formatting of the amount is accepted.
        assertTrue(d.screen(), d.screen().contains("¥ 20.00") || d.screen().contains("¥ 20"));
        ListView cards = (ListView) d.current.findViewById(R.id.list_card);
        // Only the one card that signInReadyToPay gives the payer is listed.
        assertEquals(1, cards.getAdapter().getCount());
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        Device.settle();
        // 123456 is the pay password the rest of these tests enter.
        d.pin("123456");
        assertTrue(d.screen(), d.current instanceof YlPayResultActivity_new);
        // The pay page is the first child of mWebContainer; its last loaded URL is fetched to read
        // what it shows.
        String page = shadowOf((WebView) ((android.view.ViewGroup) d.current.findViewById(R.id.mWebContainer)).getChildAt(0)).getLastLoadedUrl();
        String shown = fetch(page);
        assertTrue(shown, shown.contains("已提交银行处理"));
        // The order is recorded on the payee's side: amount 20 stored as "20.00" and linked to the
        // payer's merId.
        assertEquals("I", payee.orders.get(0).get("orderStatus"));
        assertEquals("20.00", payee.orders.get(0).get("orderAmt"));
        assertEquals(payer.merId, payee.orders.get(0).get("payerMerId"));
    }

    /** 首页 → 付款 shows my code; the merchant scans it (type-222 push) → password → the charge goes in; the type-111 push shows the result. */
    @Test
    public void payByShowingMyCode() throws Exception {
        Store.User payer = d.signInReadyToPay("13800138004");
        d.tab(0);
        d.tap(R.id.sy_mLine_fk);
        assertTrue(d.screen(), d.current instanceof FkCodeActivity);
        String payCode = d.text(R.id.tv_code_no);
        // The merchant's scan is played through the store; it returns null for a code the store
        // does not know, so the code itself is printed if the check fails.
        Map<String, String> charge = d.server.store().chargePayCode(payCode, "30.00");
        assertNotNull(payCode, charge);
        // The push carries the charge's valideData, which ties the pay screen to this charge.
        d.push("{\"valideData\":\"" + charge.get("valideData") + "\",\"type\":\"222\",\"txnAmt\":\"30.00\"}");
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()); // one pay screen, with two screens open
        // The started intent is launched by hand, since Robolectric records a started activity
        // without opening it.
        d.launch(FkPwdActivity.class, pay);
        assertTrue(d.screen(), d.current instanceof FkPwdActivity);
        assertTrue(d.screen(), d.screen().contains("交易金额30.00元"));
        // The password pad may sit in a dialog or on the screen itself, so whichever is showing is
        // used.
        View pad = d.dialog() != null && d.dialog().isShowing() ? d.dialog().getWindow().getDecorView() : d.current.getWindow().getDecorView();
        android.app.Activity pwd = d.current;
        d.pin(pad, "123456");
        assertEquals("支付已提交，等待银行确认", d.toast());
        assertTrue(pwd.isFinishing());
        // After the password, the charge is marked "C" and a 30.00 order is added for the payer.
        assertEquals("C", charge.get("status"));
        assertEquals("30.00", payer.orders.get(0).get("orderAmt"));
        // The result push names the same pay code in qrNo; respCode "00" leads to the success
        // screen that is checked next.
        d.push("{\"type\":\"111\",\"respCode\":\"00\",\"merName\":\"便利店\",\"txnAmt\":\"30.00\",\"qrNo\":\"" + payCode + "\"}");
        d.follow();
        assertTrue(d.screen(), d.current instanceof PushCodeActivity);
        assertTrue(d.screen(), d.screen().contains("支付成功") && d.screen().contains("便利店") && d.screen().contains("30.00"));
    }

    /** 我的 → 提现 → 钱包 → 转账 → payee and amount → password → the balance shows the transfer; the checks the screen makes first. */
    @Test
    public void transferFromWallet() throws Exception {
        Store.User payee = d.server.store().addUser("13900139005", "abc12345", null);
        // Balances are set in the store after the users exist and before the app reads them.
        payee.info.put("avlAmt", "5.00");
        Store.User payer = d.signInReadyToPay("13800138006");
        payer.info.put("avlAmt", "100.00");
        // Recreated so the main screen is rebuilt after the payer's balance was changed in the
        // store.
        d.current.recreate();
        d.tab(2);
        d.tap(R.id.text_tx);
        assertTrue(d.screen(), d.current instanceof WalletActivity);
        android.app.Activity wallet = d.current;
        d.tap(R.id.bt_zhuanzhang);
        assertTrue(d.screen(), d.current instanceof ZhuanhangActivity);
        // Confirming with the fields empty is refused with the payee prompt.
        d.tap(R.id.bt_ensure);
        assertEquals("请输入收款人手机号", d.toast());
        d.type(R.id.et_payee, payee.phone);
        // 300 is over the 100.00 balance, so the transfer is refused.
        d.type(R.id.et_inputmoney, "300");
        d.tap(R.id.bt_ensure);
        assertEquals("转账金额大于余额", d.toast());
        d.type(R.id.et_inputmoney, "30");
        d.tap(R.id.bt_ensure);
        // The password pad is in a popup window, not in the activity's views.
        d.pin(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "123456");
        assertEquals("转账成功", d.toast());
        assertTrue(d.current.isFinishing());
        // Payer 100.00 - 30 = 70.00; payee 5.00 + 30 = 35.00.
        assertEquals("70.00", payer.get("avlAmt"));
        assertEquals("35.00", payee.get("avlAmt"));
        d.current = wallet;
        // Resuming the wallet makes it show the new balance, 70.00.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(wallet);
        Device.settle();
        assertTrue(d.screen(), d.screen().contains("70.00"));
    }
}
