/*
 * Launches screens directly through the Device rule or Robolectric's activity builders, and checks
 * what each one does. Covered are the alternate launcher's consent and permission sequence, the
 * intro pager, more services, the older home screen's gates, the two credit-rating face screens,
 * and two merchant pages driven only by intent extras. Permission flows are driven by hand: a
 * grant on the application shadow, then a direct call to onRequestPermissionsResult with the
 * request the shadow recorded, since Robolectric does not answer requests itself. The face screens
 * are judged only by their result code and result intent, read through ShadowActivity.
 */
package com.project.purse.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.project.purse.CarouselActivity;
import com.project.purse.Device;
import com.project.purse.GuideActivity2;
import com.project.purse.R;
import com.project.purse.activity.home.FuzhuActivity;
import com.project.purse.activity.home.MoreActivity;
import com.project.purse.activity.home.jyjl.TransactActivity;
import com.project.purse.activity.home.sk.Sk_CodeActivity;
import com.project.purse.activity.home.web.XYKtActivity;
import com.project.purse.activity.login.LoginActivity;
import com.project.purse.activity.login.register.RegisterStep1Activity;
import com.project.purse.activity.selfcenter.smrz.exp.FaceLivenessExpActivity_creditRating;
import com.project.purse.activity.selfcenter.smrz.exp.FaceLivenessSJBActivity_creditRating;
import com.project.purse.activity_merchants.sk.Payment_success_Activity_merchants;
import com.project.purse.activity_merchants.trading.MessageContentActivity_merchants;
import com.project.purse.http.HttpRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;

import library.cdpdata.com.cdplibrary.CDPDataApi;
import purse.stub.Store;

/** Screens nothing in the app starts (jobs.md (a)), each started directly and doing what its code does. */
@RunWith(RobolectricTestRunner.class)
public class DormantScreensJobsTest {
    /**
     * READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are the two permissions the launcher asks for,
     * phone first.
     */
    private static final String PHONE_STATE = Manifest.permission.READ_PHONE_STATE, STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    @Rule public final Device d = new Device();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets a device id on the TelephonyManager shadow before launch, so the launcher has one to
     * read once phone permission is granted. It then starts the launcher with ACTION_MAIN, as a
     * home-screen launch would.
     */
    private GuideActivity2 guide2() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        d.launch(GuideActivity2.class, new Intent(Intent.ACTION_MAIN));
        return (GuideActivity2) d.current;
    }

    @Test
    public void alternateLauncherConsent() {
        // Both permissions are granted up front, so agreeing goes straight on without any request.
        shadowOf(app).grantPermissions(PHONE_STATE, STORAGE);
        Activity guide = guide2();
        d.tap("不同意");
        assertTrue(guide.isFinishing());
        // StartGatesTest.protocolShow() reads "0" after 不同意 and "1" after 同意 on a fresh launch.
        assertEquals("0", StartGatesTest.protocolShow());

        guide2();
        d.tap("同意");
        assertTrue(d.screen(), d.current instanceof LoginActivity);
        assertEquals("1", StartGatesTest.protocolShow());
    }

    @Test
    public void alternateLauncherAsksPhoneThenStorage() {
        GuideActivity2 guide = guide2();
        d.tap("同意");
        // With nothing granted, agreeing requests phone state alone. Storage is requested only
        // after phone's result comes back granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(guide).getLastRequestedPermission();
        assertArrayEquals(new String[]{PHONE_STATE}, asked.requestedPermissions);
        shadowOf(app).grantPermissions(PHONE_STATE);
        guide.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        asked = shadowOf(guide).getLastRequestedPermission();
        assertArrayEquals(new String[]{STORAGE}, asked.requestedPermissions);
        shadowOf(app).grantPermissions(STORAGE);
        guide.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        d.follow();
        assertTrue(d.screen(), d.current instanceof LoginActivity);
        // After both grants, the launcher has stored the device id set in guide2 under the IMEI
        // preference.
        assertEquals("861234567890123", com.evtevia.view.util.PreferencesUtils.getString(app, com.evtevia.view.util.PreferencesUtils.IMEI));
    }

    @Test
    public void alternateLauncherPermissionsRefusedBefore() {
        // Reports that storage has been refused before, so the launcher explains instead of asking
        // again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        GuideActivity2 guide = guide2();
        d.tap("同意");
        ShadowActivity.PermissionsRequest asked = shadowOf(guide).getLastRequestedPermission();
        assertArrayEquals(new String[]{PHONE_STATE}, asked.requestedPermissions);

        // Phone granted: storage, refused before, is wanted through the app's settings.
        shadowOf(app).grantPermissions(PHONE_STATE);
        guide.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Phone was granted through the normal request. Storage instead gets a dialog whose 设置
        // button opens the app-details settings page.
        assertTrue(d.screen(), d.screen().contains("需要手机存储权限"));
        d.find("设置").performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // Granted there: back on the screen the start goes on to the login screen.
        shadowOf(app).grantPermissions(STORAGE);
        // Pausing and then resuming mirrors coming back from settings; the resume sees storage
        // granted and the start proceeds.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(guide);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(guide);
        Device.settle();
        d.follow();
        assertTrue(d.screen(), d.current instanceof LoginActivity);
    }

    @Test
    public void introLeadsToLoginOrRegister() {
        Activity intro = d.launch(CarouselActivity.class, new Intent());
        android.view.ViewGroup pages = intro.findViewById(R.id.myviewpager);
        // Looks through the children for a ViewPager and checks that it has four pages; children
        // of other types are skipped without an assertion.
        for (int i = 0; i < pages.getChildCount(); i++)
            if (pages.getChildAt(i) instanceof android.support.v4.view.ViewPager)
                assertEquals(4, ((android.support.v4.view.ViewPager) pages.getChildAt(i)).getAdapter().getCount());
        d.tap("登录");
        // Each button finishes the intro as it opens its target screen.
        assertTrue(intro.isFinishing());
        assertTrue(d.current instanceof LoginActivity);

        intro = d.launch(CarouselActivity.class, new Intent());
        d.tap("注册");
        assertTrue(intro.isFinishing());
        assertTrue(d.current instanceof RegisterStep1Activity);
    }

    @Test
    public void moreServicesOpenCreditCardPages() {
        Activity more = d.launch(MoreActivity.class, new Intent());
        assertEquals("更多服务", d.text(R.id.tv_title));
        d.tap(R.id.line_xyk);
        assertTrue(d.current instanceof XYKtActivity);
        // Each credit-card item loads its bank page with the app's agentId as a query parameter.
        assertEquals("http://portal.example/bank/bank.html?agentId=" + HttpRequest.agentId, d.loadedUrl());
        // The first page became current, so the more-services screen is restored before the second
        // tap.
        d.current = more;
        d.tap(R.id.line_tie);
        assertEquals("http://portal.example/bank/raiseList.html?agentId=" + HttpRequest.agentId, d.loadedUrl());
    }

    @Test
    public void oldHomeGatesThenCollect() {
        d.signIn("13800000091", "abc12345");
        Activity home = d.launch(FuzhuActivity.class, new Intent());
        d.tap(R.id.sy_mLine_sk);
        // An unverified user stays on the old home screen, which shows the verification prompt
        // instead of opening collection.
        assertSame(home, d.current);
        assertTrue(d.screen(), d.screen().contains("您未实名认证，请先认证！"));

        Store.User u = d.server.store().user("13800000091");
        u.info.put("authenticationStatus", "1");
        // Verified status, a settlement card and a pay password are all set on the stored user,
        // which is what this screen checks before collecting.
        Device.addSettlementCardAndPayPassword(u);
        home = d.launch(FuzhuActivity.class, new Intent()); // its resume reloads the user's flags
        d.tap(R.id.sy_mLine_sk);
        // From this screen, collection opens the code screen directly, with no amount step.
        assertTrue(d.screen(), d.current instanceof Sk_CodeActivity);
        d.current = home;
        d.tap(R.id.sy_mLine_jyzd);
        assertTrue(d.current instanceof TransactActivity);
    }

    @Test
    public void creditRatingFaceByLiveness() {
        // setup() runs the full create–start–resume lifecycle, and after settling the screen has
        // already finished with a face picture. FaceType "Eye" sets the liveness list to that one
        // action, which is read through reflection from the face SDK's config.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, STORAGE); // granted at the app's camera gate
        Activity face = Robolectric.buildActivity(FaceLivenessExpActivity_creditRating.class,
                new Intent().putExtra("FaceType", "Eye")).setup().get();
        Device.settle();
        assertEquals(Collections.singletonList(LivenessTypeEnum.Eye),
                ReflectionHelpers.getField(FaceSDKManager.getInstance().getFaceConfig(), "livenessTypeList"));
        assertFaceTaken(face);

        // The camera times out before the check passes: the user is told and the screen answers type 0.
        face = Robolectric.buildActivity(FaceLivenessExpActivity_creditRating.class,
                new Intent().putExtra("FaceType", "Mouth")).create().get();
        d.current = face;
        ((FaceLivenessExpActivity_creditRating) face).onLivenessCompletion(FaceStatusEnum.Error_Timeout, "timeout", new java.util.HashMap<>());
        assertTrue(d.screen(), d.screen().contains("人脸认证超时"));
        d.find("确认").performClick();
        // Confirming the timeout dialog closes the screen with type "0".
        assertTrue(face.isFinishing());
        assertEquals("0", shadowOf(face).getResultIntent().getStringExtra("type"));
    }

    /** The credit-rating face screen closed with result 100, type "1" and the face picture's file. */
    private static void assertFaceTaken(Activity face) {
        // Checks result code 100, type "1", and a content extra naming an existing file. The path
        // is the failure message, so a missing file shows where it was expected.
        assertTrue(face.isFinishing());
        assertEquals(100, shadowOf(face).getResultCode());
        Intent r = shadowOf(face).getResultIntent();
        assertEquals("1", r.getStringExtra("type"));
        assertTrue(r.getStringExtra("content"), new File(r.getStringExtra("content")).isFile());
    }

    @Test
    public void creditRatingFaceByActionCheck() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, STORAGE); // granted at the app's camera gate
        Activity face = Robolectric.buildActivity(FaceLivenessSJBActivity_creditRating.class,
                new Intent().putExtra("FaceType", "BLINK")).setup().get();
        // Set before settling so that d.follow starts from this screen.
        d.current = face;
        Device.settle();
        d.follow(); // the SDK's check screen
        // The FaceType value is passed unchanged to CDPDataApi as its detectList.
        assertEquals("BLINK", ReflectionHelpers.getField(CDPDataApi.getInstance(), "detectList"));
        d.back(face);
        assertFaceTaken(face);

        // The check fails (or the user backs out of it): a toast, and the screen answers type 0.
        face = Robolectric.buildActivity(FaceLivenessSJBActivity_creditRating.class,
                new Intent().putExtra("FaceType", "NOD")).setup().get();
        // The check screen is taken from the shadow's started-for-result record and answered with
        // RESULT_CANCELED and no data, as a failed or abandoned check would be.
        Intent check = shadowOf(face).getNextStartedActivityForResult().intent;
        shadowOf(face).receiveResult(check, Activity.RESULT_CANCELED, null);
        assertEquals("请求失败,请重试！", d.toast());
        assertTrue(face.isFinishing());
        assertEquals("0", shadowOf(face).getResultIntent().getStringExtra("type"));
    }

    @Test
    public void merchantPaymentReceived() {
        // Each extra fills its own text view; time is passed but not checked.
        Activity done = d.launch(Payment_success_Activity_merchants.class, new Intent().putExtra("amt", "88.00")
                .putExtra("type", "微信").putExtra("time", "2026-12-14 08:00").putExtra("cashiers", "店长").putExtra("numbering", "NO123"));
        assertEquals("收款成功", d.text(R.id.tv_title));
        assertEquals("88.00", d.text(R.id.mText_payment_success_amt));
        assertEquals("微信", d.text(R.id.mText_payment_success_amt_type));
        assertEquals("店长", d.text(R.id.mText_payment_success_amt_cashiers));
        assertEquals("NO123", d.text(R.id.mText_payment_success_amt_numbering));
        d.tap(R.id.leftButton);
        assertTrue(done.isFinishing());
    }

    /**
     * Builds one fixed record in which only accType, cdType and strtype vary, so tests can compare
     * how those three change the page.
     */
    private Intent record(String accType, String cdType, String strtype) {
        return new Intent().putExtra("ordernum", "2026121400001").putExtra("str1", "扫码收款").putExtra("str2", "成功")
                .putExtra("str3", "0.38").putExtra("str4", "银联扫码").putExtra("str5", "100.00").putExtra("str6", "张三")
                .putExtra("str7", "20261214080000").putExtra("accType", accType).putExtra("cdType", cdType).putExtra("strtype", strtype);
    }

    @Test
    public void merchantRecordDetail() {
        // accType " 1 ", with surrounding spaces, still shows T+1, and cdType "1" prefixes the
        // amount with "+".
        d.launch(MessageContentActivity_merchants.class, record(" 1 ", "1", "500"));
        assertEquals("交易详情", d.text(R.id.tv_title));
        assertEquals("2026121400001", d.text(R.id.tv0));
        assertEquals("T+1入账", d.text(R.id.tvttype));
        assertEquals("+100.00", d.text(R.id.tv5));
        assertEquals(View.VISIBLE, d.current.findViewById(R.id.lineyl1).getVisibility());

        // accType "101" gives D+1 and cdType "-1" gives a minus sign. The settlement label is
        // still set even though its row is hidden.
        d.launch(MessageContentActivity_merchants.class, record("101", "-1", "800"));
        assertEquals("D+1入账", d.text(R.id.tvttype));
        assertEquals("-100.00", d.text(R.id.tv5));
        assertFalse(d.current.findViewById(R.id.tvttype).isShown()); // line_last, with its 到账方式, is hidden
    }
}
