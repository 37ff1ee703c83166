/*
 * Exercises debit and further cards under Robolectric. verifiedUser signs in and marks the server
 * record authenticated with a real name. The tests then bind cards through the two-step screen,
 * set the pay password the binding asks for, and work the card list by taps, item clicks and
 * synthetic swipes. Each UI step is checked against the store's card list and settlement card, so
 * the screens and the server must agree.
 */
package com.project.purse.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.project.purse.Device;
import com.project.purse.R;
import com.project.purse.activity.home.card.AddJskStep1Activity;
import com.project.purse.activity.home.card.AddJskStep2Activity;
import com.project.purse.activity.home.card.CardListActivity;
import com.project.purse.activity.home.web.XYKtActivity_new;
import com.project.purse.activity_merchants.selfcenter.card.CardListActivity_merchants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import purse.stub.Store;

/** Bind the settlement debit card; list, change and delete cards. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
    /**
     * A fresh Device per test; both tests start from verifiedUser.
     */
    @Rule public final Device d = new Device();

    private Store.User verifiedUser(String phone) {
        // signIn returns the main activity; the info changes below are made on the server record
        // after it.
        Activity main = d.signIn(phone, "abc12345");
        Store.User u = d.server.store().user(phone);
        u.info.put("authenticationStatus", "1");
        u.info.put("realName", "张三");
        // Restores the Device's current screen to that main activity, so the next tab() call works
        // on it.
        d.current = main;
        return u;
    }

    private ListView list() {
        // Looks up d.current on each call, so it finds the list on whichever screen is current.
        return (ListView) d.current.findViewById(R.id.list_card);
    }

    private View row(int i) {
        return Device.row(list(), i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void bindSettlementCardThenChangeAndDelete() {
        Store.User u = verifiedUser("13800000031");
        // lin_jsk on 我的 opens the settlement-card entry; with no card yet it offers 现在绑定.
        d.tap(d.tab(2).findViewById(R.id.lin_jsk));
        d.tap("现在绑定");
        assertTrue(d.current instanceof AddJskStep1Activity);
        d.type(R.id.et_bankno, "6222020000000000001");
        d.type(R.id.et_bankno_ensure, "6222020000000000001");
        d.type(R.id.et_phoneno, "13800000031");
        // Both number fields must match and the card must be a debit card (see
        // cardRulesAndTheMerchantList) to reach step 2.
        d.tap(R.id.bt_modifu);
        assertTrue(d.current instanceof AddJskStep2Activity);
        // Step 2 shows the bank named for the typed number before it is bound.
        assertEquals("中国工商银行", text(d.current.getWindow().getDecorView(), R.id.tvjsk_bank));
        d.tap(R.id.btaddcards);
        assertEquals("添加银行卡成功", d.toast());
        // With no pay password yet, binding is followed by a prompt to set one.
        assertTrue(d.screen(), d.screen().contains("您未设置支付密码"));
        Map<String, String> settled = u.settlementCard();
        // The stored cardNo is passed through ImportUtil.getDecCardNo before it is compared with
        // the number typed.
        assertEquals("6222020000000000001", com.project.purse.util.ImportUtil.getDecCardNo(settled.get("cardNo")));

        d.tap("现在设置");
        d.type(R.id.ac_add_paypwd, "135790");
        d.type(R.id.ac_add_ensurepaypwd, "135790");
        d.tap(R.id.bt_submitadd);
        // The store keeps the pay password as its MD5; 135790 is entered again later on the delete
        // keypad.
        assertEquals(MD5Util.md5("135790"), u.transPwd);

        // binding a second debit card makes it the settlement card
        d.launch(AddJskStep1Activity.class, new Intent());
        d.type(R.id.et_bankno, "6217000000000000002");
        d.type(R.id.et_bankno_ensure, "6217000000000000002");
        d.type(R.id.et_phoneno, "13800000031");
        d.tap(R.id.bt_modifu);
        d.tap(R.id.btaddcards);
        // The second debit card replaces the first as settlement card; bankId 105 is what the
        // store gives this number.
        Map<String, String> second = u.settlementCard();
        assertEquals("105", second.get("bankId"));

        d.launch(CardListActivity.class, new Intent());
        // Both cards appear, with the first one bound at index 0.
        assertEquals(2, list().getAdapter().getCount());
        View first = row(0);
        assertEquals("中国工商银行", text(first, R.id.mText_card_name));
        assertEquals("储蓄卡", text(first, R.id.mText_card_type));
        // Clicking the first row and confirming makes it the settlement card again. equals
        // compares entries, so the saved map matches whether or not the store hands back the same
        // object.
        list().performItemClick(first, 0, 0);
        d.tap("确定");
        assertEquals("设置成功", d.toast());
        assertEquals(settled, u.settlementCard());

        // Row 0 is now the settlement card, so its 删除 is refused with a notice.
        d.tap(Device.find(swipe(row(0)), "删除"));
        assertTrue(d.screen(), d.screen().contains("结算卡不可删除"));
        // Deleting row 1 asks for the pay password on a popup keypad. The keys line1, line3,
        // line5, line7, line9, line0 spell 135790, the password set above.
        d.tap(Device.find(swipe(row(1)), "删除"));
        View pan = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int k : new int[]{R.id.line1, R.id.line3, R.id.line5, R.id.line7, R.id.line9, R.id.line0}) pan.findViewById(k).performClick();
        // These clicks bypass d.tap, so settle runs the queued work before the toast and counts
        // are checked.
        Device.settle();
        assertEquals("删除成功", d.toast());
        assertEquals(1, u.cards.size());
        assertEquals(1, list().getAdapter().getCount());

        // 添加 binds a further card (Addcard_tow_Activity → Addcard_two_EnsureActivity)
        d.tap(R.id.mLin_addcard);
        // A credit-type number goes through the further-card screens rather than
        // AddJskStep1Activity.
        d.type(R.id.ac_add_address_et_cardno, "6225750000000001");
        d.type(R.id.ac_add_address_et_reverphone, "13800000031");
        d.tap(R.id.btaddcards);
        d.tap(R.id.tv_ylpay_ensure);
        assertEquals("添加完成", d.toast());
        assertEquals(2, u.cards.size());
        // Index 1 is the new card, since the remaining debit card is at 0; the store records its
        // cardType as X.
        assertEquals("X", u.cards.get(1).get("cardType"));
    }

    @Test
    public void cardRulesAndTheMerchantList() {
        Store.User u = verifiedUser("13800000032");
        d.launch(AddJskStep1Activity.class, new Intent());
        d.type(R.id.et_bankno, "6222020000000000001");
        // A different confirmation number is refused before any card is bound.
        d.type(R.id.et_bankno_ensure, "6222020000000000009");
        d.type(R.id.et_phoneno, "13800000032");
        d.tap(R.id.bt_modifu);
        assertEquals("银行卡号不一致", d.toast());
        // A matching pair that is not a debit card is refused too. The screen stays, and the user
        // still has no settlement card.
        d.type(R.id.et_bankno, "6225750000000001");
        d.type(R.id.et_bankno_ensure, "6225750000000001");
        d.tap(R.id.bt_modifu);
        assertEquals("请添加储蓄卡", d.toast());
        assertTrue(d.current instanceof AddJskStep1Activity);
        assertNull(u.settlementCard());

        // the merchant's list (started by nothing): same rows, 添加 opens the H5 bank page
        d.type(R.id.et_bankno, "6222020000000000001");
        d.type(R.id.et_bankno_ensure, "6222020000000000001");
        d.tap(R.id.bt_modifu);
        d.tap(R.id.btaddcards);
        d.launch(CardListActivity_merchants.class, new Intent());
        // The merchant list shows the same single card.
        assertEquals(1, list().getAdapter().getCount());
        d.tap(R.id.mLin_addcard);
        assertTrue(d.current instanceof XYKtActivity_new);
        // The H5 page URL carries the user's merId and current token as query parameters.
        assertTrue(d.current.getIntent().getStringExtra("content").contains("bank.html?merId=" + u.merId + "&token=" + u.token));
    }

    /** Swipes the row to the left, as a finger does, which opens its menu. */
    private View swipe(View row) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The finger goes down 10 px inside the row's right edge, moves 40 px left, then moves to
        // x=10 and lifts there; for a 400 px row that is 390, 350, 10, 10.
        float[] xs = {row.getWidth() - 10, row.getWidth() - 50, 10, 10};
        long t = android.os.SystemClock.uptimeMillis();
        // All four events share downTime and eventTime t and the row's vertical middle. They go to
        // the list, not the row, so the list's own touch handling sees the whole gesture.
        for (int i = 0; i < actions.length; i++) list().dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], xs[i], row.getTop() + row.getHeight() / 2f, 0));
        return row;
    }
}
