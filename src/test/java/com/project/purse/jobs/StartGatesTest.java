/*
 * Starts the app from the launcher and checks the gates before login: the consent dialog and its
 * stored flag, the version-update offer in its optional and forced forms, and the runtime
 * permission requests, phone state first and storage second. The consent flag persists in the
 * "self" preferences within a test, so a later launch in the same test skips the consent dialog.
 * resume() stands in for the user coming back to the screen, which is where permissions are
 * checked again.
 */
package com.project.purse.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.project.purse.Device;
import com.project.purse.GuideActivity;
import com.project.purse.R;
import com.project.purse.activity.login.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The gates a user meets at the start (jobs.md (c)): consent, the version answer, the permission requests. */
@RunWith(RobolectricTestRunner.class)
public class StartGatesTest {
    private static final String PHONE_STATE = Manifest.permission.READ_PHONE_STATE, STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    @Rule public final Device d = new Device();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The same device id is registered on the account created in the consent test.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
    }

    /** The consent flag GuideActivity keeps: "1" once the user agreed, "0" while the dialog is to be shown. */
    static String protocolShow() {
        // Defaults to "0" when never written, so a fresh install counts as not yet agreed.
        return RuntimeEnvironment.getApplication().getSharedPreferences("self", Context.MODE_PRIVATE).getString("ProtocolShow", "0");
    }

    /** The user comes back to the screen (from the system's permission dialog or the app's settings). */
    private void resume(Activity a) {
        // A pause then a resume makes the screen run its resume checks again; settling and
        // following then pick up any screen it opened.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        Device.settle();
        d.follow();
    }

    @Test
    public void consentDeclineLeavesAcceptGoesOn() {
        // Both permissions are granted up front, so only consent and the version answer stand in
        // the way.
        shadowOf(app).grantPermissions(PHONE_STATE, STORAGE);
        d.launcher();
        Activity guide = d.current;
        android.app.Dialog safety = ShadowDialog.getShownDialogs().get(0); // 安全提示: this build is not signed with the published key
        assertEquals("安全提示", ((TextView) safety.findViewById(R.id.title)).getText().toString());
        assertEquals("确定", ((TextView) safety.findViewById(R.id.determine)).getText().toString());
        d.tap("不同意");
        // Declining finishes the guide screen and leaves the flag at "0", so the next launch asks
        // again.
        assertTrue(guide.isFinishing());
        assertEquals("0", protocolShow());

        d.launcher();
        d.tap("同意");
        assertTrue(d.current instanceof LoginActivity);
        assertEquals("1", protocolShow());

        // signed in, the account's answer keeps the consent given, until the protocol is to be shown again
        d.server.store().addUser("13800000009", "abc12345", "861234567890123");
        Activity main = d.logIn("13800000009", "abc12345");
        d.tab(2);
        // After login the 我的 tab keeps the flag at "1"; once the server sends isProtocol "1", the
        // next showing resets it to "0".
        assertEquals("1", protocolShow());
        d.server.store().user("13800000009").info.put("isProtocol", "1");
        d.current = main;
        d.tab(2);
        assertEquals("0", protocolShow());
    }

    @Test
    public void updateOfferOpensDownloadLink() {
        shadowOf(app).grantPermissions(PHONE_STATE, STORAGE);
        d.server.store().latestVersion = "2.0";
        d.server.store().updateContent = "修复已知问题";
        d.launcher();
        d.tap("同意");
        assertTrue(d.screen().contains("升级提示") && d.screen().contains("修复已知问题"));
        // The update button opens the download URL in an outside app.
        d.find("升级").performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(d.server.webBase() + "/download/app.apk", view.getDataString());

        // Not forced: cancelling the offer goes on to the login screen.
        d.launcher();
        d.tap("取消");
        assertTrue(d.current instanceof LoginActivity);

        // Forced: cancelling ends the app (its System.exit is caught here, not carried out).
        d.server.store().isForce = "1";
        d.launcher();
        Activity guide = d.current;
        // Allows every check except exit, which becomes a SecurityException; the finally block
        // removes the manager so later tests run without it.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission p) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            d.find("取消").performClick();
            fail("the app went on");
        } catch (SecurityException e) {
            // The guide screen is already finishing when the exit call is made.
            assertTrue(guide.isFinishing());
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void permissionRequests() {
        // No permission is granted, so after 同意 only phone state is requested first.
        d.launcher();
        d.tap("同意");
        GuideActivity guide = (GuideActivity) d.current;
        ShadowActivity.PermissionsRequest asked = shadowOf(guide).getLastRequestedPermission();
        assertArrayEquals(new String[]{PHONE_STATE}, asked.requestedPermissions);

        // Refused: the app says so and, back on the screen, offers the app's settings.
        ReflectionHelpers.setField(guide, "mHasCurrentPermissionsRequest", false);
        shadowOf(app).denyPermissions(PHONE_STATE);
        guide.onRequestPermissionsResult(asked.requestCode, new String[]{PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("“手机信息”权限可能被禁止，请手动赋予“手机信息”权限", d.toast());
        resume(guide);
        assertTrue(d.screen().contains("需要手机信息权限"));
        d.find("设置").performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // Granted there: storage is wanted next, the same way; with both the start goes on.
        shadowOf(app).grantPermissions(PHONE_STATE);
        // Once phone state is granted, the next resume moves on to storage with the same prompt
        // and settings link.
        resume(guide);
        assertTrue(d.screen().contains("需要手机存储权限"));
        d.find("设置").performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(STORAGE);
        resume(guide);
        // With both permissions granted, the start goes on to login.
        assertTrue(d.current instanceof LoginActivity);
    }
}
