/*
 * Covers the customer-contact, chat and 我的 web-page flows for both the user and the merchant role.
 * It uses sign-in, clipboard and intent-capturing helpers shared from ShareJobsTest. Outgoing
 * intents (permission request, call, browser) are captured and checked instead of followed.
 * Server-side effects are read back from the store's user record, where feedback and business
 * submissions both land in the same feedback list.
 */
package com.project.purse.jobs;

import static com.project.purse.jobs.ShareJobsTest.PHONE;
import static com.project.purse.jobs.ShareJobsTest.clip;
import static com.project.purse.jobs.ShareJobsTest.signedIn;
import static com.project.purse.jobs.ShareJobsTest.tapOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.project.purse.Device;
import com.project.purse.R;
import com.project.purse.activity.selfcenter.next.AdministratorActivity;
import com.project.purse.activity.selfcenter.next.BusinessParActivity;
import com.project.purse.activity.selfcenter.next.CustomerActivity;
import com.project.purse.activity.selfcenter.next.SuggestActivity;
import com.project.purse.activity_merchants.selfcenter.next.CustomerActivity_merchants;
import com.project.purse.http.HttpRequest;
import com.sytatia.botkit.ChatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import purse.stub.Store;

/** Contact customer service (联系我们, chat), feedback, referrer and business pages. */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest {
    @Rule public final Device d = new Device();

    @Test
    public void contactCustomerService() throws Exception {
        // The extra pairs mark the user as verified and give a real name, which the chat reply
        // below repeats.
        signedIn(d, "authenticationStatus", "1", "realName", "张三");
        Activity self = d.tab(2);
        d.tap(R.id.img_dial);
        assertTrue(d.current instanceof CustomerActivity);

        // Without CALL_PHONE, the hotline tap yields a permission-request intent and a toast. Once
        // the permission is granted, the same tap places an ACTION_CALL to the app_phone string.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", tapOut(d, R.id.mLin_kfrx).getAction());
        assertEquals("请开启电话权限", d.toast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent call = tapOut(d, R.id.mLin_kfrx);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + d.current.getString(R.string.app_phone), call.getDataString());
        Intent download = tapOut(d, R.id.mLin_url);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(d.current.getString(R.string.app_url), download.getDataString());
        d.tap(R.id.mLin_wxgz);
        // The 微信公众号 item copies the app name to the clipboard instead of opening anything.
        assertEquals(d.current.getString(R.string.app_name), clip());

        d.tap(R.id.mLin_customer);
        assertTrue(d.current instanceof ChatActivity);
        d.type(R.id.pd_input_text, "怎么提现");
        d.tap(R.id.pd_input_send);
        // The reply greets the user as verified and by real name, then echoes the message.
        assertTrue(d.screen(), d.screen().contains("已实名用户张三，您好！已收到您的消息：怎么提现"));

        // the web pages of 我的: feedback, referrer, business cooperation, each with the user's parameters
        String params = "?merId=" + d.server.store().user(PHONE).merId + "&token=" + d.server.store().user(PHONE).token
                + "&agentId=" + HttpRequest.agentId + "&appType=android";
        String base = d.server.webBase() + "/flypay/html/derivative/selfcenter/";
        // Each web tap makes its page current, so the 我的 tab is restored before the next tap.
        d.current = self;
        d.tap(R.id.lin_yjfk);
        assertEquals(base + "suggest/suggest.html" + params, d.loadedUrl());
        d.current = self;
        d.tap(R.id.lin_tjr);
        assertEquals(base + "administrator/administrator.html" + params, d.loadedUrl());
        d.current = self;
        d.tap(R.id.lin_swhz);
        assertEquals(base + "business/business.html" + params, d.loadedUrl());
    }

    @Test
    public void merchantContactPage() throws Exception {
        signedIn(d, "authenticationStatus", "1");
        d.tab(2);
        // Switches 我的 to the merchant role, whose contact icon opens the merchant contact page.
        d.tap(R.id.lin_roleType);
        d.tap(R.id.img_dial);
        assertTrue(d.current instanceof CustomerActivity_merchants);
        Intent download = tapOut(d, R.id.mLin_url);
        assertEquals(d.current.getString(R.string.app_url), download.getDataString());
        d.tap(R.id.mLin_customer);
        d.type(R.id.pd_input_text, "你好");
        d.tap(R.id.pd_input_send);
        // No real name was set here, so the check matches only the greeting and the echo.
        assertTrue(d.screen(), d.screen().contains("您好！已收到您的消息：你好"));
    }

    @Test
    public void feedbackReferrerAndBusinessScreens() throws Exception {
        signedIn(d);
        Store.User u = d.server.store().user(PHONE);

        d.launch(SuggestActivity.class, new Intent());
        d.tap(R.id.bt_feed_next);
        // Empty feedback is refused before any request is sent.
        assertEquals("请输入反馈内容", d.toast());
        d.type(R.id.et_feedback, "界面很好用");
        d.tap(R.id.bt_feed_next);
        assertEquals("恭喜你反馈成功", d.toast());
        // Feedback is index 0 and the business submission index 1 of the same list, so the order
        // of these steps matters.
        assertEquals("界面很好用", u.feedback.get(0).get("msgCon"));

        // The referrer only needs to exist in the store. The page shows its phone number with the
        // middle four digits masked.
        Store.User ref = d.server.store().addUser("13900000002", "abc123", null);
        u.referrer = ref.merId;
        d.launch(AdministratorActivity.class, new Intent());
        assertTrue(d.screen(), d.screen().contains("139****0002"));

        d.launch(BusinessParActivity.class, new Intent());
        d.type(R.id.et_name, "李四");
        d.tap(R.id.bt_modifu);
        // A name alone is refused; the contact phone is required.
        assertEquals("请输入联系电话", d.toast());
        d.type(R.id.et_phone, "13700000003");
        d.type(R.id.et_net, "http://company.example");
        d.type(R.id.et_detail, "合作推广");
        d.tap(R.id.bt_modifu);
        assertEquals("恭喜你提交成功", d.toast());
        Map<String, String> b = u.feedback.get(1);
        assertEquals("李四 13700000003 合作推广", b.get("contactor") + " " + b.get("contactPhone") + " " + b.get("busDesc"));
    }
}
