/*
 * Checks the promotion paths of the 分享 tab: the invite QR poster, the share link, the 资讯站 article,
 * and a home tile that hands its page to another app. It also holds helpers that SettingsJobsTest
 * uses: signedIn, tapOut, title and the fixed account. Shares are checked through the share SDK's
 * recorded shareMedia list, because no target app is installed in the test environment and the app
 * shows only a "no app" toast.
 */
package com.project.purse.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.project.purse.Device;
import com.project.purse.R;
import com.project.purse.activity.share.DocumentActivity;
import com.project.purse.activity.share.ShareTgActivity2;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

import purse.stub.Store;

/** Promote the app from the 分享 tab (invite QR, share link, 资讯站). */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    @Rule public final Device d = new Device();
    /**
     * One fixed account, shared by every test here and by SettingsJobsTest.
     */
    static final String PHONE = "13800000001", PWD = "abc123";

    /** Signs in by hand; the account then gets these server-side values, which the home tab reads on its next showing. */
    static Activity signedIn(Device d, String... info) throws Exception {
        d.signIn(PHONE, PWD);
        Activity main = d.current;
        // Arguments are read in key/value pairs; an odd count makes info[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < info.length; i += 2) d.server.store().user(PHONE).info.put(info[i], info[i + 1]);
        d.tab(0);
        // The tab switch changes d.current, so it is set back to the main screen, ready for the
        // caller's next tab call.
        d.current = main;
        return main;
    }

    /** Taps a view that starts another app (dialer, browser) and returns the intent sent. */
    static Intent tapOut(Device d, int id) {
        d.current.findViewById(id).performClick();
        Device.settle();
        // The application's started-activity queue gives the intent the tap sent, or null if it
        // sent none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String title(Device d) {
        return d.text(R.id.tv_title);
    }

    static String clip() {
        return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
    }

    static BaseShareContent lastShared() {
        List<BaseShareContent> l = UMServiceFactory.getUMSocialService("com.umeng.share").shareMedia;
        // The last entry is the most recent share, since the list collects every share made.
        return l.get(l.size() - 1);
    }

    @Test
    public void promoteTheApp() throws Exception {
        Activity main = signedIn(d, "authenticationStatus", "1");
        Store.User u = d.server.store().user(PHONE);
        // The invite URL expected both inside the QR code and as the share target.
        String invite = d.server.webBase() + "/flypay/html/register/register.html?inviteCode=" + u.merCode;
        Activity share = d.tab(1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage

        d.tap(R.id.mLin_fxewm);
        assertTrue(d.current instanceof ShareTgActivity2);
        assertTrue(d.screen(), d.screen().contains("推荐码:" + u.merCode));
        d.tap(R.id.tv_save);
        assertEquals("保存成功", d.toast());
        List<Intent> scans = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The saved file's path is taken from the last broadcast, the media scan the save sends.
        File saved = new File(scans.get(scans.size() - 1).getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "purse/payTwoCode/erweimashare.png"), saved);
        View code = d.current.findViewById(R.id.iv_ewm), box = (View) code.getParent(); // the poster: the code, the 推荐码 below it
        Bitmap poster = BitmapFactory.decodeFile(saved.getPath());
        // The code view's position is relative to its parent, so both offsets are added to crop
        // the code out of the saved poster before decoding it.
        assertEquals(invite, CollectJobsTest.read(Bitmap.createBitmap(poster, box.getLeft() + code.getLeft(), box.getTop() + code.getTop(), code.getWidth(), code.getHeight())));
        d.tap(R.id.tv_share);
        // No share target exists, so a toast appears, yet the content handed to the SDK still
        // holds the invite URL.
        assertEquals("没有安装可以分享的应用", d.toast());
        assertEquals(invite, lastShared().targetUrl);

        d.current = share;
        d.tap(R.id.mLin_fxweb);
        assertEquals(invite, lastShared().targetUrl);
        assertEquals("没有安装可以分享的应用", d.toast());

        // The label's parent, the whole tile, is what takes the tap.
        d.tap((View) d.find("资讯站").getParent());
        assertTrue(d.current instanceof DocumentActivity);
        assertTrue(d.screen(), d.screen().contains("“收款码”使用指南"));
        d.tap("复制文案");
        assertEquals("“收款码”使用指南", clip());
        d.tap("保存图片");
        assertEquals("全部保存完成", d.toast());
        d.tap(R.id.ImageView);
        // The image viewer is a dialog whose content view holds a ViewPager, here with a single
        // page.
        ViewPager pager = (ViewPager) ((ViewGroup) d.dialog().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(d.dialog().isShowing());
        assertEquals(1, pager.getAdapter().getCount());

        // the home tile named 公众号 shares its page to WeChat instead of opening it
        java.util.Map<String, String> tile = new java.util.HashMap<>();
        tile.put("img", "");
        tile.put("name", "关注公众号");
        tile.put("type", "2");
        tile.put("webUrl", d.server.webBase() + "/mp.html");
        // Added to the store's grid before the home tab is shown again, so the next refresh lists
        // the tile.
        d.server.store().grid.add(tile);
        d.current = main;
        Activity home = d.tab(0);
        // the tile
        ((View) d.find("关注公众号").getParent()).performClick();
        Device.settle();
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The tile starts an activity in the com.tencent.mm package, and the home screen stays on
        // top.
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        assertSame(home, d.current);
    }

    @Test
    public void gatesOfTheShareTab() throws Exception {
        Activity main = signedIn(d);
        d.tab(1);
        d.tap(R.id.mLin_fxewm);
        // Without real-name authentication, the poster entry is refused with this message.
        assertTrue(d.screen().contains("您未实名认证，请先认证！"));

        d.server.store().user(PHONE).info.put("memberStatus", "0");
        d.current = main;
        // The home tab is shown so it reads the new memberStatus; only then does the share tab
        // hide both entries.
        d.tab(0);
        d.current = main;
        d.tab(1);
        assertEquals(View.GONE, d.current.findViewById(R.id.mLin_fxewm).getVisibility());
        assertEquals(View.GONE, d.current.findViewById(R.id.mLin_fxweb).getVisibility());
    }
}
