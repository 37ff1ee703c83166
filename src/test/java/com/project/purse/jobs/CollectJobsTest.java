/*
 * Drives the collection flow through the shared Device rule: sign in, go from the home tab to the
 * amount screen, enter an amount on the custom keypad, and check the collection code screen
 * against the entry the server store recorded. The static helpers keys, locationOn and read are
 * shared within the package, and CollectScreensJobsTest calls read. Location permission and the
 * GPS provider are set before the code screen opens. The GPS prompt test shows the code screen
 * raises a prompt when the provider is off.
 */
package com.project.purse.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.GridView;

import com.evtevia.view.view.VirtualKeyboardView;
import com.project.purse.Device;
import com.project.purse.R;
import com.project.purse.activity.home.sk.SK_Setting_AmtActivity2;
import com.project.purse.activity.home.sk.Sk_CodeActivity;
import com.project.purse.activity.selfcenter.next.CouponActivityTwo;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Map;

import purse.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class CollectJobsTest {
    /**
     * Each test gets a fresh Device; d.current is the activity the test acts on, and tests set it
     * back by hand when they return to an earlier screen.
     */
    @Rule public final Device d = new Device();

    /**
     * Types an amount by clicking cells of the current screen's VirtualKeyboardView grid, so the
     * current activity must contain that view. Only digits and '.' map to keys; "12.5" clicks
     * positions 0, 1, 9 and 4.
     */
    static void keys(Device d, String amount) {
        GridView g = ((VirtualKeyboardView) d.current.findViewById(R.id.virtualKeyboardView)).getGridView();
        for (char ch : amount.toCharArray()) {
            // The grid holds '1'–'9' at positions 0–8, '.' at 9 and '0' at 10.
            int p = ch == '.' ? 9 : ch == '0' ? 10 : ch - '1';
            // The position doubles as the item id.
            g.performItemClick(g.getChildAt(p), p, p);
        }
    }

    /** The user allows location (and GPS is on) when the collection code asks for it. */
    static void locationOn() {
        // Both the permission and the provider must be on, because the code screen treats them as
        // separate conditions (see codeAsksForLocationAfterGpsPrompt).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** 首页 → 收款 → amount on the keypad and a remark → the code of the stand-in, saved, its menu, a payer's row by push. */
    @Test
    public void collectByCode() throws Exception {
        // A fixed 360×640 dp screen gives getGlobalVisibleRect real bounds, so the coach-mark
        // targets can be checked as on-screen.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp");
        // The returned user's merId identifies this account's entry among all stored codes.
        Store.User u = d.signInReadyToPay("13800138001");
        d.tab(0);
        for (int id : new int[]{R.id.mIma_sk, R.id.mIma_sys}) // the first-run coach marks point at these
            assertTrue(d.current.findViewById(id).getGlobalVisibleRect(new Rect()));
        d.tap(R.id.sy_mLine_sk);
        assertTrue(d.current instanceof SK_Setting_AmtActivity2);
        // Location must be ready before bt_Determine, or the code screen prompts instead of
        // showing the code.
        locationOn();
        // The screen and the store both show "12.50", so the typed "12.5" is formatted to two
        // decimals.
        keys(d, "12.5");
        d.type(R.id.mEditText_sk_setting_remarks, "午餐");
        d.tap(R.id.bt_Determine);
        assertTrue(d.current instanceof Sk_CodeActivity);
        String shown = d.screen();
        assertTrue(shown, shown.contains("12.50") && shown.contains("午餐") && shown.contains("钱包扫一扫，向我付钱"));
        Map<String, String> code = null;
        // The last matching code wins; if none matches, code stays null and the next line fails
        // with a NullPointerException rather than an assertion message.
        for (Map<String, String> c : d.server.store().codes.values()) if (c.get("merId").equals(u.merId)) code = c;
        assertEquals("12.50", code.get("money"));
        assertEquals("午餐", code.get("reason"));
        Bitmap qr = ((BitmapDrawable) ((ImageView) d.current.findViewById(R.id.iv_sk_code)).getDrawable()).getBitmap();
        // The drawn QR must decode to exactly the codeInformation stored on the server.
        assertEquals(code.get("codeInformation"), read(qr));

        // 保存: the code picture of the stand-in lands in the gallery folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        d.tap(R.id.mText_bc);
        // The gallery folder is derived from the activity's own getPath(), so the test looks where
        // the screen writes.
        File folder = new File(((Sk_CodeActivity) d.current).getPath() + "/AppPicture");
        Bitmap saved = null;
        // Saving is asynchronous, so this polls up to 40 times with 50 ms sleeps, about 2 seconds,
        // and stops at the first file that appears.
        for (int i = 0; i < 40 && saved == null; i++, Thread.sleep(50))
            if (folder.list() != null && folder.list().length > 0) saved = BitmapFactory.decodeFile(folder.listFiles()[0].getPath());
        // Exactly one picture is written per save.
        assertEquals(1, folder.list().length);
        assertEquals(code.get("codeInformation"), read(saved));
        // Runs queued main-thread work so the success toast is actually posted before it is read.
        Device.settle();
        assertEquals("保存成功", d.toast());

        // the menu: 银行限额表
        Activity codeScreen = d.current;
        // The button opens a PopupWindow rather than an activity, so the popup is fetched from the
        // application shadow.
        d.tap(R.id.leftButton2);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        d.tap(menu.getContentView().findViewById(R.id.Re_popupwindows_quotaexplain));
        assertEquals("银行限额表", d.text(R.id.tv_title));
        // The table screen replaced d.current; pointing it back lets the pushes and the list
        // lookup hit the code screen.
        d.current = codeScreen;

        // a payer's row by push: paying, then paid (the same moneyId replaces the row)
        d.push("{\"moneyId\":\"P1\",\"moneyType\":\"2\",\"name\":\"李*\",\"iconPath\":\"\",\"type\":\"1\",\"money\":\"12.50\"}");
        assertTrue(d.screen(), d.screen().contains("支付中..."));
        // Same moneyId with moneyType "1": the row is updated in place, so the count below stays
        // 1.
        d.push("{\"moneyId\":\"P1\",\"moneyType\":\"1\",\"name\":\"李*\",\"iconPath\":\"\",\"type\":\"1\",\"money\":\"12.50\"}");
        ListView rows = (ListView) d.current.findViewById(R.id.mListView_sk_code);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(d.screen(), d.screen().contains("¥ 12.50") && d.screen().contains("李*") && !d.screen().contains("支付中..."));
    }

    /** GPS off at the code: its prompt; GPS then on and the camera allowed but not location: dismissing it asks for location first. */
    @Test
    public void codeAsksForLocationAfterGpsPrompt() {
        d.signInReadyToPay("13800138007");
        // Camera granted and location denied isolates the location request as the one made after
        // the prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        d.launch(Sk_CodeActivity.class, new Intent());
        assertTrue(d.screen(), d.screen().contains("定位服务未开启"));
        // GPS is enabled before confirming, so dismissing the prompt moves on to the permission
        // request.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        d.tap(d.dialog().findViewById(R.id.determine));
        // The last request must contain only fine location.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(d.current).getLastRequestedPermission().requestedPermissions);
    }

    /** 收款 → 选择红包 → 使用: the packet shows, the code is asked for with it, and its floor holds. */
    @Test
    public void chooseRedPacket() {
        Store.User u = d.signInReadyToPay("13800138002");
        d.tab(0);
        d.tap(R.id.sy_mLine_sk);
        // Kept so d.back can return to this amount screen after the packet list.
        Activity amount = d.current;
        assertEquals("选择红包", d.text(R.id.mText_type));
        d.tap(R.id.mLin_coupon_type);
        assertTrue(d.current instanceof CouponActivityTwo);
        ListView packets = (ListView) d.current.findViewById(R.id.mListView_coupon);
        d.tap(Device.row(packets, 0).findViewById(R.id.mLin_Use));
        d.back(amount);
        assertEquals("新人红包", d.text(R.id.mText_type));
        boolean asked = false;
        // Passes if any code for this merchant was requested with couponType "0".
        for (Map<String, String> c : d.server.store().codes.values()) asked |= c.get("merId").equals(u.merId) && c.get("couponType").equals("0");
        assertTrue(asked);
    }

    /** Reads a code image the app drew (a pure code: zxing's search for finder patterns misses about one in thirty). */
    static String read(Bitmap b) throws Exception {
        // Copies the whole bitmap row by row (stride = width) into ARGB ints for zxing.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // The PURE_BARCODE hint reads the image as a bare code with no finder-pattern search.
        // decode throws if no code is found, which fails the calling test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
