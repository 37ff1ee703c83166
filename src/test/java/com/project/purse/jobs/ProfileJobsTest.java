/*
 * Covers the profile changes on the self tab: an avatar chosen from the album, which passes
 * through a pick and a system crop before upload, and a nickname with its checks. Robolectric runs
 * no other apps, so the test answers the pick and crop intents itself with receiveResult, writing
 * real JPEG files for the app to read. The uploaded bytes and the saved nickname are compared with
 * the server store.
 */
package com.project.purse.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.evtevia.view.util.PickUtils;
import com.project.purse.Device;
import com.project.purse.R;
import com.project.purse.activity.selfcenter.smrz.shiming.AuthFailActivity;
import com.project.purse.activity.selfcenter.smrz.shiming.Setting_Nickname_Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import purse.stub.Store;

/** Avatar (album pick, crop, upload) and nickname. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    @Rule public final Device d = new Device();

    /**
     * Writes a blank size-by-size JPEG at quality 90, creating parent directories first, and
     * returns the same file.
     */
    private static File jpeg(File f, int size) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    @Test
    public void avatarFromTheAlbumIsCroppedUploadedAndShown() throws Exception {
        d.signIn("13800000041", "abc12345");
        Store.User u = d.server.store().user("13800000041");
        Activity self = d.tab(2);
        ImageView head = (ImageView) self.findViewById(R.id.iv_head);
        // The avatar opens a popup; its Photo item starts the album pick.
        head.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_Photo).performClick();
        ShadowActivity s = shadowOf(self);
        // The pick was started for a result from the self activity, so its shadow holds the
        // request.
        ShadowActivity.IntentForResult pick = s.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // the album hands back a photo; the system crop writes its square to the output it was given
        File photo = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg"), 600);
        // The album answers with the photo's file URI; the app then starts a crop on that same
        // URI.
        s.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = s.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(photo), crop.intent.getData());
        // The crop's output is PickUtils.tempPicture; the 300-pixel file is written there before
        // success is reported, since the result intent is empty.
        jpeg(PickUtils.tempPicture, 300);
        s.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        Device.settle();
        assertEquals("上传成功 ", d.toast());
        // The stored image, found by the key in iconPath, must match the cropped file byte for
        // byte.
        assertArrayEquals(Files.readAllBytes(PickUtils.tempPicture.toPath()), d.server.store().images.get(u.get("iconPath")));
        assertNotNull(head.getDrawable());
    }

    @Test
    public void nicknameIsSavedWithinFifteenCharacters() {
        d.signIn("13800000042", "abc12345");
        Store.User u = d.server.store().user("13800000042");
        // With the account marked verified, rel_auths opens AuthFailActivity, the screen holding
        // the nickname row.
        u.info.put("authenticationStatus", "1");
        d.tap(d.tab(2).findViewById(R.id.rel_auths));
        assertTrue(d.current instanceof AuthFailActivity);
        assertEquals("设置昵称", d.text(R.id.tv_Nickname));
        d.tap(R.id.rel_sznc);
        assertTrue(d.current instanceof Setting_Nickname_Activity);
        // Two spaces count as empty, so blank input is refused like none.
        d.type(R.id.mEditText_setting_mNickname, "  ");
        d.tap(R.id.bt_Determine);
        assertEquals("请输入昵称！", d.toast());
        // Sixteen characters, one over the limit.
        d.type(R.id.mEditText_setting_mNickname, "一二三四五六七八九十一二三四五六");
        d.tap(R.id.bt_Determine);
        assertEquals("昵称长度过长，控制在15位以内", d.toast());
        d.type(R.id.mEditText_setting_mNickname, "小张");
        d.tap(R.id.bt_Determine);
        assertEquals("小张", u.get("nickName"));
        assertTrue(d.current.isFinishing());
        // Launched again, the screen shows the nickname the server now holds.
        d.launch(AuthFailActivity.class, new Intent());
        assertEquals("小张", d.text(R.id.tv_Nickname));
    }
}
