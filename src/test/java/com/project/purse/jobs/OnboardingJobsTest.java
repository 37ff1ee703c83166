/*
 * Tests the merchant onboarding screens. It fills in certification, bank account, branch search
 * and license and checks each validation toast. It also covers the second variants of those
 * screens, the masked personal info, store screens that are only reached by launching them, the
 * merchant home's back key and the role chooser. `open` starts any screen with an explicit
 * component. `ocr` and `ocr0` tap an OCR row and handle the camera request that follows, or its
 * absence. `picker` waits for the industry popup, and `camera` empties the queues of started
 * screens.
 */
package com.project.purse.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.view.WheelView;
import com.project.purse.ChooseActivity;
import com.project.purse.Device;
import com.project.purse.MainActivity;
import com.project.purse.R;
import com.project.purse.util.Utils;
import com.project.purse.activity.selfcenter.business.AddBusinessInfoActivity;
import com.project.purse.activity_merchants.main.MainActivity_merchants;
import com.project.purse.activity_merchants.selfcenter.cashiers.CashiersDetailActivity_merchants;
import com.project.purse.activity_merchants.selfcenter.cashiers.CashiersDetailAddActivity_merchants;
import com.project.purse.activity_merchants.selfcenter.next.AddIntegralActivity_merchants;
import com.project.purse.activity_merchants.selfcenter.next.BalanceActivity_merchants;
import com.project.purse.activity_merchants.selfcenter.next.MoneyActivity_merchants;
import com.project.purse.activity_merchants.selfcenter.next.PersonalInfoActivity_merchants;
import com.project.purse.activity_merchants.selfcenter.sm.BankAccountActivity_merchants;
import com.project.purse.activity_merchants.selfcenter.sm.BankAccountActivity_merchants2;
import com.project.purse.activity_merchants.selfcenter.sm.CertificationActivity_merchants;
import com.project.purse.activity_merchants.selfcenter.sm.CertificationActivity_merchants2;
import com.project.purse.activity_merchants.selfcenter.sm.LicenseActivity_merchants;
import com.project.purse.activity_merchants.selfcenter.sm.LicenseActivity_merchants2;
import com.project.purse.activity_merchants.selfcenter.sm.QueryBranchActivity_merchants;
import com.project.purse.activity_merchants.selfcenter.sm.QueryBranchActivity_merchants2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import purse.stub.Store;

/** Native onboarding screens, store screens nothing starts, merchant home and role chooser. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest {
    @Rule public final Device d = new Device();

    private Activity open(Class<? extends Activity> screen, Intent i) {
        // Sets the component explicitly, using the current screen as the context, or the
        // application before any screen exists. Returns the launched screen.
        return d.launch(screen, i.setClass(d.current != null ? d.current : org.robolectric.RuntimeEnvironment.getApplication(), screen));
    }

    /** Taps the OCR row: the camera stand-in finds a small picture at its outputFilePath and hands its result back. */
    private void ocr(int row) throws Exception {
        Activity screen = d.current;
        screen.findViewById(row).performClick();
        Device.settle();
        // Picks out the camera request the tap produced, and fails if there is none.
        ShadowActivity.IntentForResult r = camera(screen);
        assertNotNull(r);
        // The camera reads the file path it was started with, so a small JPEG is written there.
        // Try-with-resources closes the file before the camera opens.
        try (FileOutputStream out = new FileOutputStream(new File(r.intent.getStringExtra(CameraActivity.KEY_OUTPUT_FILE_PATH)))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // Builds the camera screen from the same intent, then hands its result code and intent
        // back to the waiting screen. The final settle lets the screen handle the result.
        CameraActivity cam = Robolectric.buildActivity(CameraActivity.class, r.intent).setup().get();
        shadowOf(screen).receiveResult(r.intent, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
        Device.settle();
    }

    @Test
    public void certificationThenBankAccount() throws Exception {
        d.signIn("13800000041", "abc12345");
        Store.User u = d.server.store().user("13800000041");
        open(CertificationActivity_merchants.class, new Intent());
        d.tap(R.id.mBut_certifion_NextStep);
        assertEquals("请输入店铺名称", d.toast());
        // Without the stored token flag no camera opens and an error toast shows. Setting
        // `hasGotToken` makes the next tap reach the camera, where recognition of the blank
        // picture fails.
        ocr0(R.id.mLin_auto_ocr);
        assertEquals("识别准备出错，请重新登录后重试！", d.toast());
        PreferencesUtils.putBoolean(d.current, PreferencesUtils.hasGotToken, true);
        ocr(R.id.mLin_auto_ocr);
        assertEquals("识别错误", d.toast());

        d.type(R.id.mEditText_certifion_shopName, "小王便利店");
        d.tap(R.id.mBut_certifion_NextStep);
        assertEquals("请选择所属行业", d.toast());
        d.tap(R.id.mLin_certifion_type);
        PopupWindow picker = picker();
        WheelView wheel = picker.getContentView().findViewById(R.id.wheel_view_wv);
        // The second child of the wheel's first child is one row, and its height is the scroll
        // step for one row.
        View row = ((ViewGroup) wheel.getChildAt(0)).getChildAt(1);
        wheel.scrollTo(0, row.getHeight()); // the user drags the wheel one row down, to the second industry, and lets go
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Device.settle();
        // `tv_msgdate` confirms the wheel choice, which fills in the industry name.
        d.tap(picker.getContentView().findViewById(R.id.tv_msgdate));
        assertEquals("零售", d.text(R.id.mText_certifion_name));
        d.type(R.id.mEditText_certifion_name, "王小明");
        d.type(R.id.mEditText_certifion_card, "11010519491231002X");
        // The expiry date must be eight digits in yyyymmdd form, so seven digits are rejected.
        d.type(R.id.mEditText_certifion_totime, "2040051");
        d.tap(R.id.mBut_certifion_NextStep);
        assertEquals("身份证到期时间格式有误\n参考格式为：20220512", d.toast());
        d.type(R.id.mEditText_certifion_totime, "20400512");
        // A ten-digit phone number is rejected, and the full eleven digits pass.
        d.type(R.id.mEditText_certifion_phone, "1380000004");
        d.tap(R.id.mBut_certifion_NextStep);
        assertEquals("请输入正确的手机号", d.toast());
        d.type(R.id.mEditText_certifion_phone, "13800000041");
        d.type(R.id.mEditText_certifion_address, "人民路1号");
        // Kept so the assets can still be read after the screen has moved on.
        Activity cert = d.current;
        d.tap(R.id.mBut_certifion_NextStep);
        assertTrue(d.current.getClass().getName(), d.current instanceof BankAccountActivity_merchants);
        assertEquals("小王便利店", u.merchant.get("merchantName"));
        assertEquals("人民路1号", u.merchant.get("shortName"));
        assertEquals("零售", u.merchant.get("shortType"));
        // The stored industry number must equal the `number` of the second entry in the asset
        // list, the row the wheel was moved to.
        assertEquals(Utils.parseJsonList(Utils.getJsonFromAssets(cert, "province_leixing.json")).get(1).get("number"), u.merchant.get("shortNumber"));
        assertEquals("王小明", u.get("realName"));

        // Kept so `d.back` can return here after the branch search.
        Activity bank = d.current;
        d.tap(R.id.mBut_bankaccount_NextStep);
        assertEquals("请输入对私银行储蓄卡号码", d.toast());
        d.type(R.id.mEditText_bankaccount_bank_s, "6222020200112233445");
        d.type(R.id.mEditText_bankaccount_phone_s, "13800000041");
        d.tap(R.id.mBut_bankaccount_NextStep);
        assertEquals("请选择开户行", d.toast());
        d.tap(R.id.mEditText_bankaccount_card_s);
        assertTrue(d.current instanceof QueryBranchActivity_merchants);
        d.type(R.id.et_bankno, "工商银行上海");
        d.tap(R.id.mText_query);
        // Taps the parent of the matching text, the row that takes the click, to choose that
        // branch.
        d.tap((View) d.find("中国工商银行上海分行营业部").getParent());
        d.back(bank);
        d.tap(R.id.mBut_bankaccount_NextStep);
        // With a card, phone and branch set, the upload succeeds and moves on to the license
        // screen, passing `khxk` along.
        assertEquals("上传成功", d.toast());
        assertTrue(d.current.getClass().getName(), d.current instanceof LicenseActivity_merchants);
        assertEquals("111", d.current.getIntent().getStringExtra("khxk"));
        assertEquals("中国工商银行上海分行营业部", u.merchant.get("openBranAddress"));
        assertEquals("6222020200112233445", u.merchant.get("cardNo"));
        d.tap(R.id.mBut_license_NextStep);
        assertEquals("请传法人身份证正面照", d.toast());
    }

    /** The industry picker, which shows once the screen's thread has read the list from the assets. */
    private static PopupWindow picker() {
        PopupWindow p = null;
        // The popup only appears after the screen's worker thread has read the assets, so this
        // polls with up to 40 settles and fails if it never shows.
        for (int i = 0; i < 40 && p == null; i++) {
            Device.settle();
            p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        assertNotNull(p);
        return p;
    }

    /** Taps the OCR row with no OCR token stored: no camera opens. */
    private void ocr0(int row) {
        Activity screen = d.current;
        screen.findViewById(row).performClick();
        Device.settle();
        // With no token the tap must start no camera at all.
        assertEquals(null, camera(screen));
    }

    /** The latest camera the screen started, if any (other started screens are passed over). */
    private static ShadowActivity.IntentForResult camera(Activity screen) {
        ShadowActivity.IntentForResult r, cam = null;
        // Empties the screen's queue of for-result starts and keeps the last camera request. It
        // then empties the application's start queue as well, so a later call only sees starts
        // made after this one.
        while ((r = shadowOf(screen).getNextStartedActivityForResult()) != null)
            if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(CameraActivity.class.getName())) cam = r;
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return cam;
    }

    @Test
    public void secondOnboardingScreens() throws Exception {
        d.signIn("13800000046", "abc12345");
        // Sets the token flag before opening, so the OCR tap goes straight to the camera.
        PreferencesUtils.putBoolean(d.current, PreferencesUtils.hasGotToken, true);
        open(CertificationActivity_merchants2.class, new Intent());
        ocr(R.id.mLin_auto_ocr);
        assertEquals("识别错误", d.toast());
        d.type(R.id.mEditText_certifion_shopName, "小王便利店");
        d.tap(R.id.mBut_certifion_NextStep);
        assertEquals("请输入店铺简称", d.toast());
        d.type(R.id.mEditText_certifion_merchantNickname, "小王");
        d.tap(R.id.mBut_certifion_NextStep);
        assertEquals("请选择店铺所属行业", d.toast());

        // The name extra is passed in. The screen shows its title, and submitting empty asks for
        // the card number.
        open(BankAccountActivity_merchants2.class, new Intent().putExtra("name", "王小明"));
        assertTrue(d.screen(), d.screen().contains("绑定银行卡"));
        d.tap(R.id.mBut_bankaccount_NextStep);
        assertEquals("请输入对私银行储蓄卡号码", d.toast());

        open(QueryBranchActivity_merchants2.class, new Intent());
        d.tap(R.id.mBut_bank);
        assertEquals("请选择开户银行信息", d.toast());

        open(LicenseActivity_merchants2.class, new Intent());
        assertTrue(d.screen(), d.screen().contains("实名信息"));
        d.tap(R.id.mBut_license_NextStep);
        assertEquals("请传法人身份证正面照", d.toast());

        open(AddBusinessInfoActivity.class, new Intent());
        assertTrue(d.screen(), d.screen().contains("开通商户"));
        d.tap(R.id.bt_submit);
        assertEquals("请输入店铺名称", d.toast());
    }

    @Test
    public void merchantPersonalInfo() {
        d.signIn("13800000047", "abc12345");
        Store.User u = d.server.store().user("13800000047");
        // Seeds the profile as the screens read it. Name and ID number are shown masked, with the
        // middle of the name and all but the first and last four ID characters hidden.
        u.info.put("realName", "王小明");
        u.info.put("idNo", "11010519491231002X");
        u.info.put("merchantName", "小王便利店");
        u.merchant.put("shortName", "人民路1号");
        u.merchant.put("industryName", "超市"); // as CertificationActivity_merchants2 sends it
        open(PersonalInfoActivity_merchants.class, new Intent());
        String s = d.screen();
        assertTrue(s, s.contains("商户信息") && s.contains("王*明") && s.contains("1101**********002X") && s.contains("小王便利店")
                && s.contains("人民路1号") && s.contains("超市") && s.contains("13800000047"));
        // The merId row stays hidden until `merchantType` is "1". The screen is opened again
        // because it reads the profile when it opens.
        assertEquals(View.GONE, d.current.findViewById(R.id.mLin_merId).getVisibility());
        u.info.put("merchantType", "1");
        open(PersonalInfoActivity_merchants.class, new Intent());
        assertTrue(d.screen(), d.screen().contains(u.merId));
    }

    @Test
    public void storeScreens() {
        d.signIn("13800000042", "abc12345");
        open(AddIntegralActivity_merchants.class, new Intent());
        assertTrue(d.screen(), d.screen().contains("赚积分"));
        d.tap(R.id.mLine_addIntegrl_OpenStore);
        assertEquals("开通店铺", d.toast());

        // Only checks that this screen opens without failing.
        open(MoneyActivity_merchants.class, new Intent());

        // The balance is seeded before opening, since the screen reads it on open.
        d.server.store().user("13800000042").info.put("avlAmt", "88.50");
        open(BalanceActivity_merchants.class, new Intent());
        assertTrue(d.screen(), d.screen().contains("88.50"));
        d.tap(R.id.mLin_balance_yemx);
        assertEquals("余额明细", d.toast());

        open(CashiersDetailActivity_merchants.class, new Intent().putExtra("name", "小李").putExtra("phone", "13800000043"));
        assertTrue(d.screen(), d.screen().contains("收银员详情"));
        d.tap(R.id.mLin_cashires_detail_name);
        assertTrue(d.current instanceof CashiersDetailAddActivity_merchants);
        assertTrue(d.screen(), d.screen().contains("添加地址信息"));
    }

    @Test
    public void merchantHomeBackSwitchesRole() {
        d.signIn("13800000044", "abc12345");
        Store.User u = d.server.store().user("13800000044");
        // Starts the user in role "1". The back key on the merchant home switches the stored role
        // to "0" and finishes the screen.
        u.roleType = "1";
        Activity home = open(MainActivity_merchants.class, new Intent());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Device.settle();
        assertEquals("0", u.roleType);
        assertTrue(home.isFinishing());
    }

    @Test
    public void chooseRoleThenLogIn() {
        d.server.store().addUser("13800000045", "abc12345", "000000000000000");
        // The password is passed in plain text, the login does not happen, the chooser stays open
        // and the `login` flag stays false.
        Activity choose = open(ChooseActivity.class, new Intent().putExtra("uesr", "13800000045").putExtra("pass", "abc12345"));
        d.tap(R.id.item_popupwindows_zhenshi);
        assertTrue(d.current instanceof ChooseActivity);
        assertEquals(false, choose.getSharedPreferences("self", 0).getBoolean("login", false));

        // With the MD5 hash of the password the login succeeds. It opens the main screen, stores
        // role "1" and sets the `login` flag.
        open(ChooseActivity.class, new Intent().putExtra("uesr", "13800000045").putExtra("pass", MD5Util.md5("abc12345")));
        d.tap(R.id.item_popupwindows_zhenshi);
        assertTrue(d.current.getClass().getName(), d.current instanceof MainActivity);
        assertEquals("登录成功", d.toast());
        assertEquals("1", PreferencesUtils.getString(d.current, PreferencesUtils.ROLETYPE));
        assertEquals(true, d.current.getSharedPreferences("self", 0).getBoolean("login", false));
    }
}
