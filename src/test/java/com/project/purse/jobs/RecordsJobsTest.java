/*
 * Seeds an account with card collection orders in the store, signs in, and drives the bill screen
 * reached from the home tab: paging through its list, filtering through the search screen, opening
 * a record's detail and setting its remark. account builds the orders newest first, so index 0 is
 * always the last, failed one. list, rows and loadMore read and page the bill's list, and pick and
 * filter confirm the search screen's end date and time at their defaults. The second test checks
 * that a recycled list row drops the previous record's icon.
 */
package com.project.purse.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.project.purse.Device;
import com.project.purse.R;
import com.project.purse.activity.home.jyjl.MessageContentActivity;
import com.project.purse.activity.home.jyjl.SearchActivity;
import com.project.purse.activity.home.jyjl.Setting_Remarks_Activity;
import com.project.purse.activity.home.jyjl.TransactActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import purse.stub.Store;

/** The bill with paging, its filters with the date and time pickers, a detail and its remark. */
@RunWith(RobolectricTestRunner.class)
public class RecordsJobsTest {
    @Rule public final Device d = new Device();

    /** An account with the given real-name state and count card collections of 1.00 … count.00 now (the last one failed), signed in by hand. */
    static Store.User account(Device d, String phone, String auth, int count) {
        Store.User u = d.server.store().addUser(phone, "abc12345", "000000000000000");
        u.info.put("authenticationStatus", auth);
        // Each order is stamped with the current time, so all of them fall in today and this
        // month, which the totals line checks.
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        for (int i = 1; i <= count; i++) {
            Map<String, String> o = new HashMap<>();
            // For i = 3 this gives orderId "93", orderNum "N3", amount "3.00"; only i == count
            // gets status "F", the rest "S".
            String[] kv = {"orderId", "9" + i, "orderNum", "N" + i, "fullOrderNum", "F" + i, "orderType", "500",
                    "orderStatus", i == count ? "F" : "S", "orderAmt", i + ".00", "orderFee", "0.00", "cdType", "1",
                    "transPayType", "10", "channelType", "", "createDateTime", now, "cardNo", "622202******0123",
                    "bankName", "中国工商银行", "accType", "0", "finishStatus", "", "couponType", "", "remark", "",
                    "finishErrorInfo", "", "finishDate", "", "couponAmt", "", "withdrawalFee", "", "withdrawalFeeReturn", ""};
            for (int k = 0; k < kv.length; k += 2) o.put(kv[k], kv[k + 1]);
            // Inserting at the front leaves the list newest first: with count 12, orders.get(0) is
            // the failed 12.00 and orders.get(1) is 11.00.
            u.orders.add(0, o);
        }
        d.logIn(phone, "abc12345");
        return u;
    }

    private ListView list() {
        return (ListView) d.current.findViewById(R.id.homelistview);
    }

    private int rows() {
        // The wrapped adapter counts only record rows, leaving out the list's header and footer
        // views.
        return ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter().getCount();
    }

    private void loadMore() {
        // The last adapter position is the footer row; tapping it asks for the next page.
        d.tap(Device.row(list(), list().getAdapter().getCount() - 1));
    }

    /** Confirms the wheel picker a tap opened, at its default (now). */
    static void pick(Device d, int id) {
        d.tap(id);
        // The picker opens at the current time, so confirming it sets the end date or time to now.
        d.dialog().findViewById(R.id.ev_picker_confirm).performClick();
        Device.settle();
    }

    /** 筛选 on the bill: the search screen, the choice, up to now, confirmed; the bill is on top again with the result. */
    static void filter(Device d, Activity bill, Class<? extends Activity> search, int choice) {
        d.tap(R.id.mLin_transact_sx);
        assertTrue(d.screen(), search.isInstance(d.current));
        d.tap(choice);
        pick(d, R.id.mLin_search_end_date);
        pick(d, R.id.mLin_search_end_time);
        d.tap(R.id.mRela_search_confirm);
        // The search screen closes after confirming, and the bill becomes d.current again.
        d.back(bill);
    }

    @Test
    public void pageFilterAndRemark() {
        Store.User u = account(d, "13800001401", "1", 12);
        d.tab(0);
        d.tap(R.id.sy_mLine_jyzd);
        Activity bill = d.current;
        assertTrue(d.screen(), bill instanceof TransactActivity);
        // The first page holds 10 of the 12 records.
        assertEquals(10, rows());
        // 66.00 is 1 + 2 + … + 11, the eleven successful orders; the failed 12.00 is not counted.
        assertTrue(d.screen(), d.screen().contains("本月\n¥66.00\n今日\n¥66.00"));
        loadMore();
        assertEquals(12, rows());
        loadMore();
        // A third page has no records and shows a toast instead of rows.
        assertEquals("暂无数据", d.toast());

        filter(d, bill, SearchActivity.class, R.id.mRela_search_sk_F);
        // Only the failed record matches this filter.
        assertEquals(1, rows());

        d.openRow(R.id.homelistview, 0);
        assertTrue(d.screen(), d.current instanceof MessageContentActivity);
        // The detail shows 12.00, the amount of the one failed record.
        assertTrue(d.screen(), d.screen().contains("12.00"));
        d.tap(R.id.mTextRemarks);
        assertTrue(d.screen(), d.current instanceof Setting_Remarks_Activity);
        d.tap(R.id.bt_Determine);
        assertEquals("请输入备注信息", d.toast());
        // Eleven characters, one over the ten allowed.
        d.type(R.id.mEditText_setting_remarks, "一二三四五六七八九十一");
        d.tap(R.id.bt_Determine);
        assertEquals("备注信息不超过10个字符", d.toast());
        d.type(R.id.mEditText_setting_remarks, "房租");
        d.tap(R.id.bt_Determine);
        assertEquals("提交成功!", d.toast());
        // The remark lands on orders.get(0), the 12.00 record opened above.
        assertEquals("房租", u.orders.get(0).get("remark"));

        u.orders.get(1).put("orderType", "300"); // a 微信 collection
        d.current = bill;
        filter(d, bill, SearchActivity.class, R.id.mRela_search_wx);
        assertEquals(1, rows());
        // The one match is the 11.00 record whose type was just changed.
        assertTrue(d.screen(), d.screen().contains("11.00"));
    }

    /** A row the bill's list reuses for a record whose type has no icon (佣金_代理) shows none of the earlier record's. */
    @Test
    public void reusedRowDropsIcon() {
        Store.User u = account(d, "13800001402", "1", 2);
        // With two orders, index 1 is the 1.00 record; it gets type 100, while row 0 keeps type
        // 500.
        u.orders.get(1).put("orderType", "100");
        d.tab(0);
        d.tap(R.id.sy_mLine_jyzd);
        android.widget.ListAdapter rows = ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
        // The view made for row 0 is passed back as the convertView for row 1, as a ListView does
        // when it recycles rows.
        android.view.View reused = rows.getView(1, rows.getView(0, null, list()), list());
        // A null drawable shows the reused row's icon was cleared, not left from row 0.
        assertNull(((android.widget.ImageView) reused.findViewById(R.id.iv_arr)).getDrawable());
    }
}
