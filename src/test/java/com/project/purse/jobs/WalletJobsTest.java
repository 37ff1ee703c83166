package com.project.purse.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.project.purse.Device;
import com.project.purse.R;
import com.project.purse.activity.home.qianbao.WalletActivity;
import com.project.purse.activity.home.qianbao.WithDrawActivity;
import com.project.purse.activity.home.jyjl.MessageContentActivity;
import com.project.purse.activity.home.tixian.MessageListOldActivity;
import com.project.purse.util.ImportUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import purse.stub.Store;

/** J12: the wallet, a withdrawal with the pay-password pad, its record and detail. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    private Device d;

    @Before
    public void setUp() throws Exception {
        d = new Device();
    }

    @After
    public void tearDown() {
        d.close();
    }

    /** A verified account with a settlement card, pay password 123456 and a balance, signed in on 我的. */
    private Store.User account(String phone, String balance) {
        d.signIn(phone, "abc12345");
        Store.User u = d.server.store().user(phone);
        u.info.put("authenticationStatus", "1");
        u.info.put("avlAmt", balance);
        u.transPwd = MD5Util.md5("123456");
        Map<String, String> c = new HashMap<>();
        c.put("cardId", "1");
        c.put("cardNo", ImportUtil.getEncCardNo("6222021234567890123"));
        c.put("cardType", "J");
        c.put("openBankName", "中国工商银行");
        c.put("bankId", "102");
        c.put("bankIco", "bank_102.png");
        c.put("isSettlmentCard", "1");
        u.cards.add(c);
        return u;
    }

    /** 我的 (line_bottom4): the tab's screen, built from the intent MainActivity gives that tab (Robolectric's TabHost starts none). */
    @SuppressWarnings("unchecked")
    private Activity mine() throws Exception {
        TabActivity main = (TabActivity) d.current;
        main.findViewById(R.id.line_bottom4).performClick();
        Intent i = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        Activity tab = Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        Device.settle();
        return tab;
    }

    private void openWallet() throws Exception {
        d.tap(mine().findViewById(R.id.text_tx));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void pay(String pwd) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        int[] keys = {R.id.line0, R.id.line1, R.id.line2, R.id.line3, R.id.line4, R.id.line5, R.id.line6, R.id.line7, R.id.line8, R.id.line9};
        for (char ch : pwd.toCharArray()) p.getContentView().findViewById(keys[ch - '0']).performClick();
        Device.settle();
        d.follow();
    }

    @Test
    public void withdrawAllThenSeeTheRecord() throws Exception {
        Store.User u = account("13800001201", "500.00");
        openWallet();
        Activity wallet = d.current;
        assertTrue(d.screen(), wallet instanceof WalletActivity);
        assertEquals("500.00", text(wallet, R.id.tv_wallet_mymoney));
        assertEquals("尾号 0123", text(wallet, R.id.tv_wallet_bankno));

        d.tap(R.id.bt_withdraw);
        assertTrue(d.screen(), d.current instanceof WithDrawActivity);
        d.tap(R.id.text_qbtx);
        assertEquals("500.00", text(d.current, R.id.et_inputmoney));
        assertEquals("498.0元", text(d.current, R.id.tv_fee3));
        d.tap(R.id.bt_ensure_withdraw);
        pay("123456");
        assertEquals("发起提现成功", toast());
        assertTrue(d.current.isFinishing());
        assertEquals("0.00", u.get("avlAmt"));
        assertEquals("700", u.orders.get(0).get("orderType"));

        d.current = wallet;
        d.tap(R.id.bt_withdraw);
        d.tap(R.id.rightButton);
        assertTrue(d.screen(), d.current instanceof MessageListOldActivity);
        assertTrue(d.screen(), d.screen().contains("提现记录"));
        ListView list = (ListView) d.current.findViewById(R.id.homelistview);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        Device.settle();
        d.follow();
        assertTrue(d.screen(), d.current instanceof MessageContentActivity);
        assertTrue(d.screen(), d.screen().contains("500.00"));
    }

    @Test
    public void withdrawalRules() throws Exception {
        Store.User u = account("13800001202", "100.00");
        openWallet();
        d.tap(R.id.bt_withdraw);
        d.tap(R.id.bt_ensure_withdraw);
        assertEquals("请输入提现金额", toast());
        d.type(R.id.et_inputmoney, "200");
        d.tap(R.id.bt_ensure_withdraw);
        assertEquals("提现金额大于余额", toast());
        d.type(R.id.et_inputmoney, "5");
        d.tap(R.id.bt_ensure_withdraw);
        assertEquals("提现金额不能为小于10元", toast());
        d.type(R.id.et_inputmoney, "50");
        d.tap(R.id.bt_ensure_withdraw);
        pay("654321");
        assertEquals("支付密码错误", toast());
        assertEquals("100.00", u.get("avlAmt"));
    }
}
