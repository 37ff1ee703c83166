/*
 * Opens collection-related activities directly with d.launch and checks each screen's validation
 * messages and outputs: the amount screen's activity result, the red packet list leading to a
 * code, the aggregated code and its saved file, the summing keypad leading to the online code
 * screen with the server order, the commodity-info step and the channel notes picture. The keys
 * and locationOn helpers repeat those in CollectJobsTest. QR decoding goes through
 * CollectJobsTest.read. lastOrder reads the newest order from the user's list in the server store.
 * Tests that reach a code screen grant location before confirming.
 */
package com.project.purse.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evtevia.view.view.VirtualKeyboardView;
import com.project.purse.Device;
import com.project.purse.R;
import com.project.purse.activity.home.sk.SK_Setting_AmtActivity;
import com.project.purse.activity.home.sk.Sk_CodeActivity;
import com.project.purse.activity.selfcenter.code.MyCodeActivity;
import com.project.purse.activity.selfcenter.next.CouponActivity;
import com.project.purse.activity.sk.New_Soukuan_Activity;
import com.project.purse.activity.sk.sk.ShuomingActivity;
import com.project.purse.activity.sk.yl.YlOnlineCodeActivity;
import com.project.purse.activity.sk.yl.YlOnlineCodeInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;

import purse.stub.Store;

/** The dormant collection screens, started directly as nothing in the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class CollectScreensJobsTest {
    @Rule public final Device d = new Device();

    /**
     * Same grid mapping as CollectJobsTest.keys: '1'–'9' at 0–8, '.' at 9, '0' at 10.
     */
    private void keys(String amount) {
        GridView g = ((VirtualKeyboardView) d.current.findViewById(R.id.virtualKeyboardView)).getGridView();
        for (char ch : amount.toCharArray()) {
            int p = ch == '.' ? 9 : ch == '0' ? 10 : ch - '1';
            g.performItemClick(g.getChildAt(p), p, p);
        }
    }

    private static void locationOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * The view's drawable must be a BitmapDrawable, or the cast throws.
     */
    private static String read(ImageView v) throws Exception {
        return CollectJobsTest.read(((BitmapDrawable) v.getDrawable()).getBitmap());
    }

    /**
     * Takes the most recently added order. An empty list throws because the index becomes -1.
     */
    private Map<String, String> lastOrder(Store.User u) {
        return u.orders.get(u.orders.size() - 1);
    }

    /** SK_Setting_AmtActivity with no extras (type "0"): the amount rules, then the amount goes back as result 102. */
    @Test
    public void amountGoesBack() {
        // No extras, so the screen runs in its default mode.
        d.launch(SK_Setting_AmtActivity.class, new Intent());
        assertEquals("设置金额", d.text(R.id.tv_title));
        // Checks an empty amount first, then one below the 10.00 minimum.
        d.tap(R.id.bt_Determine);
        assertEquals("请输入金额！", d.toast());
        keys("5");
        d.tap(R.id.bt_Determine);
        assertEquals("小于最低金额：10.00元", d.toast());
        // Keys append to the existing "5": "5" then "0.5" makes "50.5", the exact string returned
        // in the money extra.
        keys("0.5");
        d.type(R.id.mEditText_sk_setting_remarks, "房租");
        d.tap(R.id.bt_Determine);
        assertTrue(d.current.isFinishing());
        // The screen finishes with result code 102 and returns the amount, type "1" and the remark
        // in the result Intent.
        assertEquals(102, shadowOf(d.current).getResultCode());
        Intent back = shadowOf(d.current).getResultIntent();
        assertEquals("50.5", back.getStringExtra("money"));
        assertEquals("1", back.getStringExtra("type"));
        assertEquals("房租", back.getStringExtra("remarks"));
    }

    /** CouponActivity (我的红包): the stand-in's 新人红包, the 7-day filter, 使用 → amount with its subsidy → the code with the red packet. */
    @Test
    public void redPacketToCode() throws Exception {
        Store.User u = d.signInReadyToPay("13800138011");
        d.launch(CouponActivity.class, new Intent());
        assertEquals("我的红包", d.text(R.id.tv_title));
        ListView list = (ListView) d.current.findViewById(R.id.mListView_coupon);
        // This account starts with one packet.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(d.screen(), d.screen().contains("10元") && d.screen().contains("新人红包"));

        // 即将过期: the packet has 30 days left, so none shows; a second tap shows it again
        d.tap(R.id.mLin_effectiveDay);
        assertEquals("未查询到信息", d.toast());
        assertEquals(0, list.getAdapter().getCount());
        d.tap(R.id.mLin_effectiveDay);
        assertEquals(1, list.getAdapter().getCount());

        d.tap(Device.row(list, 0).findViewById(R.id.mLin_Use));
        assertTrue(d.current instanceof SK_Setting_AmtActivity);
        // With the packet, "50" is under its 100 floor.
        keys("50");
        d.tap(R.id.bt_Determine);
        assertEquals("小于最低金额：100元", d.toast());
        // Appending "0" to "50" makes 500, which passes the floor and reaches the code as
        // "500.00".
        keys("0");
        assertEquals("新人红包", d.text(R.id.mText_type));
        assertEquals("¥5.00元", d.text(R.id.mText_reatAmt));
        locationOn();
        d.tap(R.id.bt_Determine);
        assertTrue(d.current instanceof Sk_CodeActivity);
        Map<String, String> code = null;
        for (Map<String, String> c : d.server.store().codes.values()) if (c.get("merId").equals(u.merId)) code = c;
        assertEquals("500.00", code.get("money"));
        assertEquals("0", code.get("couponType"));
        assertEquals(code.get("codeInformation"), read((ImageView) d.current.findViewById(R.id.iv_sk_code)));
    }

    /** MyCodeActivity (聚合收款码): the stand-in's plain collection code drawn, then 保存 to the gallery folder. */
    @Test
    public void myCodeSaved() throws Exception {
        Store.User u = d.signInReadyToPay("13800138012");
        d.launch(MyCodeActivity.class, new Intent());
        assertEquals("聚合收款码", d.text(R.id.tv_title));
        String shown = read((ImageView) d.current.findViewById(R.id.ivewm));
        // The stored codes map is keyed by code text, so the decoded image finds its own entry.
        Map<String, String> code = d.server.store().codes.get(shown);
        assertEquals(u.merId, code.get("merId"));
        // A plain collection code carries an empty money field.
        assertEquals("", code.get("money"));
        d.tap(R.id.tvssave);
        assertEquals("保存成功", d.toast());
        // The file lands in getPath() + "MyCode" with no separator added, and a non-zero length
        // means it was written. It is checked right after the toast, without polling.
        assertTrue(new File(((MyCodeActivity) d.current).getPath() + "MyCode", "MyCode.png").length() > 0);
    }

    /** On a collection keypad: 99998 then 9 stays 99998.00 with 金额太大了, and 111 is refused for its last three digits. */
    static void amountRules(Device d) {
        // Keys 9, 9, 9, 9, 8 build 99998. The sixth key, 9, is refused and raises a dialog, so the
        // amount stays 99998.00.
        for (int k : new int[]{R.id.line9, R.id.line9, R.id.line9, R.id.line9, R.id.line8, R.id.line9}) d.tap(k);
        assertEquals("99998.00", d.text(R.id.tv_money));
        assertTrue(d.screen(), d.screen().contains("金额太大了"));
        // The dialog must be dismissed and the amount cleared before the next check.
        d.tap(d.dialog().findViewById(R.id.cancel));
        d.tap(R.id.mImage_clea);
        for (int k : new int[]{R.id.line1, R.id.line1, R.id.line1}) d.tap(k);
        // Leaves "111" on the keypad after the refusal. keypadToOnlineCode relies on that.
        d.tap(R.id.mLine_QueDing);
        assertEquals("金额后三位不能相同", d.toast());
    }

    /** New_Soukuan_Activity: sums on the keypad, its amount rules, 确定 → YlOnlineCodeActivity (收款二维码) with the stand-in's order. */
    @Test
    public void keypadToOnlineCode() throws Exception {
        Store.User u = d.signInReadyToPay("13800138013");
        d.launch(New_Soukuan_Activity.class, new Intent());
        assertEquals("收款", d.text(R.id.tv_title));
        locationOn();
        d.tap(R.id.mLine_QueDing);
        assertEquals("请输入交易金额", d.toast());
        // The keypad sums terms: the expression line shows "5+3" and the total shows 8.00.
        for (int k : new int[]{R.id.line5, R.id.linejia, R.id.line3}) d.tap(k);
        assertEquals("5+3", d.text(R.id.tv_money2));
        assertEquals("8.00", d.text(R.id.tv_money));
        // A leading "." is shown as "0.5", making 5+3+0.5 = 8.50.
        for (int k : new int[]{R.id.linejia, R.id.linepoint, R.id.line5}) d.tap(k);
        assertEquals("5+3+0.5", d.text(R.id.tv_money2));
        assertEquals("8.50", d.text(R.id.tv_money));
        d.tap(R.id.mLine_QueDing);
        // 8.50 is below the 10.0 lower bound.
        assertEquals("请输入：10.0元 - 100000.0元内金额", d.toast());
        // Clearing resets both the expression and the total before amountRules runs.
        d.tap(R.id.mImage_clea);
        amountRules(d);
        // amountRules left 111 entered, so "+9" gives 111 + 9 = 120.00, a sum that is not refused.
        d.tap(R.id.linejia);
        d.tap(R.id.line9);
        assertEquals("120.00", d.text(R.id.tv_money));
        d.tap(R.id.mLine_QueDing);
        assertTrue(d.current instanceof YlOnlineCodeActivity);
        assertEquals("120.00", d.text(R.id.mText_wechat_towcode_amt));
        assertEquals("120.00", lastOrder(u).get("orderAmt"));
        // The code text ends with the new order's orderNum, which ties the picture to the order
        // the server created.
        assertTrue(read((ImageView) d.current.findViewById(R.id.iv_twocode)).endsWith("orderNum=" + lastOrder(u).get("orderNum")));
    }

    /** New_Soukuan_Activity with no place known yet and no fix: the location updates it asks for stop when the screen is left. */
    @Test
    public void keypadStopsLocationWhenLeft() {
        d.signInReadyToPay("13800138019");
        d.launch(New_Soukuan_Activity.class, new Intent());
        locationOn();
        // With no place known and no fix, confirming makes the screen request GPS updates.
        d.tap(R.id.mLine_QueDing);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        // Leaving by the back button must drop every GPS request.
        d.tap(R.id.leftButton);
        assertTrue(shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    /** YlOnlineCodeInfoActivity (商品信息): info is required; 下一步 → 收款二维码 of the stand-in's order; 跳过 goes on too. */
    @Test
    public void commodityInfoToCode() throws Exception {
        Store.User u = d.signInReadyToPay("13800138014");
        // These extras stand in for what the keypad screen would pass. location is empty.
        Intent i = new Intent().putExtra("money", "66.00").putExtra("acctype", "0").putExtra("channelCode", "YL").putExtra("location", "");
        d.launch(YlOnlineCodeInfoActivity.class, i);
        Activity info = d.current;
        assertEquals("商品信息", d.text(R.id.tv_title));
        d.tap(R.id.bt_next);
        assertEquals("请输入商品信息", d.toast());
        // The space is dropped: "午 餐" reaches the next screen as "午餐".
        d.type(R.id.et_commodity_info, "午 餐");
        d.tap(R.id.bt_next);
        // The info screen finishes itself when it moves on to the code.
        assertTrue(info.isFinishing());
        assertTrue(d.current instanceof YlOnlineCodeActivity);
        assertEquals("午餐", d.current.getIntent().getStringExtra("commodityInfo"));
        assertEquals("收款二维码", d.text(R.id.tv_title));
        assertEquals("66.00", d.text(R.id.mText_wechat_towcode_amt));
        Map<String, String> o = lastOrder(u);
        assertEquals("66.00", o.get("orderAmt"));
        // The channelCode extra becomes the order's channelType.
        assertEquals("YL", o.get("channelType"));
        String qr = read((ImageView) d.current.findViewById(R.id.iv_twocode));
        assertTrue(qr, qr.endsWith("orderNum=" + o.get("orderNum")));
    }

    /** ShuomingActivity (通道说明): the picture at full width in its proportions; back closes. */
    @Test
    public void channelNotes() {
        d.launch(ShuomingActivity.class, new Intent());
        assertEquals("通道说明", d.text(R.id.tv_title));
        ImageView pic = (ImageView) d.current.findViewById(R.id.mImage_shuoming);
        // Height is width × 230 / 75 in integer arithmetic. A width of 750 px, for example, gives
        // 2300.
        assertEquals(pic.getLayoutParams().width * 230 / 75, pic.getLayoutParams().height);
        // The left button finishes the screen.
        d.tap(R.id.leftButton);
        assertTrue(d.current.isFinishing());
    }
}
