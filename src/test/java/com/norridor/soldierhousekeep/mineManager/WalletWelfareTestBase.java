package com.norridor.soldierhousekeep.mineManager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.soldierhousekeep.AppTestBase;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;

import org.junit.After;
import org.junit.AfterClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** What the wallet and welfare job tests share: the user, taps, toasts, lists and results. */
public abstract class WalletWelfareTestBase extends AppTestBase {

    private static long lastClick, lastToast;

    /** The user signs in; shopId is the shop they run ("" for none). */
    protected static void login(String userId, String shopId) {
        new CommonPreferences(RuntimeEnvironment.getApplication()).saveUserLoginInfo(userId, "13800000000", "兵管家易货",
                "", "", "男", shopId, "", "", "");
    }

    /** Starts the screen by its intent, as the app or the system would. */
    protected static <A extends Activity> A start(Class<A> type, Intent intent) {
        pause(0);
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * A user's tap a second after the last one: OnMultiClickListener and the toasts are debounced by
     * the wall clock, MlmmApp.isCanClick by the uptime clock (which starts again in each test while
     * the last accepted click stays remembered). Forgets the toasts shown so far.
     */
    protected static void click(View view) {
        pause(1000);
        while (!MlmmApp.isCanClick()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ShadowToast.reset();
        view.performClick();
        lastClick = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits out the wall-clock guards: {@code afterClick} ms after the last tap, 600 ms after the last toast seen. */
    private static void pause(long afterClick) {
        long wait = Math.max(lastClick + afterClick, lastToast + 600) - System.currentTimeMillis();
        try {
            if (wait > 0) Thread.sleep(wait);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The text of the latest toast since the last tap, "" when none. */
    public static String toast() {
        lastToast = System.currentTimeMillis();
        return AppTestBase.toast();
    }

    protected static String dialogText() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    protected static String row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? "" : texts(holder.itemView).toString();
    }

    /** Taps the clickable view that holds a TextView reading exactly {@code text}; false if none shows. */
    protected static boolean tap(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    click(v);
                    return true;
                }
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The child's result goes back to the activity that started it for a result. */
    protected static void returnTo(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user drags the list up past its end. */
    protected static void pullUp(View refresh) {
        long t = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f, y = refresh.getHeight() - 10f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 3; step++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, y - step * 100, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y - 300, 0));
    }

    /** Once every request sent so far has answered (failed, with the network down): whether a waiting dialog still shows. */
    protected static boolean stillWaiting() {
        waitUntil(AppTestBase::requestsAnswered);
        return waiting();
    }
}
