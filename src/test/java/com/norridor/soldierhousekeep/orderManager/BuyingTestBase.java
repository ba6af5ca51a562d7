package com.norridor.soldierhousekeep.orderManager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.soldierhousekeep.AppTestBase;
import com.norridor.soldierhousekeep.orderManager.controller.BuyResultActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** What the buying job tests share: the signed-in user, toasts, the click gate and the server's orders. */
public abstract class BuyingTestBase extends AppTestBase {

    @Before
    public void signInAsTheSeedUser() {
        signIn("123");
    }

    protected static void signIn(String userId) {
        new CommonPreferences(RuntimeEnvironment.getApplication()).saveUserLoginInfo(
                userId, "", "", "", "", "", "", "", "", "");
    }

    /** Past the app's 500 ms click gate (MlmmApp.isCanClick). */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** A paying screen closes once the payment has answered and opens the result. */
    protected static BuyResultActivity paid(Activity payScreen) {
        waitUntil(payScreen::isFinishing);
        return next(payScreen, BuyResultActivity.class);
    }

    /** Whether the dialog shows this text. */
    protected static boolean shows(Dialog dialog, String text) {
        return String.join("\n", texts(dialog.getWindow().getDecorView())).contains(text);
    }

    /** A tap on a view behind OnMultiClickListener, which lets one click a second through. */
    protected static void multiClick(View view) throws InterruptedException {
        Thread.sleep(1000);
        view.performClick();
    }

    /** Hands a finished screen's result to the screen that started it, as the system does. */
    protected static void resultTo(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's newest order on the server, or null. */
    protected static Map<String, Object> newest(String userId) {
        List<Map<String, Object>> mine = server.store().where("orders", "userid", userId);
        return mine.isEmpty() ? null : mine.get(mine.size() - 1);
    }
}
