package com.project.purse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.purse.util.UrlConstants;
import com.sytatia.botkit.BotKitClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import purse.stub.BackendServer;
import purse.stub.ChatServer;

/** A user at the phone: the stand-ins on loopback, the screen on top, taps, typing and what shows. */
public class Device {
    public final BackendServer server;
    public final ChatServer chat;
    public Activity current;
    static Device active;

    public Device() throws Exception {
        server = new BackendServer(0);
        server.start();
        chat = new ChatServer(0).start();
        UrlConstants.SERVER_IP = server.apiBase();
        UrlConstants.SERVER_WEB_IP = server.webBase();
        BotKitClient.baseUrl = chat.getBaseUrl();
        active = this;
        // the phone's storage (pictures the app saves) is a folder of the run, not the host's /mnt/sdcard
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    public void close() {
        server.stop();
        chat.stop();
    }

    /** Lets the main looper run until the stand-ins' replies have come. */
    public static void settle() {
        for (int i = 0, quiet = 0; i < 400 && quiet < 3; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
            if (i < 20) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            else shadowOf(Looper.getMainLooper()).idle();
            quiet = i >= 19 && (active == null || !active.server.busy()) ? quiet + 1 : 0;
        }
    }

    public Activity launch(Class<? extends Activity> screen, Intent intent) {
        current = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return follow();
    }

    /** Opens each screen the app has started since, as Android would; the last is on top. */
    @SuppressWarnings("unchecked")
    public Activity follow() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) continue;
            try {
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                current = Robolectric.buildActivity(c, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            settle();
        }
        return current;
    }

    /**
     * Taps tab i of the TabActivity on top (MainActivity's bottom bar: 0 首页, 1 分享, 2 我的) and shows
     * its screen; Robolectric's TabHost starts no tab screen, so it is built here as the group's current one.
     */
    @SuppressWarnings("unchecked")
    public Activity tab(int i) {
        android.app.TabActivity main = (android.app.TabActivity) current;
        if (main instanceof MainActivity) main.findViewById(new int[]{R.id.line_bottom2, R.id.line_bottom3, R.id.line_bottom4}[i]).performClick();
        else main.getTabHost().setCurrentTab(i);
        Intent intent = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        try {
            current = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ((org.robolectric.shadows.ShadowActivityGroup) org.robolectric.shadow.api.Shadow.extract(main)).setCurrentActivity(current);
        settle();
        return follow();
    }

    public void tap(int id) {
        tap(current.findViewById(id));
    }

    public void tap(View v) {
        v.performClick();
        settle();
        follow();
    }

    /** The visible view showing this text, in the latest dialog first, then on the screen. */
    public View find(String text) {
        Dialog d = dialog();
        View v = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
        return v != null ? v : find(current.getWindow().getDecorView(), text);
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    public void tap(String text) {
        View v = find(text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on " + screen());
        tap(v);
    }

    /** An account made earlier (in the stand-in's store), signed in by hand on the login screen. */
    public Activity signIn(String phone, String password) {
        server.store().addUser(phone, password, "000000000000000");
        launch(com.project.purse.activity.login.LoginActivity.class, new Intent());
        type(R.id.et_username, phone);
        type(R.id.et_password, password);
        tap(R.id.bt_login);
        return current;
    }

    public void type(int id, String text) {
        ((TextView) current.findViewById(id)).setText(text);
    }

    public Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The visible texts of the screen on top and of the latest dialog still showing. */
    public String screen() {
        StringBuilder b = new StringBuilder();
        texts(current.getWindow().getDecorView(), b);
        Dialog d = dialog();
        if (d != null && d.isShowing()) texts(d.getWindow().getDecorView(), b.append("| dialog: "));
        return b.toString();
    }

    static void texts(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
    }
}
