package com.project.purse.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.project.purse.Device;
import com.project.purse.R;
import com.project.purse.activity.home.jyjl.MessageContentActivity;
import com.project.purse.activity.home.jyjl.SearchActivity;
import com.project.purse.activity.home.jyjl.Setting_Remarks_Activity;
import com.project.purse.activity.home.jyjl.TransactActivity;
import com.project.purse.activity.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import purse.stub.Store;

/** J14: the bill with paging, its filters with the date and time pickers, a detail and its remark. */
@RunWith(RobolectricTestRunner.class)
public class RecordsJobsTest {
    private Device d;

    @Before
    public void setUp() throws Exception {
        d = new Device();
    }

    @After
    public void tearDown() {
        d.close();
    }

    /** A verified account holding count card collections of 1.00 … count.00 today (the last one failed), signed in by hand. */
    private Store.User account(String phone, int count) {
        Store.User u = d.server.store().addUser(phone, "abc12345", "000000000000000");
        u.info.put("authenticationStatus", "1");
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        for (int i = 1; i <= count; i++) {
            Map<String, String> o = new HashMap<>();
            String[] kv = {"orderId", "9" + i, "orderNum", "N" + i, "fullOrderNum", "F" + i, "orderType", "500",
                    "orderStatus", i == count ? "F" : "S", "orderAmt", i + ".00", "orderFee", "0.00", "cdType", "1",
                    "transPayType", "10", "channelType", "", "createDateTime", now, "cardNo", "622202******0123",
                    "bankName", "中国工商银行", "accType", "0", "finishStatus", "", "couponType", "", "remark", "",
                    "finishErrorInfo", "", "finishDate", "", "couponAmt", "", "withdrawalFee", "", "withdrawalFeeReturn", ""};
            for (int k = 0; k < kv.length; k += 2) o.put(kv[k], kv[k + 1]);
            u.orders.add(0, o);
        }
        d.launch(LoginActivity.class, new Intent());
        d.type(R.id.et_username, phone);
        d.type(R.id.et_password, "abc12345");
        d.tap(R.id.bt_login);
        return u;
    }

    /**
     * 首页 → 交易账单 opens TransactActivity; the home tab itself cannot be built here (the WeChat SDK's
     * classes fail bytecode verification under Robolectric), so the bill is opened as that tap opens it.
     */
    private void openBill() {
        d.launch(TransactActivity.class, new Intent());
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private ListView list() {
        return (ListView) d.current.findViewById(R.id.homelistview);
    }

    private int rows() {
        return ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter().getCount();
    }

    private void loadMore() {
        HeaderViewListAdapter a = (HeaderViewListAdapter) list().getAdapter();
        d.tap(a.getView(a.getCount() - 1, null, list()));
    }

    private void openRow(int i) {
        ListView l = list();
        int p = l.getHeaderViewsCount() + i;
        l.performItemClick(l.getAdapter().getView(p, null, l), p, 0);
        Device.settle();
        d.follow();
    }

    private void pick(int id) {
        d.tap(id);
        Dialog p = d.dialog();
        p.findViewById(com.project.purse.R.id.ev_picker_confirm).performClick();
        Device.settle();
    }

    @Test
    public void pageFilterAndRemark() throws Exception {
        Store.User u = account("13800001401", 12);
        openBill();
        Activity bill = d.current;
        assertTrue(d.screen(), bill instanceof TransactActivity);
        assertEquals(10, rows());
        assertEquals("¥66.00", ((TextView) bill.findViewById(R.id.mText_transact_today)).getText().toString());
        loadMore();
        assertEquals(12, rows());
        loadMore();
        assertEquals("暂无数据", toast());

        d.tap(R.id.mLin_transact_sx);
        Activity search = d.current;
        assertTrue(d.screen(), search instanceof SearchActivity);
        d.tap(R.id.mRela_search_sk_F);
        pick(R.id.mLin_search_end_date);
        pick(R.id.mLin_search_end_time);
        d.tap(R.id.mRela_search_confirm);
        assertTrue(search.isFinishing());
        shadowOf(bill).receiveResult(new Intent(bill, SearchActivity.class), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Device.settle();
        d.current = bill;
        assertEquals(1, rows());

        openRow(0);
        assertTrue(d.screen(), d.current instanceof MessageContentActivity);
        assertTrue(d.screen(), d.screen().contains("12.00"));
        d.tap(R.id.mTextRemarks);
        assertTrue(d.screen(), d.current instanceof Setting_Remarks_Activity);
        d.tap(R.id.bt_Determine);
        assertEquals("请输入备注信息", toast());
        d.type(R.id.mEditText_setting_remarks, "一二三四五六七八九十一");
        d.tap(R.id.bt_Determine);
        assertEquals("备注信息不超过10个字符", toast());
        d.type(R.id.mEditText_setting_remarks, "房租");
        d.tap(R.id.bt_Determine);
        assertEquals("提交成功!", toast());
        assertEquals("房租", u.orders.get(0).get("remark"));
    }
}
