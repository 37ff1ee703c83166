package com.project.purse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.purse.util.UrlConstants;
import com.sytatia.botkit.BotKitClient;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import purse.stub.BackendServer;
import purse.stub.ChatServer;
import purse.stub.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A user at the phone: the stand-ins on loopback, the screen on top, taps, typing and what shows.
 * A test class holds one as {@code @Rule public final Device d = new Device();}, which closes it after each test.
 */
public class Device extends ExternalResource {
    public final BackendServer server;
    public final ChatServer chat;
    public Activity current;
    static Device active;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    public Device() {
        try {
            server = new BackendServer(0);
            chat = new ChatServer(0).start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.start();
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
        // replies still on their way belong to this run's screens, which end with it: none is delivered to the next
        // run; a later run's server may get the same port, and a request to a URL still marked in flight would wait
        com.project.purse.http.VolleyTool.getInstance(RuntimeEnvironment.getApplication()).getmRequestQueue().cancelAll(request -> true);
        requestsUnderway().clear();
        ((Map<?, ?>) volley("mWaitingRequests")).clear();
        // nor is an event: its screens stay registered on the app's bus, which a phone's next process builds anew
        ReflectionHelpers.setStaticField(de.greenrobot.event.EventBus.class, "defaultInstance", null);
    }

    @Override
    protected void after() {
        close();
    }

    /** Lets the main looper run until the stand-ins' replies have come (at most Volley's 5 s timeout and its one 10 s retry). */
    public static void settle() {
        for (int i = 0, quiet = 0; i < 600 && quiet < 3; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
            if (i < 20) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            else shadowOf(Looper.getMainLooper()).idle();
            quiet = i >= 19 && (active == null || !active.server.busy()) && requestsUnderway().isEmpty() ? quiet + 1 : 0;
        }
    }

    /** The app's requests that Volley has not yet delivered to the main thread. */
    static java.util.Set<?> requestsUnderway() {
        return (java.util.Set<?>) volley("mCurrentRequests");
    }

    static Object volley(String field) {
        return ReflectionHelpers.getField(com.project.purse.http.VolleyTool.getInstance(RuntimeEnvironment.getApplication()).getmRequestQueue(), field);
    }

    /** The user taps the app's icon: the launcher starts GuideActivity. */
    public Activity launcher() {
        return launch(GuideActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    public Activity launch(Class<? extends Activity> screen, Intent intent) {
        current = start(screen, intent);
        settle();
        return follow();
    }

    private Activity start(Class<? extends Activity> screen, Intent intent) {
        screens.add(Robolectric.buildActivity(screen, intent).setup());
        return screens.get(screens.size() - 1).get();
    }

    /** Destroys the screens that have finished, as Android does (each leaves the event bus). */
    private void endFinished() {
        for (Iterator<ActivityController<? extends Activity>> i = screens.iterator(); i.hasNext(); ) {
            ActivityController<? extends Activity> c = i.next();
            if (c.get().isFinishing()) {
                i.remove();
                c.pause().stop().destroy();
            }
        }
    }

    /** Opens each screen the app has started since, as Android would; the last is on top. */
    @SuppressWarnings("unchecked")
    public Activity follow() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) continue;
            try {
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                current = start(c, next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            settle();
        }
        endFinished();
        onTop();
        return current;
    }

    /** As Android has it, the screen on top is the one resumed in the activity thread's records, which the app reads. */
    private void onTop() {
        for (Object r : ((Map<?, ?>) ReflectionHelpers.getField(RuntimeEnvironment.getActivityThread(), "mActivities")).values())
            ReflectionHelpers.setField(r, "paused", ReflectionHelpers.getField(r, "activity") != current);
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
            current = start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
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

    /** A finger reaches only a view that shows: one that is hidden, or inside a hidden view, is refused. */
    public void tap(View v) {
        shown(v).performClick();
        settle();
        follow();
    }

    /** The visible view showing this text, in the latest dialog first, then on the screen. */
    public View find(String text) {
        Dialog d = dialog();
        View v = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
        return v != null ? v : find(current.getWindow().getDecorView(), text);
    }

    public static View find(View v, String text) {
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
        return logIn(phone, password);
    }

    /** Logs in by hand on the login screen, with an account the stand-in's store already holds. */
    public Activity logIn(String phone, String password) {
        launch(com.project.purse.activity.login.LoginActivity.class, new Intent());
        type(R.id.et_username, phone);
        type(R.id.et_password, password);
        tap(R.id.bt_login);
        return current;
    }

    /** An account that has passed the gates (verified, settlement card, pay password 123456), signed in by hand. */
    public Store.User signInReadyToPay(String phone) {
        Store.User u = server.store().addUser(phone, "abc12345", "000000000000000");
        u.info.put("authenticationStatus", "1");
        u.info.put("realName", "张三");
        u.info.put("liveTest", "1");
        u.info.put("LiveTest", "1");
        addSettlementCardAndPayPassword(u);
        logIn(phone, "abc12345");
        return u;
    }

    /** Gives the account pay password 123456 and a settlement debit card of 中国工商银行 ending in the phone's last three digits. */
    public static void addSettlementCardAndPayPassword(Store.User u) {
        u.transPwd = com.evtevia.view.util.MD5Util.md5("123456");
        Map<String, String> c = new LinkedHashMap<>();
        String[] kv = {"cardId", "77" + u.phone.substring(7), "cardNo", com.project.purse.util.ImportUtil.getEncCardNo("6222020200112233" + u.phone.substring(8)),
                "cardType", "J", "openBankName", "中国工商银行", "bankId", "102", "bankIco", "", "cardPhone", u.phone,
                "isSettlmentCard", "1", "cvvSet", "0", "signed", "1"};
        for (int i = 0; i < kv.length; i += 2) c.put(kv[i], kv[i + 1]);
        u.cards.add(c);
    }

    /** The text the latest toast showed. */
    public String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The text of a TextView of the screen on top. */
    public String text(int id) {
        return ((TextView) current.findViewById(id)).getText().toString();
    }

    /** The address the web page on top has loaded. */
    public String loadedUrl() {
        return shadowOf(web(current.getWindow().getDecorView())).getLastLoadedUrl();
    }

    public static android.webkit.WebView web(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            android.webkit.WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /** The view of a list's row at this position (headers counted), scrolled into sight as a finger would. */
    public static View row(android.widget.ListView l, int position) {
        while (position > l.getLastVisiblePosition() && l.canScrollList(1)) l.scrollListBy(l.getHeight() / 2);
        while (position < l.getFirstVisiblePosition() && l.canScrollList(-1)) l.scrollListBy(-l.getHeight() / 2);
        return l.getChildAt(position - l.getFirstVisiblePosition());
    }

    /** Taps row i of a list of the screen on top (past the list's headers, such as an XListView's pull-to-refresh one). */
    public void openRow(int list, int i) {
        android.widget.ListView l = (android.widget.ListView) current.findViewById(list);
        int p = l.getHeaderViewsCount() + i;
        l.performItemClick(row(l, p), p, 0);
        settle();
        follow();
    }

    /** Taps the six digits on the pay-password pad of the latest popup, then opens what the app started. */
    public void pin(String digits) {
        pin(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), digits);
        follow();
    }

    /** Taps the digits on this pay-password pad. */
    public void pin(View pad, String digits) {
        int[] keys = {R.id.line0, R.id.line1, R.id.line2, R.id.line3, R.id.line4, R.id.line5, R.id.line6, R.id.line7, R.id.line8, R.id.line9};
        for (char c : digits.toCharArray()) pad.findViewById(keys[c - '0']).performClick();
        settle();
    }

    /** The screen on top has closed; its result goes back to the screen that started it, which is then on top. */
    public void back(Activity caller) {
        Activity callee = current;
        if (!callee.isFinishing()) throw new AssertionError(callee + " has not closed");
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        current = caller;
        settle();
        endFinished();
    }

    /** A row as the push service delivers it: the JPush broadcast the app's receiver takes. */
    public void push(String message) {
        Intent i = new Intent(cn.jpush.android.api.JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        i.putExtra(cn.jpush.android.api.JPushInterface.EXTRA_MESSAGE, message).putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, "{}");
        RuntimeEnvironment.getApplication().sendBroadcast(i);
        settle();
    }

    public void type(int id, String text) {
        ((TextView) shown(current.findViewById(id))).setText(text);
    }

    static View shown(View v) {
        if (!v.isShown()) throw new AssertionError(v + " is not shown");
        return v;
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

    /**
     * Taps a photo frame and its sample picture: the camera takes the shot into the media store entry it was handed
     * (the store answers that entry's file path) and comes back RESULT_OK with no data, as camera apps do.
     */
    public void photo(Activity screen, int frame, String shotName) throws Exception {
        shown(screen.findViewById(frame)).performClick();
        dialog().findViewById(R.id.iv_idcard).performClick();
        ShadowActivity.IntentForResult cam = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        Uri entry = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = new File(Environment.getExternalStorageDirectory(), "DCIM/" + shotName);
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen.getContentResolver()).setCursor(entry, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndexOrThrow(String column) { return 0; }
            @Override public String getString(int column) { return shot.getPath(); }
            @Override public void close() { }
        });
        shadowOf(screen).receiveResult(cam.intent, Activity.RESULT_OK, null);
        settle();
        new File("mnt/sdcard/picture/" + shotName).delete(); // the app's compressed copy, left in the run's folder
    }
}
