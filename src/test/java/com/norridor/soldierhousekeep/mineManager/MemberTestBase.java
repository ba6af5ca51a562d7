package com.norridor.soldierhousekeep.mineManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.soldierhousekeep.AppTestBase;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.mainManager.controller.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import server.Store;

/** Steps shared by the account and member-centre job tests. */
public abstract class MemberTestBase extends AppTestBase {

    private static long lastTap;
    /** The uptime of the last tap; MlmmApp keeps its own in a static field, across tests too. */
    private static long lastTapUptime;

    /** Seed user 123 is signed in, saved as a sign-in saves it. */
    protected static void signIn() {
        new CommonPreferences(RuntimeEnvironment.getApplication())
                .saveUserLoginInfo("123", "13800000000", "兵管家易货", "", "", "男", "", "1990-08-01", "", "");
    }

    /** MainActivity of the signed-in user on its "我的" tab, showing the server's figures. */
    protected static MainActivity mineTab() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric's TabHost keeps the tab indicators out of the TabWidget, so the tab is chosen
        // as its click would choose it.
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(4);
        waitUntil(() -> shows(main, "860.5"));
        return main;
    }

    /**
     * A user's tap, a second after the last one: OnMultiClickListener and the toasts are debounced
     * by the wall clock, MlmmApp.isCanClick by the uptime clock (which each test starts afresh).
     * Forgets the toasts shown so far.
     */
    protected static void tap(View view) {
        long wait = lastTap + 1000 - System.currentTimeMillis();
        try {
            if (wait > 0) Thread.sleep(wait);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        long uptime = SystemClock.elapsedRealtime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(600, lastTapUptime + 600 - uptime)));
        ShadowToast.reset();
        assertTrue("no click listener", view.performClick());
        lastTap = System.currentTimeMillis();
        lastTapUptime = SystemClock.elapsedRealtime();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Waits for the toast an answer shows. */
    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(toast()));
    }

    /** The next intent the activity started, past permission requests; null when none. */
    protected static Intent nextIntent(Activity from) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** The server's first record of the table whose key reads as the value, or null. */
    protected static Map<String, Object> stored(String table, String key, String value) {
        synchronized (server.store()) {
            return server.store().find(table, key, value);
        }
    }

    /** The SMS code the server made for the phone and has not used up, or null. */
    protected static String sentCode(String phone) {
        Map<String, Object> sent = stored("smsCodes", "phone", phone);
        return sent == null ? null : Store.s(sent, "code");
    }

    /**
     * Waits until the screen shows the server's send-code reply, a notice without the code, and
     * returns the code the server keeps for the phone, as the user reads it in the text message.
     */
    protected static String waitForCode(String phone) {
        waitForToast("验证码已发送");
        return sentCode(phone);
    }

    /** The intent the activity started, which must open the given screen. */
    protected static Intent opened(Activity from, Class<? extends Activity> type) {
        Intent intent = nextIntent(from);
        assertNotNull("expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the activity to start the given screen, and starts it as the system would. */
    protected static <A extends Activity> A screen(Activity from, Class<A> type) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = nextIntent(from)) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The laid-out row that shows the text. */
    protected static View rowShowing(RecyclerView list, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The showing dialog that shows the text, or null. */
    protected static Dialog dialogShowing(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialogText(dialog).contains(text)) return dialog;
        }
        return null;
    }

    protected static Dialog waitForDialog(String text) {
        waitUntil(() -> dialogShowing(text) != null);
        return dialogShowing(text);
    }

    /** The dialog's texts, one a line. */
    protected static String dialogText(Dialog dialog) {
        return String.join("\n", texts(dialog.getWindow().getDecorView()));
    }
}
