/*
 * Pays by bank card under Robolectric along each route a pay screen can take: the card list and
 * pay password, the UnionPay plugin, the bank's web pages and the SMS code. Each test then checks
 * the screens and the orders the server store records. Helpers are shared, also with other tests:
 * pay builds the launch extras, confirm runs card choice and password, password and delete act as
 * the user would, unionPay hands the plugin's answer back to the waiting screen, and web finds the
 * page shown. Tests start from signInReadyToPay, which leaves one card and the pay password
 * 123456. Adding and deleting cards, red packets, the merchant store code and refused pay
 * passwords are covered too.
 */
package com.project.purse.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Map;

import com.project.purse.Device;
import com.project.purse.R;
import com.project.purse.activity.home.fk.FkCodeActivity;
import com.project.purse.activity.home.fk.FkPwdActivity;
import com.project.purse.activity.home.sk.SK_Setting_AmtActivity2;
import com.project.purse.activity.sk.yl.YlOnlineCodeActivityBank;
import com.project.purse.activity_merchants.selfcenter.SelfCenterActivity_merchants;
import com.project.purse.activity_merchants.sk.MyCodeActivity_merchants;
import com.project.purse.activity.selfcenter.next.CouponActivityTwo;
import com.project.purse.activity.sk.yl.AddcardEnsureActivity;
import com.project.purse.activity.sk.yl.YlAddcardActivity;
import com.project.purse.activity.sk.yl.YlOnlineActivity;
import com.project.purse.activity.sk.yl.YlPayResultActivity;
import com.project.purse.activity.sk.yl.YlPayResultActivity_gz;
import com.project.purse.activity.sk.yl.YlPayResultActivity_yl;
import com.project.purse.activity.sk.yl.YlPaySuccessActivity;
import com.project.purse.activity.sk.yl.YlSelectCardActivity;
import com.project.purse.activity.sk.yl.YlSelectCardActivity2;
import com.project.purse.activity.sk.yl.YlSelectCardActivity3;
import com.unionpay.uppay.PayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import purse.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class CardPayJobsTest {
    @Rule public final Device d = new Device();

    /** The extras a pay screen hands YlOnlineActivity (nothing in the app starts it now). */
    static Intent pay(String payType, String money) {
        // Only PayType and money vary between callers: 500 for the card-list tests, 520 and 550
        // through confirm. The rest are fixed values.
        return new Intent().putExtra("money", money).putExtra("type", "10").putExtra("acctype", "0").putExtra("Ztc", "1")
                .putExtra("name", "快捷支付").putExtra("transType", "0").putExtra("PayType", payType).putExtra("agentType", "")
                .putExtra("channelCode", "YL01");
    }

    /** The user types the six digits into the pay-password field. */
    static void password(Device d, EditText field, String pwd) {
        // Sets all six digits at once rather than key by key; the dialog reacts to the text
        // change.
        field.setText(pwd);
        // settle runs the work the change queued. follow then moves d.current to the activity the
        // password started, if there is one; after a wrong password the test still finds
        // YlOnlineActivity current.
        Device.settle();
        d.follow();
    }

    /** The screen waits for the UnionPay plugin (request code 10), which answers; its answer comes back to the screen. */
    static void unionPay(Device d, Activity screen) {
        // Takes the next for-result start the screen made, which must be the plugin.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(10, asked.requestCode);
        // follow makes the plugin the current activity. It answers at once and finishes, leaving
        // its result code and intent on its shadow.
        ShadowActivity plugin = shadowOf(d.follow());
        assertTrue(d.current.isFinishing());
        // Robolectric does not pass a finished activity's result back by itself, so receiveResult
        // delivers it to the screen's onActivityResult along with the request's intent.
        shadowOf(screen).receiveResult(asked.intent, plugin.getResultCode(), plugin.getResultIntent());
        // The plugin is finishing, so the screen is made current again for the assertions that
        // follow.
        d.current = screen;
        Device.settle();
    }

    /** The card list → wrong, then right pay password → 确认支付 → the UnionPay plugin answers cancel: unpaid, shown so. */
    @Test
    public void payByCardThroughUnionPay() throws Exception {
        Store.User u = d.signInReadyToPay("13800138011");
        d.launch(YlOnlineActivity.class, pay("500", "50.00"));
        assertTrue(d.screen(), d.screen().contains("50.00元") && d.screen().contains("实时入账"));
        ListView cards = (ListView) d.current.findViewById(R.id.list_msg);
        assertEquals(1, cards.getAdapter().getCount());
        // Clicking the only card row opens the pay-password dialog, which shows the amount.
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        assertTrue(d.screen(), d.screen().contains("交易金额50.00元"));
        EditText pwd = (EditText) d.dialog().findViewById(R.id.set_trade_passw_edit);
        password(d, pwd, "111111");
        assertEquals("支付密码错误", d.toast());
        assertTrue(d.current instanceof YlOnlineActivity);
        // Cleared first, as after a refused entry, so the next six digits count as a fresh entry.
        pwd.setText("");
        password(d, pwd, "123456");
        // The right password moves on to the confirm screen for PayType 500, which shows the
        // amount and the card's bank.
        assertTrue(d.screen(), d.current instanceof YlSelectCardActivity);
        assertTrue(d.screen(), d.screen().contains("50.00") && d.screen().contains("中国工商银行"));
        Activity select = d.current;
        // Clicked directly, so settle is needed before unionPay looks for the started plugin.
        select.findViewById(R.id.bt_ylnexts).performClick();
        Device.settle();
        unionPay(d, select);
        // The plugin's cancel answer is shown in an AlertDialog.
        assertTrue(d.screen(), d.dialog() instanceof AlertDialog && d.screen().contains("用户取消了支付"));
        // The order was created before the plugin ran. It keeps status I, with the type and amount
        // it was launched with.
        assertEquals("I", u.orders.get(0).get("orderStatus"));
        assertEquals("500", u.orders.get(0).get("orderType"));
        assertEquals("50.00", u.orders.get(0).get("orderAmt"));
        d.tap("确定");
        // Dismissing the notice leaves the same select screen, not a new one.
        assertSame(select, d.current);
    }

    /** The web page the pay screen shows, as the stand-in's web server serves it. */
    static WebView web(Device d) {
        // The WebView is added at run time as the only child of mWebContainer, so it is taken from
        // there instead of by id.
        return (WebView) ((ViewGroup) d.current.findViewById(R.id.mWebContainer)).getChildAt(0);
    }

    /** The user picks the first card and gives the right pay password: the confirm screen of this pay type. */
    static Activity confirm(Device d, String payType) {
        // Every confirm-based test pays 80.00 with the first card.
        d.launch(YlOnlineActivity.class, pay(payType, "80.00"));
        ListView cards = (ListView) d.current.findViewById(R.id.list_msg);
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        password(d, (EditText) d.dialog().findViewById(R.id.set_trade_passw_edit), "123456");
        return d.current;
    }

    /** The user swipes the card row to the left and taps its 删除 button. */
    static void delete(Device d, ListView list, int position) {
        android.view.View row = list.getChildAt(position);
        // Starts 10 px inside the list's right edge, at the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10f;
        long t = android.os.SystemClock.uptimeMillis();
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_UP};
        // x moves 40 px left, then 80% of the list width left of the start; for a 400 px list that
        // is 390, 350, 70, 70.
        float[] xs = {x, x - 40, x - list.getWidth() * 0.8f, x - list.getWidth() * 0.8f};
        for (int i = 0; i < actions.length; i++) {
            // Event times step 20 ms apart from the shared downTime, and each event is recycled
            // once dispatched.
            android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], y, 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
        // Lets the row's menu open before its 删除 button is looked up by text.
        Device.settle();
        d.tap("删除");
    }

    /** In-transit channel (PayType 520): 确认支付 → the bank's web page for the order, which stays pending. */
    @Test
    public void payInTransitByWebPage() throws Exception {
        Store.User u = d.signInReadyToPay("13800138012");
        // PayType 520 leads to YlSelectCardActivity2.
        assertTrue(d.screen(), confirm(d, "520") instanceof YlSelectCardActivity2);
        assertTrue(d.screen(), d.screen().contains("80.00") && d.screen().contains("中国工商银行"));
        d.tap(R.id.bt_ylnexts);
        assertTrue(d.screen(), d.current instanceof YlPayResultActivity);
        // PayJobsTest.fetch loads the URL the WebView last loaded, so the page is checked as
        // served: the amount with ¥ and the awaiting-bank text.
        String page = PayJobsTest.fetch(shadowOf(web(d)).getLastLoadedUrl());
        assertTrue(page, page.contains("¥80.00") && page.contains("待银行确认"));
        assertEquals("I", u.orders.get(0).get("orderStatus"));
        assertEquals("80.00", u.orders.get(0).get("orderAmt"));
    }

    /** Gateway channel (PayType 550): a card not yet opened signs on the bank's page first; then the SMS code; the order stays pending. */
    @Test
    public void payByGatewayWithSmsCode() throws Exception {
        Store.User u = d.signInReadyToPay("13800138013");
        // Marking the card not signed makes the gateway show the sign-on page before the SMS step.
        u.cards.get(0).put("signed", "0");
        assertTrue(d.screen(), confirm(d, "550") instanceof YlSelectCardActivity2);
        d.tap(R.id.bt_ylnexts);
        assertTrue(d.screen(), d.current instanceof YlPayResultActivity_gz);
        WebView page = web(d);
        String sign = PayJobsTest.fetch(shadowOf(page).getLastLoadedUrl());
        assertTrue(sign, sign.contains("开通快捷支付") && sign.contains("同意协议并开通"));
        // Pulls one href out of the page. (?s) lets the dot cross lines and the first .* is
        // greedy, so a page with several links yields the last one.
        String link = sign.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1");
        java.net.HttpURLConnection tap = (java.net.HttpURLConnection) new java.net.URL(link).openConnection();
        // Redirects are not followed, so the Location header of the first answer, the page the
        // bank would send the browser to, can be read.
        tap.setInstanceFollowRedirects(false);
        // Reading a header makes the connection; its target must be the payFinish address.
        String finish = tap.getHeaderField("Location");
        assertTrue(finish, finish.contains("payFinish"));
        // Hands that address to the page's WebViewClient as the WebView would on navigation; the
        // activity intercepts it and starts the SMS-code screen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, finish);
        Device.settle();
        d.follow();
        assertTrue(d.screen(), d.current instanceof YlSelectCardActivity3);
        // The SMS screen names the amount and the phone the code goes to.
        assertTrue(d.screen(), d.screen().contains("输入付款验证码") && d.screen().contains("80.00") && d.screen().contains(u.phone));
        // An empty code is refused with a toast, and the screen stays.
        d.tap(R.id.bt_reg3_next);
        assertEquals("请输入付款验证码", d.toast());
        d.type(R.id.mEdit_yl_code, d.server.lastSmsCode(u.phone));
        d.tap(R.id.bt_reg3_next);
        // The success screen shows, but the store's order is still I.
        assertTrue(d.screen(), d.current instanceof YlPaySuccessActivity);
        assertEquals("I", u.orders.get(0).get("orderStatus"));
    }

    /** The gateway's own web pay page (YlPayResultActivity_yl, started directly): the bank's page returning to payFinish asks for the SMS code. */
    @Test
    public void gatewayWebPageAsksSmsCode() throws Exception {
        Store.User u = d.signInReadyToPay("13800138018");
        Map<String, String> card = u.cards.get(0);
        // Started directly with the extras a pay screen would give it, pointing at the server's
        // order page.
        d.launch(YlPayResultActivity_yl.class, new Intent().putExtra("content", d.server.webBase() + "/flypay/pay/order.html")
                .putExtra("merId", u.merId).putExtra("name", "网关支付").putExtra("transAmt", "90.00").putExtra("money", "90.00")
                .putExtra("cardId", card.get("cardId")).putExtra("acctype", "0").putExtra("cardNo", "6222020200112233018")
                .putExtra("cardPhone", u.phone).putExtra("channelCode", "YL01"));
        assertTrue(d.screen(), d.screen().contains("网关支付"));
        WebView page = web(d);
        // Goes straight to payFinish, as if the bank's page had returned there.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, d.server.webBase() + "/flypay/pay/payFinish");
        Device.settle();
        d.follow();
        assertTrue(d.screen(), d.current instanceof YlSelectCardActivity3);
        // The card number from the extras appears masked: its first six and last four digits
        // around ten asterisks. The 19-digit 6222020200112233018 shows as 622202**********3018.
        assertTrue(d.screen(), d.screen().contains("90.00") && d.screen().contains("622202**********3018"));
        d.type(R.id.mEdit_yl_code, d.server.lastSmsCode(u.phone));
        d.tap(R.id.bt_reg3_next);
        assertTrue(d.screen(), d.current instanceof YlPaySuccessActivity);
        assertEquals("I", u.orders.get(0).get("orderStatus"));
        assertEquals("90.00", u.orders.get(0).get("orderAmt"));
    }

    /** The card list: 添加 a card (number and reserved phone checked, the bank from the BIN, bound, back to the list), 删除 one, a bound card again fails. */
    @Test
    public void addCardToPay() throws Exception {
        Store.User u = d.signInReadyToPay("13800138014");
        d.launch(YlOnlineActivity.class, pay("500", "60.00"));
        d.tap(R.id.mLin_addcard);
        assertTrue(d.screen(), d.current instanceof YlAddcardActivity);
        // An empty card number is refused first.
        d.tap(R.id.btaddcards);
        assertEquals("请输入卡号 ", d.toast());
        d.type(R.id.ac_add_address_et_cardno, "6228481234567890");
        // Next, with a card number typed, a five-digit reserved phone is refused.
        d.type(R.id.ac_add_address_et_reverphone, "12345");
        d.tap(R.id.btaddcards);
        assertEquals("请输入正确的手机号", d.toast());
        // A number the server cannot match to a bank is refused, and the screen stays.
        d.type(R.id.ac_add_address_et_cardno, "9999991234567890");
        d.type(R.id.ac_add_address_et_reverphone, "13800138014");
        d.tap(R.id.btaddcards);
        assertEquals("无法识别的银行卡，请核对卡号", d.toast());
        assertTrue(d.current instanceof YlAddcardActivity);
        // Only the number is retyped; the phone field keeps 13800138014.
        d.type(R.id.ac_add_address_et_cardno, "6228481234567890");
        d.tap(R.id.btaddcards);
        assertTrue(d.screen(), d.current instanceof AddcardEnsureActivity);
        // The ensure screen shows the bank and card type found for the number.
        assertTrue(d.screen(), d.screen().contains("中国农业银行 | 储蓄卡"));
        // Confirming binds the card and returns to the list screen, which now has both cards.
        d.tap(R.id.tv_ylpay_ensure);
        assertEquals("添加完成，请选卡！", d.toast());
        assertTrue(d.screen(), d.current instanceof YlOnlineActivity);
        assertEquals(2, u.cards.size());
        assertEquals(2, ((ListView) d.current.findViewById(R.id.list_msg)).getAdapter().getCount());
        assertTrue(d.screen(), d.screen().contains("中国农业银行"));

        // 删除 on the row: the settlement card may not go; the other goes after the pay password
        Activity list = d.current;
        // Row 0 is the settlement card, so its delete only shows a notice, dismissed by 确定.
        delete(d, (ListView) list.findViewById(R.id.list_msg), 0);
        assertTrue(d.screen(), d.screen().contains("结算卡不可删除"));
        d.tap("确定");
        // Row 1 is the new card; deleting it needs the pay password.
        delete(d, (ListView) list.findViewById(R.id.list_msg), 1);
        password(d, (EditText) d.dialog().findViewById(R.id.set_trade_passw_edit), "123456");
        assertEquals("刪除成功", d.toast());
        assertEquals(1, u.cards.size());
        assertEquals(1, ((ListView) list.findViewById(R.id.list_msg)).getAdapter().getCount());

        // the card already bound (the settlement card) cannot be added again
        d.tap(R.id.mLin_addcard);
        // This is the user's settlement card number, already bound.
        d.type(R.id.ac_add_address_et_cardno, "6222020200112233014");
        d.type(R.id.ac_add_address_et_reverphone, "13800138014");
        d.tap(R.id.btaddcards);
        d.tap(R.id.tv_ylpay_ensure);
        assertTrue(d.screen(), d.current instanceof AddcardEnsureActivity);
        // The refusal shows on the ensure screen, which stays, and the store keeps one card.
        assertTrue(d.screen(), d.screen().contains("添加失败") && d.screen().contains("该卡已绑定"));
        assertEquals(1, u.cards.size());
    }

    /** 我的 → 我的红包 (shown while the account's couponStatus is 1) → the stand-in's red packets → 使用 → the amount screen with that packet. */
    @Test
    public void useRedPacket() throws Exception {
        d.signInReadyToPay("13800138015");
        d.tab(2);
        assertEquals(android.view.View.VISIBLE, d.current.findViewById(R.id.lin_coupon).getVisibility());
        d.tap(R.id.lin_coupon);
        assertTrue(d.screen(), d.current instanceof CouponActivityTwo);
        assertTrue(d.screen(), d.screen().contains("我的红包") && d.screen().contains("10元") && d.screen().contains("新人红包"));
        ListView rows = (ListView) d.current.findViewById(R.id.mListView_coupon);
        assertEquals(1, rows.getAdapter().getCount());
        // Taps 使用 on the only packet.
        d.tap(rows.getChildAt(0).findViewById(R.id.mLin_Use));
        assertTrue(d.screen(), d.current instanceof SK_Setting_AmtActivity2);
        // The amount screen is started with type 2 and the packet's amount and couponType as
        // extras.
        assertEquals("2", d.current.getIntent().getStringExtra("type"));
        assertEquals("10", d.current.getIntent().getStringExtra("couponAmt"));
        assertEquals("0", d.current.getIntent().getStringExtra("couponType"));
        // CollectJobsTest.keys types 80 on the amount keypad. That is below the 100.00 minimum, so
        // 确定 is refused.
        CollectJobsTest.keys(d, "80");
        d.tap(R.id.bt_Determine);
        assertEquals("小于最低金额：100.00元", d.toast());
    }

    /** Merchant: 我的 → 商户 → 我的二维码: the store code of the stand-in (once the merchant and its credit are open), saved on a tap. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the saved picture is drawn to scale
    public void merchantStoreCode() throws Exception {
        Store.User u = d.signInReadyToPay("13800138016");
        // Set on the server record before tab(2) loads 我的, so the merchant pages see both values
        // as 1.
        u.info.put("merchantType", "1");
        u.info.put("creditRatingType", "1");
        d.tab(2);
        d.tap(R.id.lin_roleType);
        assertTrue(d.screen(), d.current instanceof SelfCenterActivity_merchants);
        d.tap(R.id.lin_myCode);
        assertTrue(d.screen(), d.current instanceof MyCodeActivity_merchants);
        Map<String, String> code = null;
        // Finds the store's code for this merchant; if several match, the last one found wins.
        for (Map<String, String> c : d.server.store().codes.values()) if (c.get("merId").equals(u.merId)) code = c;
        android.widget.ImageView qr = d.current.findViewById(R.id.ivewm2);
        // The picture shown must decode, through CollectJobsTest.read, to the store's
        // codeInformation.
        assertEquals(code.get("codeInformation"), CollectJobsTest.read(((android.graphics.drawable.BitmapDrawable) qr.getDrawable()).getBitmap()));
        d.tap(qr);
        assertEquals("保存成功", d.toast());
        // SAVE_REAL_PATH is a private static field. It is read by reflection with a null target to
        // find where MyCode.png was written.
        java.lang.reflect.Field folder = MyCodeActivity_merchants.class.getDeclaredField("SAVE_REAL_PATH");
        folder.setAccessible(true);
        View box = (View) qr.getParent(); // main2, the picture saved: the code, its hint hidden
        android.graphics.Bitmap saved;
        try (java.io.FileInputStream in = new java.io.FileInputStream(new java.io.File((String) folder.get(null), "MyCode.png"))) {
            saved = android.graphics.BitmapFactory.decodeStream(in);
        }
        // The code's place in the saved picture is the box's position plus the code's position
        // inside the box, and cutting that rectangle out must decode to the same codeInformation.
        // For a box at (0, 200) and a code at (60, 40) inside it, the cut starts at (60, 240).
        assertEquals(code.get("codeInformation"), CollectJobsTest.read(android.graphics.Bitmap.createBitmap(saved, box.getLeft() + qr.getLeft(), box.getTop() + qr.getTop(), qr.getWidth(), qr.getHeight())));

        // With creditRatingType 0 the screen shows the open-credit notice, and no bitmap takes the
        // place of the code.
        u.info.put("creditRatingType", "0");
        d.launch(MyCodeActivity_merchants.class, new Intent());
        assertTrue(d.screen(), d.screen().contains("使用店铺二维码前，请先开通宝贝信用"));
        assertFalse(((android.widget.ImageView) d.current.findViewById(R.id.ivewm2)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    /** A wrong pay password is refused by the stand-in and shown; nothing is paid and the pay screen stays. */
    @Test
    public void wrongPayPassword() throws Exception {
        // The payee is added with no device id, and its code is made before the payer signs in.
        Store.User payee = d.server.store().addUser("13900139017", "abc12345", null);
        payee.info.put("realName", "王五");
        String code = PayJobsTest.code(d, payee, "20.00", "");
        Store.User payer = d.signInReadyToPay("13800138017");
        // Kept so the second half can return to the main screen after the scan flow.
        Activity main = d.current;
        PayJobsTest.scan(d, code);
        assertTrue(d.screen(), d.current instanceof YlOnlineCodeActivityBank);
        ListView cards = (ListView) d.current.findViewById(R.id.list_card);
        // Choosing the card brings up the pad that d.pin types the wrong password on.
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        Device.settle();
        d.pin("111111");
        assertEquals("支付密码错误", d.toast());
        assertTrue(d.screen(), d.current instanceof YlOnlineCodeActivityBank && !d.current.isFinishing());
        // The refusal creates no order on either side.
        assertTrue(payee.orders.isEmpty() && payer.orders.isEmpty());

        d.current = main;
        d.tab(0);
        // sy_mLine_fk on tab 0 opens the pay-code screen, whose tv_code_no holds the code read
        // next.
        d.tap(R.id.sy_mLine_fk);
        assertTrue(d.screen(), d.current instanceof FkCodeActivity);
        String payCode = d.text(R.id.tv_code_no);
        // The store charges 30.00 against that code and returns the charge record; the pushed
        // message carries its valideData.
        Map<String, String> charge = d.server.store().chargePayCode(payCode, "30.00");
        // d.push delivers a message built from the charge as the app would receive it; follow then
        // moves to the pay-password screen it starts.
        d.push("{\"valideData\":\"" + charge.get("valideData") + "\",\"type\":\"222\",\"txnAmt\":\"30.00\"}");
        d.follow();
        assertTrue(d.screen(), d.current instanceof FkPwdActivity);
        // The pad is in the dialog when one is showing, otherwise in the activity's own window.
        android.view.View pad = d.dialog() != null && d.dialog().isShowing() ? d.dialog().getWindow().getDecorView() : d.current.getWindow().getDecorView();
        d.pin(pad, "111111");
        assertEquals("支付密码错误", d.toast());
        assertTrue(d.screen(), d.current instanceof FkPwdActivity && !d.current.isFinishing());
        // The charge never reaches status C, and no order is made.
        assertNotEquals("C", charge.get("status"));
        assertTrue(payer.orders.isEmpty());
    }
}
