/*
 * Drives merchant onboarding screens launched directly: the license photo uploads and submit, the
 * wheel pickers for shop type and address, and the business info form. Photos go through
 * Device.photo after CAMERA is granted, and each is followed by the upload toast. Form checks are
 * walked in order by tapping submit with one field still missing and reading the toast. The pick
 * helper finds the picker popup, scrolls its wheel down a number of rows and confirms. The stub
 * store is then read for the codes, paths and merchantType the submit sent.
 */
package com.project.purse.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evtevia.view.view.WheelView;
import com.project.purse.Device;
import com.project.purse.R;
import com.project.purse.activity.selfcenter.business.AddBusinessInfoActivity;
import com.project.purse.activity_merchants.selfcenter.sm.BankAccountActivity_merchants2;
import com.project.purse.activity_merchants.selfcenter.sm.CertificationActivity_merchants2;
import com.project.purse.activity_merchants.selfcenter.sm.LicenseActivity_merchants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import purse.stub.Store;

/**
 * Dormant native onboarding: the photo uploads and submit of LicenseActivity_merchants, the address pickers of
 * CertificationActivity_merchants2, AddBusinessInfoActivity's pickers, uploads and submit.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantUploadsJobsTest {
    @Rule public final Device d = new Device();


    @Test
    public void licensePhotosAreUploadedAndSubmitted() throws Exception {
        d.signIn("13800000221", "abc12345");
        Store.User u = d.server.store().user("13800000221");
        // Camera permission is granted before the screen is launched, so the photo frames take
        // pictures instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity lic = d.launch(LicenseActivity_merchants.class, new Intent().putExtra("khxk", "111"));
        int[] frames = {R.id.mImage_license_sfzz, R.id.mImage_license_sfzf, R.id.mImage_license_njz, R.id.mImage_license_mtz};
        // Four photos are uploaded before the first submit, so the address and zip checks are
        // reached first. Each frame gets its own file name.
        for (int k = 0; k < frames.length; k++) {
            d.photo(lic, frames[k], "j22l_" + k + ".jpg");
            assertEquals("上传成功 ", d.toast());
        }
        d.tap(R.id.mBut_license_NextStep);
        assertEquals("请填写经营地址", d.toast());
        d.type(R.id.et_yyzzAddress, "人民路1号");
        // A five-digit zip is refused; the six-digit one passes.
        d.type(R.id.et_yyzzZipcode, "51800");
        d.tap(R.id.mBut_license_NextStep);
        assertEquals("请填写正确的邮政编码", d.toast());
        d.type(R.id.et_yyzzZipcode, "518000");
        d.tap(R.id.mBut_license_NextStep);
        // The hand-held ID photo and the settlement card photo are checked only after the address
        // fields.
        assertEquals("请传手持身份证", d.toast());
        d.photo(lic, R.id.mImage_license_sfzsc, "j22l_4.jpg");
        d.tap(R.id.mBut_license_NextStep);
        assertEquals("请传结算卡正面照", d.toast());
        d.photo(lic, R.id.mImage_license_jsk, "j22l_5.jpg");
        d.tap(R.id.mBut_license_NextStep);
        assertEquals("提交成功", d.toast());
        assertTrue(lic.isFinishing());
        // Every photo path the submit sent must name an image the stub server stored.
        for (String k : new String[]{"frontIDPath", "backIDPath", "interiorViewPath", "shopPath", "handheldIDPath", "cardIDPath"})
            assertTrue(k, d.server.store().images.containsKey(u.merchant.get(k)));
        assertEquals("518000", u.merchant.get("licenseZipcode"));
        assertEquals("10", u.get("merchantType"));
    }

    /** Taps a picker row, lets the list come (from the server or the screen's own thread), drags the wheel down n rows and confirms. */
    private void pick(int row, int n) {
        // The latest popup is recorded before the tap, so the picker is recognised by the latest
        // popup changing.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), p = before;
        d.tap(row);
        // Waits up to 40 settle rounds, because the list may come from the server or from the
        // screen's own thread. If none appears, p keeps the earlier value.
        for (int i = 0; i < 40 && p == before; i++) {
            Device.settle();
            p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        assertNotNull(p);
        WheelView wheel = p.getContentView().findViewById(R.id.wheel_view_wv);
        if (n > 0) {
            // Scrolls by n times the height of the second child of the wheel's inner layout, taken
            // as the row height. So n = 2 lands two rows below the first. The ACTION_UP lets the
            // wheel settle on that row.
            wheel.scrollTo(0, ((ViewGroup) wheel.getChildAt(0)).getChildAt(1).getHeight() * n);
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            Device.settle();
        }
        // tv_msgdate confirms the row the wheel rests on.
        d.tap(p.getContentView().findViewById(R.id.tv_msgdate));
    }

    @Test
    public void certificationAddressPickedAndSubmitted() {
        Store.User u = d.signInReadyToPay("13800000222");
        d.launch(CertificationActivity_merchants2.class, new Intent());
        d.type(R.id.mEditText_certifion_shopName, "小王便利店");
        d.type(R.id.mEditText_certifion_merchantNickname, "小王");
        // Row counts start from the first entry of each list, so 2 picks the third entry.
        pick(R.id.mLin_certifion_type, 2);
        assertEquals("便利店", d.text(R.id.mText_certifion_name));
        // Submit asks for the province, then the city, then the detailed address, one toast at a
        // time.
        d.tap(R.id.mBut_certifion_NextStep);
        assertEquals("请选择店铺所在省", d.toast());
        pick(R.id.mText_certifion_address_province, 2);
        assertEquals("广东省", d.text(R.id.mText_certifion_address_province));
        d.tap(R.id.mBut_certifion_NextStep);
        assertEquals("请选择店铺所在市", d.toast());
        pick(R.id.mText_certifion_address_city, 1);
        assertEquals("深圳市", d.text(R.id.mText_certifion_address_city));
        pick(R.id.mText_certifion_address_area, 0);
        assertEquals("南山区", d.text(R.id.mText_certifion_address_area));
        d.tap(R.id.mBut_certifion_NextStep);
        assertEquals("请输入详细地址", d.toast());
        d.type(R.id.mEditText_certifion_address_detailed, "科技园1号");
        d.tap(R.id.mBut_certifion_NextStep);
        assertTrue(d.current.getClass().getName(), d.current instanceof BankAccountActivity_merchants2);
        assertEquals("小王便利店", u.get("merchantName"));
        // Picked names are sent as codes: an industry code for the shop type, and province, city
        // and area codes. The detailed address is stored under shortName.
        assertEquals("5499", u.merchant.get("industryCode"));
        assertEquals("440000", u.merchant.get("provinceCode"));
        assertEquals("440300", u.merchant.get("cityCode"));
        assertEquals("440305", u.merchant.get("areaCode"));
        assertEquals("科技园1号", u.merchant.get("shortName"));
    }

    @Test
    public void businessInfoPickedUploadedAndSubmitted() throws Exception {
        d.signIn("13800000223", "abc12345");
        Store.User u = d.server.store().user("13800000223");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity add = d.launch(AddBusinessInfoActivity.class, new Intent());
        d.type(R.id.et_dpname, "小王便利店");
        d.tap(R.id.bt_submit);
        assertEquals("请选择商户类型", d.toast());
        // This screen's type list reaches the same name at 3 rows down rather than 2, so its list
        // differs from the certification screen's.
        pick(R.id.tv_leixing, 3);
        assertEquals("便利店", d.text(R.id.tv_leixing));
        d.tap(R.id.bt_submit);
        assertEquals("请输入地址", d.toast());
        pick(R.id.rel_province, 2);
        pick(R.id.rel_city, 1);
        pick(R.id.rel_area, 1);
        d.type(R.id.et_address, "科技园1号");
        d.tap(R.id.iv_no); // no business licence
        d.photo(add, R.id.img_sl_sfzz, "j22b_1.jpg");
        d.photo(add, R.id.img_sl_sfzf, "j22b_2.jpg");
        // With no licence chosen, the form still checks the zip code and then the hand-held ID
        // photo.
        d.tap(R.id.bt_submit);
        assertEquals("请输入邮政编码", d.toast());
        d.type(R.id.et_yyzzZipcode, "518000");
        d.tap(R.id.bt_submit);
        assertEquals("请传手持身份证", d.toast());
        int[] frames = {R.id.img_sl_sc, R.id.img_sl_dn, R.id.img_sl_jsk, R.id.img_sl_md};
        for (int k = 0; k < frames.length; k++) d.photo(add, frames[k], "j22b_" + (k + 3) + ".jpg");
        d.tap(R.id.bt_submit);
        assertEquals("提交成功", d.toast());
        assertTrue(add.isFinishing());
        // The stored address joins province, city, area and detail with no separator.
        assertEquals("广东省深圳市南山区科技园1号", u.merchant.get("address"));
        assertEquals("便利店", u.merchant.get("shortType"));
        for (String k : new String[]{"frontIDPath", "backIDPath", "handInCashierDeskPath", "interiorView1Path", "cardIDPath", "shopPath"})
            assertTrue(k, d.server.store().images.containsKey(u.merchant.get(k)));
        assertEquals("10", u.get("merchantType"));
    }
}
