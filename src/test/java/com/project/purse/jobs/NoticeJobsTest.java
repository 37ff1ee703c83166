package com.project.purse.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;

import com.project.purse.Device;
import com.project.purse.MainActivity;
import com.project.purse.R;
import com.project.purse.activity.home.mess.MsgContentActivity;
import com.project.purse.activity.home.mess.MsgListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** The login notices, a notice that comes by push, and the message list with a message. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {
    @Rule public final Device d = new Device();

    @Test
    public void loginNoticeThenPushedNotice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        d.launcher();
        d.tap("同意"); // the start, whose screen has finished by the time the notice comes
        d.signIn("13800001801", "abc12345");
        assertTrue(d.screen(), d.current instanceof MainActivity);
        d.current.onWindowFocusChanged(true); // the system gives the new window focus
        Device.settle();
        assertTrue(d.screen(), d.screen().contains("服务升级已完成，感谢使用。"));
        d.tab(0); // the home tab's screen
        d.launch(MsgListActivity.class, new Intent()); // a screen over it, which takes the pushed notice

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .addCategory("com.project.purse").setPackage("com.project.purse")
                .putExtra(JPushInterface.EXTRA_TITLE, "维护通知").putExtra(JPushInterface.EXTRA_MESSAGE, "今晚22点系统维护"));
        Device.settle();
        assertSame(d.current, ((android.content.ContextWrapper) d.dialog().getContext()).getBaseContext()); // on the screen on top
        assertTrue(d.screen(), d.screen().contains("维护通知"));
        assertTrue(d.screen(), d.screen().contains("今晚22点系统维护"));

        // a notice whose text spaces with &nbsp; reads with a line break there
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .addCategory("com.project.purse").setPackage("com.project.purse")
                .putExtra(JPushInterface.EXTRA_TITLE, "通知").putExtra(JPushInterface.EXTRA_MESSAGE, "明早&nbsp;恢复"));
        Device.settle();
        assertTrue(d.screen(), d.screen().contains("明早\n恢复"));
    }

    @Test
    public void messageListThenMessage() {
        d.signIn("13800001802", "abc12345");
        d.launch(MsgListActivity.class, new Intent());
        d.tap(R.id.tv_title2);
        ListView l = (ListView) d.current.findViewById(R.id.list_msg);
        assertTrue(d.screen(), l.getAdapter().getCount() > l.getHeaderViewsCount());
        d.openRow(R.id.list_msg, 0);
        assertTrue(d.screen(), d.current instanceof MsgContentActivity);
        assertTrue(d.screen(), d.screen().contains("注册成功"));
        assertEquals("1", d.server.store().user("13800001802").messages.get(0).get("read"));
    }
}
