/*
 * Unit checks under Robolectric for the pieces the screen tests depend on. They cover the DES wire
 * cipher and the MD5 digest, ID-card number validation, BaseApplication's grouped activity exits,
 * and how HttpRequest decodes answers and reacts to their respCode. The last test runs its own JDK
 * HttpServer on loopback and uses Device.settle to wait for Volley, with no Device rule.
 */
package com.project.purse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.project.purse.activity.login.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import com.evtevia.view.util.IDCard;
import com.evtevia.view.util.MD5Util;
import com.project.purse.http.DESutil;
import com.project.purse.http.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The rules the jobs rest on, where a fault would hide. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void wireCipherAndDigests() throws Exception {
        // openssl enc -des-cbc, key and IV the key's 8 bytes, of "hello=1"
        assertEquals("O5G7chsAunI=", DESutil.EncryptAsDoNet("hello=1", HttpRequest.keys));
        // Decrypting with the same keys returns the plain text, so both directions of the cipher
        // agree.
        assertEquals("hello=1", DESutil.DecryptDoNet("O5G7chsAunI=", HttpRequest.keys));
        // The digest comes back as 32 lowercase hex characters.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.md5("abc"));
    }

    @Test
    public void idCardNumbers() {
        IDCard card = new IDCard();
        // The final check character X is accepted in either case.
        assertTrue(card.verify("11010519491231002X"));
        assertTrue(card.verify("11010519491231002x"));
        assertFalse(card.verify("110105194912310021"));   // check digit
        assertFalse(card.verify("110105194902300024"));   // 30 February
        assertFalse(card.verify("1101051949123100"));     // length
    }

    @Test
    public void anExitFinishesOnlyItsGroup() {
        // Two bare activities are put in different groups: paying in the Yl group and other in the
        // FK group.
        Activity paying = Robolectric.buildActivity(Activity.class).setup().get();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        BaseApplication.getInstance().addYlActivity(paying);
        BaseApplication.getInstance().addFKActivity(other);
        // exitYlPay finishes the Yl group's member and leaves the FK one running.
        BaseApplication.getInstance().exitYlPay();
        assertTrue(paying.isFinishing());
        assertFalse(other.isFinishing());
        // later joins the Yl group after that exit, so exitFK finishing only other shows that each
        // exit touches only its own group.
        Activity later = Robolectric.buildActivity(Activity.class).setup().get();
        BaseApplication.getInstance().addYlActivity(later);
        BaseApplication.getInstance().exitFK();
        assertTrue(other.isFinishing());
        assertFalse(later.isFinishing());
    }

    @Test
    public void answersAsHttpRequestTakesThem() throws Exception {
        // One-element arrays let the server lambda and the anonymous HttpRequest share values that
        // change between posts.
        String[] answer = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] b;
            try {
                // Builds the reply the way HttpRequest reads it: answer[0], read afresh on every
                // request, is URL-encoded as UTF-8, DES-encrypted with HttpRequest.keys and placed
                // as the flypayContent string of a JSON object.
                b = ("{\"flypayContent\":\"" + DESutil.EncryptAsDoNet(URLEncoder.encode(answer[0], "utf-8"), HttpRequest.keys) + "\"}").getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        // Any path works, since the handler is registered at the root.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/x";
        Context app = RuntimeEnvironment.getApplication();
        String[] got = new String[1];
        HttpRequest request = new HttpRequest(app) {
            @Override
            public void onResponse(String response) {
                got[0] = response;
            }

            @Override
            public void onErrorResponse() {
            }
        };

        // With respCode 000, the decrypted answer reaches onResponse and no toast appears.
        answer[0] = "{\"respCode\":\"000\",\"respDesc\":\"成功\"}";
        request.post(url, new org.json.JSONObject());
        Device.settle();
        assertTrue(got[0].contains("000"));
        assertNull(ShadowToast.getTextOfLatestToast());

        // With respCode 005, respDesc is shown as a toast and onResponse still gets the answer.
        answer[0] = "{\"respCode\":\"005\",\"respDesc\":\"余额不足\"}";
        request.post(url, new org.json.JSONObject());
        Device.settle();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertTrue(got[0].contains("005"));

        // The login flag is set first, so the test can see respCode 008 clear it.
        app.getSharedPreferences("self", Context.MODE_PRIVATE).edit().putBoolean("login", true).commit();
        answer[0] = "{\"respCode\":\"008\",\"respDesc\":\"登录已失效\"}";
        request.post(url, new org.json.JSONObject());
        Device.settle();
        assertEquals("登录已失效", ShadowToast.getTextOfLatestToast());
        // Besides the toast, 008 resets the stored login flag to false and starts LoginActivity.
        assertFalse(app.getSharedPreferences("self", Context.MODE_PRIVATE).getBoolean("login", true));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        server.stop(0);
    }
}
