/*
 * Walks the settings reached from the 我的 tab and checks each row either by the URL its web view
 * loads or by the screen it opens, then checks that the two switches write to the stub server.
 * Sign-in and the tapOut and title helpers come from ShareJobsTest. d.current always follows the
 * newest screen, so the test sets it back to the settings or about screen before each further tap.
 */
package com.project.purse.jobs;

import static com.project.purse.jobs.ShareJobsTest.PHONE;
import static com.project.purse.jobs.ShareJobsTest.signedIn;
import static com.project.purse.jobs.ShareJobsTest.tapOut;
import static com.project.purse.jobs.ShareJobsTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ToggleButton;

import com.project.purse.Device;
import com.project.purse.R;
import com.project.purse.activity.selfcenter.sett.AppMessActivity;
import com.project.purse.activity.selfcenter.sett.CheckVersionUpdateActivity;
import com.project.purse.activity.selfcenter.sett.SettingMianMiActivity;
import com.project.purse.activity.selfcenter.sett.privacyTypeActivity;
import com.project.purse.http.HttpRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import purse.stub.Store;

/** Settings rows, login history, about and update, the merchant privacy switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    @Rule public final Device d = new Device();

    @Test
    public void settingsAndAppInfo() throws Exception {
        signedIn(d);
        Store.User u = d.server.store().user(PHONE);
        // The query string every settings page carries, built from the stub user's merId and
        // token, so a wrong value in either fails the URL comparisons.
        String params = "?merId=" + u.merId + "&token=" + u.token + "&agentId=" + HttpRequest.agentId + "&appType=android";
        String base = d.server.webBase() + "/flypay/html/derivative/selfcenter/";
        d.tab(2);
        d.tap(R.id.lin_sting);
        Activity settings = d.current;

        d.tap(R.id.rel_miammi);
        // The loaded URLs carry this account's current secretType 0 and privacyType 1.
        assertEquals(base + "setting/SettingSecret.html" + params + "&secretType=0", d.loadedUrl());
        d.current = settings;
        d.tap(R.id.rel_privacyType);
        assertEquals(base + "setting/SettingPrivacy.html" + params + "&privacyType=1", d.loadedUrl());

        d.current = settings;
        d.tap(R.id.rel_loginfo);
        assertEquals("登陆信息", title(d));
        assertTrue(d.screen(), d.screen().contains("使用android手机成功登陆"));

        d.current = settings;
        d.tap(R.id.rel_appicon);
        assertTrue(d.current instanceof AppMessActivity);
        Activity about = d.current;
        d.tap(R.id.lin_update);
        // With no newer version in the store, the check reports the app is current; raising
        // latestVersion to 2.0 makes the same tap open the update screen.
        assertEquals("已经是最新版本", d.toast());
        d.server.store().latestVersion = "2.0";
        d.server.store().updateContent = "修复已知问题";
        d.tap(R.id.lin_update);
        assertTrue(d.current instanceof CheckVersionUpdateActivity);
        assertTrue(d.screen().contains("修复已知问题"));
        // The download button starts an outside app, so the sent intent is checked instead of a
        // screen.
        Intent download = tapOut(d, R.id.bt_reg3_next);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(d.server.webBase() + "/download/app.apk", download.getDataString());
        d.current = about;
        d.tap(R.id.mText_appness_Protocol2);
        assertEquals("隐私政策", title(d));
        // The privacy page URL is built from a string resource plus agentId.
        assertEquals(d.current.getString(R.string.ysxy_url) + "?agentId=" + HttpRequest.agentId, d.loadedUrl());
    }

    @Test
    public void merchantPrivacySwitch() throws Exception {
        // With authentication status "1" and the role row tapped first, the same privacy row opens
        // the native switch screen instead of the web page seen in the other test.
        signedIn(d, "authenticationStatus", "1");
        d.tab(2);
        d.tap(R.id.lin_roleType);
        d.tap(R.id.lin_sting);
        d.tap(R.id.rel_privacyType);
        assertTrue(d.current instanceof privacyTypeActivity);
        d.tap(R.id.mToBut_privacy);
        assertEquals("修改成功", d.toast());
        // One tap on the switch sets privacyType to "0" on the server.
        assertEquals("0", d.server.store().user(PHONE).get("privacyType"));

        d.launch(SettingMianMiActivity.class, new Intent());
        ToggleButton noSecret = (ToggleButton) d.current.findViewById(R.id.mToBut_no);
        // The no-password switch starts unchecked, and one tap stores secretType "1" on the
        // server.
        assertTrue(!noSecret.isChecked());
        d.tap(noSecret);
        assertEquals("修改成功", d.toast());
        assertEquals("1", d.server.store().user(PHONE).get("secretType"));
    }
}
